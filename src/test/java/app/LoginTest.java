package app;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import ca.bralevo.apps.databases.db.mysql.MySQL;
import ca.bralevo.db.mysql.SetupDB;

import jakarta.servlet.http.Cookie;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The web app against the users that SetupDB puts into the local MariaDB (.ci/mariadb.sh);
 * skipped when none answers. Requests are HTTPS, as SecurityConfig requires.
 */
@SpringBootTest
@AutoConfigureMockMvc
class LoginTest {

   @Autowired
   MockMvc mvc;

   @BeforeAll
   static void usersFromSetupDB() {
      MySQL root = new MySQL("localhost", 3306, "sitesec_dev", "root", "root_pass");
      Assumptions.assumeTrue(root.isConnected(), "no MariaDB answers on localhost");
      root.closeConnection();
      SetupDB.main(new String[0]);
   }

   @Test
   void anUnauthenticatedRequestGoesToLogin() throws Exception {
      mvc.perform(get("/").secure(true)).andExpect(status().isFound()).andExpect(redirectedUrlPattern("**/login"));
   }

   @Test
   void adminGetsAdminAndUserIsRefusedThere() throws Exception {
      mvc.perform(get("/admin").secure(true).cookie(signIn("admin")))
         .andExpect(status().isOk()).andExpect(content().string(containsString("ROLE_ADMIN")));
      mvc.perform(get("/admin").secure(true).cookie(signIn("user"))).andExpect(status().isForbidden());
   }

   /** Form login with SetupDB's password; gives the session cookie. */
   private Cookie signIn(String name) throws Exception {
      return mvc.perform(post("/login").secure(true).with(csrf()).param("username", name).param("password", name + "_pass"))
         .andExpect(redirectedUrl("/")).andReturn().getResponse().getCookie("SESSION");
   }
}
