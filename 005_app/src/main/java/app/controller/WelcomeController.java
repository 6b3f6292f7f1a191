/*
 * REST endpoints whose String results are written straight into the response body. The root path
 * returns the lines of a fixed file on the server, run through TypeToType.toString. The admin,
 * sysop and user paths each build a small HTML page from the caller's name, authentication and
 * session. Which roles reach those paths is decided by the security filter chain, not here.
 */
package app.controller;

import ca.bralevo.TextFile;
import ca.bralevo.TypeToType;

import jakarta.servlet.http.HttpSession;

import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public
class WelcomeController
{
    @GetMapping("/")
    public
    String welcomeHome()
    {
        return TypeToType.toString(new TextFile("/var/www/site.example/html/site/index.php").getLines());
    }

    @GetMapping("/admin")
    public
    String welcomeAdmin(Authentication authentication, HttpSession session)
    {
        // Spring MVC supplies Authentication and HttpSession from the current request, and the
        // page shows their toString forms verbatim.
        String role = "Admin", ssn = session.toString(), auth = authentication.getName() + " - " + authentication.toString();
        return "<h1>Welcome Home - " + role + "</h1>\n<p>Authorities: " + auth + "</p>\n<h2>Session</h2>\n<p>" + ssn + "</p>";
    }

    @GetMapping("/sysop")
    public
    String welcomeSysop(Authentication authentication, HttpSession session)
    {
        String role = "Sysop", ssn = session.toString(), auth = authentication.getName() + " - " + authentication.toString();
        return "<h1>Welcome Home - " + role + "</h1>\n<p>Authorities: " + auth + "</p>\n<h2>Session</h2>\n<p>" + ssn + "</p>";
    }

    @GetMapping("/user")
    public
    String welcomeUser(Authentication authentication, HttpSession session)
    {
        String role = "User", ssn = session.toString(), auth = authentication.getName() + " - " + authentication.toString();
        return "<h1>Welcome Home - " + role + "</h1>\n<p>Authorities: " + auth + "</p>\n<h2>Session</h2>\n<p>" + ssn + "</p>";
    }
}
