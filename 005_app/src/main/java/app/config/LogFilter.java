/*
 * Servlet filter with the highest precedence, so it sees each request before the other ordered
 * filters. It writes a timestamped line with the local address, port and servlet path to standard
 * error. It then lists every request header on standard output before handing the request on.
 */
package app.config;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Enumeration;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public
class LogFilter implements Filter
{
    @Override
    public
    void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException, ServletException
    {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        LocalDateTime now = LocalDateTime.now();
        
        System.err.println("Login: LogFilter: " + now + " - " + httpRequest.getLocalAddr() + ":"+ httpRequest.getLocalPort() + httpRequest.getServletPath());
        
        Enumeration<String> headers = httpRequest.getHeaderNames();
        while(headers.hasMoreElements())
        {
            // Header names are matched ignoring case because clients may send them in any case.
            String header = headers.nextElement();
            // Credentials and session cookies are not written to the log
            String value = ("authorization".equalsIgnoreCase(header) || "cookie".equalsIgnoreCase(header)) ? "[PROTECTED]" : httpRequest.getHeader(header);
            System.out.println("\tHeader: " + header + ":" + value);
        }
        System.out.println("\n\n");
        
        chain.doFilter(request, response);
    }
}
