package contrib.com.journaldev.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class EmailUtilTest {

   /** A local SMTP server (GreenMail) on a free port of this machine. */
   @RegisterExtension
   static GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

   @Test
   void aMailSentThroughEmailUtilArrivesAtTheLocalServer() throws Exception {
      Properties settings = new Properties();
      settings.put("mail.smtp.host", "localhost");
      settings.put("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));

      EmailUtil.sendEmail(Session.getInstance(settings), "alex@mail.example", "admin@mail.example", List.of("user@mail.example"), "Hello", "Body text");

      assertTrue(smtp.waitForIncomingEmail(5000, 1));
      MimeMessage mail = smtp.getReceivedMessages()[0];
      assertEquals("Hello", mail.getSubject());
      assertEquals("user@mail.example", ((InternetAddress) mail.getAllRecipients()[0]).getAddress());
      assertEquals("admin@mail.example", ((InternetAddress) mail.getReplyTo()[0]).getAddress());
      assertEquals("Body text", GreenMailUtil.getBody(mail).trim());
   }
}
