/*
 * Spring Security setup with a bcrypt password encoder bean and a single filter chain. The chain
 * forces HTTPS, maps URL prefixes to roles, and enables both an OAuth2 client and the default form
 * login.
 */
package app.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

@Configuration
public
class SecurityConfig
{
    /**
     * Cost factor 12 means 2^12 hashing rounds per check, and raising it slows each login.
     */
    @Bean
    public PasswordEncoder passwordEncoder() { return new BCryptPasswordEncoder(12); }

    @Bean
    SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception
    {
        http.requiresChannel(channel -> channel.anyRequest().requiresSecure()) // Require HTTPS for all incoming requests
            .authorizeHttpRequests(authorize -> authorize
                .requestMatchers("/login/**", "/logout/**").permitAll()
                .requestMatchers("/admin/**").hasRole("ADMIN")
                .requestMatchers("/sysop/**").hasRole("SYSOP")
                .requestMatchers("/user/**").hasRole("USER")
                .anyRequest().authenticated()
            )
            .oauth2Client(Customizer.withDefaults())
            .formLogin(Customizer.withDefaults());

            return http.build();
    }
}
