/*
 * Builds and sends one email through the given mail Session. Several sendEmail overloads wrap
 * single addresses into one-element lists and then hand off to the list-based overload, which does
 * the work. That overload joins the reply-to and To lists into comma-separated strings and parses
 * them leniently. It adds each CC and BCC address as its own recipient and then sends through
 * Transport. Any exception while building or sending is caught and printed, so callers get no
 * signal of failure.
 */
package contrib.com.journaldev.mail;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EmailUtil {

/**
 * Wraps the single sender into a list; the reply-to and recipient lists pass through unchanged.
 */
public static void sendEmail(Session session, String from, List<String> replyToEmailAddress,
								List<String> toEmailAddress, List<String> ccEmailAddress, List<String> bccEmailAddress,
								String subject, String body){
		List<String> fromList = new ArrayList<String>();
		fromList.add(from);
		sendEmail(session, fromList, replyToEmailAddress, toEmailAddress, ccEmailAddress, bccEmailAddress, subject, body);
}

public static void sendEmail(Session session, String from, String replyToEmailAddress,
								List<String> toEmailAddress, List<String> ccEmailAddress, List<String> bccEmailAddress,
								String subject, String body){
		List<String> fromList = new ArrayList<String>();
		fromList.add(from);
		List<String> replyToList = new ArrayList<String>();
		replyToList.add(replyToEmailAddress);
		sendEmail(session, fromList, replyToList, toEmailAddress, ccEmailAddress, bccEmailAddress, subject, body);
}

/**
 * Passes empty, not null, CC and BCC lists, because the worker iterates them with size() and has
 * no null check of its own.
 */
public static void sendEmail(Session session, String from, String replyToEmailAddress,
								List<String> toEmailAddress, String subject, String body){
		List<String> fromList = new ArrayList<String>();
		fromList.add(from);
		List<String> replyToList = new ArrayList<String>();
		replyToList.add(replyToEmailAddress);
		sendEmail(session, fromList, replyToList, toEmailAddress, new ArrayList<String>(), new ArrayList<String>(), subject, body);
}




public static void sendEmail(Session session, List<String> from, String replyToEmailAddress,
								List<String> toEmailAddress, List<String> ccEmailAddress, List<String> bccEmailAddress,
								String subject, String body){
		List<String> replyToList = new ArrayList<String>();
		replyToList.add(replyToEmailAddress);
		sendEmail(session, from, replyToList, toEmailAddress, ccEmailAddress, bccEmailAddress, subject, body);
}

/**
 * Every address argument except CC and BCC is a single string, wrapped into a one-element list
 * before delegating.
 */
public static void sendEmail(Session session, String from, String replyToEmailAddress, String toEmailAddress,
								List<String> ccEmailAddress, List<String> bccEmailAddress, String subject, String body){
		List<String> fromList = new ArrayList<String>();
		fromList.add(from);
		List<String> replyToList = new ArrayList<String>();
		replyToList.add(replyToEmailAddress);
		List<String> toList = new ArrayList<String>();
		toList.add(toEmailAddress);
		sendEmail(session, fromList, replyToList, toList, ccEmailAddress, bccEmailAddress, subject, body);
}



/**
 * Utility method to send a simple email; the sender address is fixed and
 * fromEmailAddress is not used.
 */
public static void sendEmail(Session session, List<String> fromEmailAddress, List<String> replyToEmailAddress,
								List<String> toEmailAddress, List<String> ccEmailAddress, List<String> bccEmailAddress,
								String subject, String body){
      // Every step, including Transport.send, is inside this try. A failure such as a malformed
      // address or a null list is printed by the catch, and the method returns normally.
      try
      {

         MimeMessage message = new MimeMessage(session);
         message.addHeader("Content-type", "text/HTML; charset=UTF-8");
         message.addHeader("format", "flowed");
         message.addHeader("Content-Transfer-Encoding", "8bit");

         message.setFrom(new InternetAddress("sender@mail.example"));
			String replyTo = "";
			for (int i = 0; i < replyToEmailAddress.size(); i++){
				replyTo += replyToEmailAddress.get(i);
				if (i < (replyToEmailAddress.size() - 1)){
					replyTo += ",";
				}
			}
         // parse with strict set to false splits the comma-separated string back into one address
         // per entry.
         message.setReplyTo(InternetAddress.parse(replyTo, false));
			String toAddress = "";
			for (int i = 0; i < toEmailAddress.size(); i++){
				toAddress += toEmailAddress.get(i);
				if (i < (toEmailAddress.size() - 1)){
					toAddress += ",";
				}
			}
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toAddress, false));

         message.setSubject(subject, "UTF-8");
         // The body goes in as UTF-8 text through setText.
         message.setText(body, "UTF-8");
         message.setSentDate(new Date());


         message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toAddress, false));
         System.out.println("Message is ready");
			// CC and BCC addresses are added one at a time with addRecipient, so they accumulate
			// alongside the To recipients rather than replacing them.
			for (int i = 0; i < ccEmailAddress.size(); i++){
         	message.addRecipient(Message.RecipientType.CC, new InternetAddress(ccEmailAddress.get(i)));
			}
			for (int i = 0; i < bccEmailAddress.size(); i++){
         	message.addRecipient(Message.RecipientType.BCC, new InternetAddress(bccEmailAddress.get(i)));
			}
        // Sends using the transport settings of the session passed in.
        Transport.send(message);

         System.out.println("Email(s) should have been sent successfully.");
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
}




}
