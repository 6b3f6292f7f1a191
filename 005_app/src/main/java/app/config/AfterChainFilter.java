/*
 * Servlet filter that prints the current principal to standard output and then passes the request
 * on down the chain. It is registered as a component with the lowest precedence, so it sits after
 * the higher-ordered filters. It reads the principal from the thread's SecurityContextHolder, so
 * it sees whatever authentication the earlier filters have put there.
 */
package app.config;

import app.model.MyUser;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
@Order(Ordered.LOWEST_PRECEDENCE)
public
class AfterChainFilter implements Filter
{
    @Override
    public
    void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException, ServletException
    {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        Authentication     authentication   = SecurityContextHolder.getContext().getAuthentication();
        
        System.out.println("Principal: " + authentication.getPrincipal());
        
        // Only a MyUser principal gets its fuller toString, which masks the password.
        if(authentication.getPrincipal() instanceof MyUser)
        {
            System.out.println("MyUser: " + ((MyUser)authentication.getPrincipal()).toString());
        }
        
        System.out.println("\n\n\n\n");
        chain.doFilter(request, response);
    }
}
