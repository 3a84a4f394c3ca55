/*
 * Sends mail through DefaultMailService to a GreenMail SMTP server on a local port and inspects
 * what arrives. The server runs for the whole class, and its mailboxes are emptied before each
 * test, so received can insist on exactly one message. leaves flattens the MIME tree so that tests
 * can check body, inline and attachment parts in order. The cases cover plain text, HTML with
 * inline resources, attachments without text, asynchronous sending and the charset.
 */
package cn.sh.cares.mail.spring;

import static org.junit.Assert.*;

import cn.sh.cares.mail.MailResourceBean;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSenderImpl;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class DefaultMailServiceTest {

	private static GreenMail greenMail;
	private static int port;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startSmtp() throws Exception {
		// Binding to port 0 lets the system choose a free port. The socket is closed at once so
		// that GreenMail can bind that port.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		port = socket.getLocalPort();
		socket.close();
		greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		greenMail.start();
	}

	@AfterClass
	public static void stopSmtp() {
		greenMail.stop();
	}

	@Before
	public void purge() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
	}

	/**
	 * Generic so that the anonymous subclass in sendsAsynchronously keeps its type.
	 */
	private static <T extends JavaMailSenderImpl> T sender(T sender) {
		sender.setHost("127.0.0.1");
		sender.setPort(port);
		return sender;
	}

	private static SimpleMailMessage message(String subject, String text) {
		SimpleMailMessage message = new SimpleMailMessage();
		message.setFrom("from@cares.test");
		message.setTo("to@cares.test");
		message.setSubject(subject);
		message.setText(text);
		return message;
	}

	private static MimeMessage received() {
		MimeMessage[] messages = greenMail.getReceivedMessages();
		assertEquals(1, messages.length);
		return messages[0];
	}

	/** The leaf parts of a part, depth first. */
	private static List<Part> leaves(Part part, List<Part> into) throws Exception {
		// Children are visited in order and recursively, so the leaves come out depth first in
		// document order.
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				leaves(multipart.getBodyPart(i), into);
			}
		}
		else {
			into.add(part);
		}
		return into;
	}

	@Test
	public void sendsPlainText() throws Exception {
		// received checks at once, so with the last flag false the message must already be
		// delivered when the call returns.
		new DefaultMailService(sender(new JavaMailSenderImpl()), "UTF-8").sendEmail(message("Hello", "plain body"), false, false);
		MimeMessage mail = received();
		assertEquals("Hello", mail.getSubject());
		assertEquals("from@cares.test", mail.getFrom()[0].toString());
		assertEquals("to@cares.test", mail.getAllRecipients()[0].toString());
		Part text = leaves(mail, new ArrayList<Part>()).get(0);
		assertTrue(text.isMimeType("text/plain"));
		assertEquals("plain body", text.getContent());
	}

	@Test
	public void sendsHtmlWithInlineResourcesAndAttachments() throws Exception {
		File report = folder.newFile("report.txt");
		Files.write(report.toPath(), "report".getBytes("UTF-8"));
		// The id logo is what the HTML refers to as cid:logo.
		MailResourceBean[] inline = { new MailResourceBean("logo", new ByteArrayResource(new byte[] { 1, 2, 3 }), "image/png") };
		MailResourceBean[] attachments = { new MailResourceBean(report), new MailResourceBean("notes.txt", new ByteArrayResource("notes".getBytes("UTF-8")), "text/plain") };
		// The expected leaves are the HTML body, then the inline image with Content-ID <logo>,
		// then the file attachment named after its file, then the named resource.
		new DefaultMailService(sender(new JavaMailSenderImpl()), "UTF-8").sendEmail(message("Html", "<img src=\"cid:logo\"/>"), inline, attachments, true, false);
		List<Part> parts = leaves(received(), new ArrayList<Part>());
		assertEquals(4, parts.size());
		assertTrue(parts.get(0).isMimeType("text/html"));
		assertEquals("<img src=\"cid:logo\"/>", parts.get(0).getContent());
		assertEquals("<logo>", parts.get(1).getHeader("Content-ID")[0]);
		assertTrue(parts.get(1).isMimeType("image/png"));
		assertEquals(Part.INLINE, parts.get(1).getDisposition());
		assertEquals("report.txt", parts.get(2).getFileName());
		assertEquals("report", parts.get(2).getContent());
		assertEquals("notes.txt", parts.get(3).getFileName());
		assertEquals("notes", parts.get(3).getContent());
	}

	@Test
	public void sendsAttachmentsWithoutText() throws Exception {
		MailResourceBean[] attachments = { new MailResourceBean("notes.txt", new ByteArrayResource("notes".getBytes("UTF-8")), "text/plain") };
		// A null text still yields a first part, expected to be empty, ahead of the attachment.
		new DefaultMailService(sender(new JavaMailSenderImpl()), "UTF-8").sendEmail(message("Files", null), attachments, false, false);
		List<Part> parts = leaves(received(), new ArrayList<Part>());
		assertEquals(2, parts.size());
		assertEquals("", parts.get(0).getContent());
		assertEquals("notes.txt", parts.get(1).getFileName());
	}

	@Test
	public void sendsAsynchronously() throws Exception {
		final CountDownLatch callerWentOn = new CountDownLatch(1);
		// This send waits up to five seconds for the latch. A synchronous sendEmail would wait
		// here and then deliver before the zero-count check, which would fail.
		JavaMailSenderImpl sender = sender(new JavaMailSenderImpl() {
			@Override
			public void send(MimeMessage mimeMessage) {
				try {
					callerWentOn.await(5, TimeUnit.SECONDS);
				}
				catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				super.send(mimeMessage);
			}
		});
		new DefaultMailService(sender, "UTF-8").sendEmail(message("Async", "later"), false, true);
		assertEquals(0, greenMail.getReceivedMessages().length);
		callerWentOn.countDown();
		// Releasing the latch lets the background send finish, and the wait allows five seconds
		// for it.
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		assertEquals("Async", received().getSubject());
	}

	@Test
	public void messageCarriesTheGivenEncoding() throws Exception {
		String subject = "\u4e2d\u6587\u4e3b\u9898";
		String body = "\u4e2d\u6587\u6b63\u6587";
		new DefaultMailService(sender(new JavaMailSenderImpl()), "GBK").sendEmail(message(subject, body), false, false);
		MimeMessage mail = received();
		// The raw header is an RFC 2047 encoded word naming GBK, and getSubject decodes it back to
		// the original.
		assertTrue(mail.getHeader("Subject")[0].startsWith("=?GBK?"));
		assertEquals(subject, mail.getSubject());
		Part text = leaves(mail, new ArrayList<Part>()).get(0);
		// The text part's content type carries GBK, and its content decodes back to the original
		// body.
		assertTrue(text.getContentType().contains("GBK"));
		assertEquals(body, text.getContent());
	}
}
