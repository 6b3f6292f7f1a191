/*
 * Builds a multipart message with one HTML part plus optional file attachments and sends it, all
 * inside constructors. The two shorter constructors wrap single addresses into lists and create a
 * new instance through the full constructor, which does the building and sending. The resulting
 * object keeps no state, so constructing it is the action itself. Exceptions from address parsing,
 * file reading or sending propagate to the caller.
 */
package contrib.io.mailtrap;

import ca.bralevo.File;
import ca.bralevo.StringTool;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.ArrayList;
import java.util.List;

public class SendHtml{

	public SendHtml(Session session, String fromAddress, String toAddress, String subject, String htmlMessage)
																																																											throws Exception{
		// A null attachment list is allowed; the full constructor skips the attachment loop when
		// the list is null.
		new SendHtml(session, fromAddress, toAddress, subject, htmlMessage, null);
	}

	public SendHtml(Session session, String fromAddress, String toAddress, String subject,
											String htmlMessage, List<String> attachmentFilePath)
																																																			throws Exception{

		List<String> fromAddresses = new ArrayList<String>();
		fromAddresses.add(fromAddress);
		List<String> toAddresses = new ArrayList<String>();
		toAddresses.add(toAddress);

		// the sender address also serves as the reply-to address
		new SendHtml(session, fromAddresses, fromAddresses, toAddresses, null, null, subject, htmlMessage, attachmentFilePath);
	}

	public SendHtml(Session session, List<String> fromAddresses, List<String> replyToAddresses,
										List<String> toAddresses, List<String> ccAddresses, List<String> bccAddresses,
										String subject, String htmlMessage, List<String> attachmentFilePaths)
																																																						throws Exception{
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress("sender@mail.example"));
		String replyToAddress = "";
		// Joins the entries in order with commas only between them, the same way as the To list
		// below.
		for (int i = 0; i < replyToAddresses.size(); i++){
			replyToAddress += replyToAddresses.get(i);
			if (i < (replyToAddresses.size() - 1)){
				replyToAddress += ",";
			}
		}
		msg.setReplyTo(InternetAddress.parse(replyToAddress, false));

		String toAddress = "";
		for (int i = 0; i < toAddresses.size(); i++){
			toAddress += toAddresses.get(i);
			if (i < (toAddresses.size() - 1)){
				toAddress += ",";
			}
		}
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toAddress, false));

		// Unlike the reply-to and To lists, the CC and BCC lists may be null.
		if (ccAddresses != null){
			for (int i = 0; i < ccAddresses.size(); i++){
				msg.addRecipient(Message.RecipientType.CC, new InternetAddress(ccAddresses.get(i)));
			}
		}
		if (bccAddresses != null){
			for (int i = 0; i < bccAddresses.size(); i++){
				msg.addRecipient(Message.RecipientType.BCC, new InternetAddress(bccAddresses.get(i)));
			}
		}
		msg.setSubject(subject);
		MimeMultipart multipart = new MimeMultipart();
		BodyPart htmlPart = new MimeBodyPart();

		// The HTML part is added first, so it precedes every attachment in the multipart.
		htmlPart.setContent(htmlMessage, "text/html");
		multipart.addBodyPart(htmlPart);

		if (attachmentFilePaths != null){
			for (int i = 0; i < attachmentFilePaths.size(); i++){
				BodyPart part = new MimeBodyPart();
				// The file is read from the path after StringTool.getUnwrapped, while the
				// attachment's file name is taken from the path as given.
				FileDataSource source = new FileDataSource(StringTool.getUnwrapped(attachmentFilePaths.get(i)));
				part.setDataHandler(new DataHandler(source));
				part.setFileName(new File(attachmentFilePaths.get(i)).getName());
				multipart.addBodyPart(part);
			}
		}
		// The message is sent as soon as the multipart is set, still inside the constructor.
		msg.setContent(multipart);
		Transport.send(msg);
	}

}
