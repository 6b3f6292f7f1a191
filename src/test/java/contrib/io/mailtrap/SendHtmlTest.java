package contrib.io.mailtrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

class SendHtmlTest {

   /** A local SMTP server (GreenMail) on a free port of this machine. */
   @RegisterExtension
   static GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

   @Test
   void theHtmlAndItsAttachmentArrive(@TempDir Path dir) throws Exception {
      Path file = dir.resolve("notes.txt");
      Files.writeString(file, "attached text");
      Properties settings = new Properties();
      settings.put("mail.smtp.host", "localhost");
      settings.put("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));

      new SendHtml(Session.getInstance(settings), "alex@mail.example", "user@mail.example", "Page", "<h1>Hi</h1>", List.of(file.toString()));

      MimeMessage mail = smtp.getReceivedMessages()[0];
      MimeMultipart parts = (MimeMultipart) mail.getContent();
      assertEquals(2, parts.getCount());
      assertTrue(parts.getBodyPart(0).getContent().toString().contains("<h1>Hi</h1>"));
      assertEquals("notes.txt", parts.getBodyPart(1).getFileName());
      assertEquals("attached text", parts.getBodyPart(1).getContent().toString());
   }
}
