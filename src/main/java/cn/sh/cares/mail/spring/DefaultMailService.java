/*
 * Sends mail through a Spring JavaMailSender by building a multipart MIME message from a
 * SimpleMailMessage plus optional inline resources and attachments. All three sendEmail overloads
 * funnel into the five-argument form, which runs sendEmailLogly either on the caller's thread or
 * on a new thread started for that call. sendEmailLogly gets a helper with headers and text
 * already set from createMimeMessageHelper, then adds inline parts and then attachments, and
 * sends. It logs mail failures instead of throwing them. The sender and encoding are fixed at
 * construction and shared by every call.
 */
package cn.sh.cares.mail.spring;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.mail.MailResourceBean;
import cn.sh.cares.mail.MailService;

import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.mail.MailException;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.util.ObjectUtils;

/**
 * 邮件发送服务接口实现（基于Spring）
 * 
 */
public class DefaultMailService implements MailService {

  /* ***********************************************************************************
   * Variables
   *****************************************************************************************/
  /** 默认的资源为空 */
  private static MailResourceBean[] EMPTY_MAIL_RESOURCE_BEANS = new MailResourceBean[0];

  private static Log logger = LogFactory.getLog(DefaultMailService.class);

  /**
   * Creates each MimeMessage and also sends it. It is shared by all calls and, in asynchronous
   * mode, by several threads at once.
   */
  private JavaMailSender javaMailSender;
  /**
   * Charset handed to each MimeMessageHelper for the text and headers it sets.
   */
  private String encoding;


  /* ***********************************************************************************
   * Construction methods
   *****************************************************************************************/
  public DefaultMailService(JavaMailSender javaMailSender, String encoding) {
    this.javaMailSender = javaMailSender;
    this.encoding = encoding;
  }

  public DefaultMailService(JavaMailSender javaMailSender) {
    this(javaMailSender, GlobalConfig.getDefaultWebEncoding());
  }

  /* ***********************************************************************************
   * Methods of public and protected
   *****************************************************************************************/
  @Override
  public void sendEmail(final SimpleMailMessage simpleMailMessage,
      final MailResourceBean[] contentReources, final MailResourceBean[] attachments,
      final boolean isHtml, boolean isAsynchronize) {

    // The parameters are final so the anonymous thread can capture them. With isAsynchronize true
    // the method returns at once, and any failure is then visible only in the log.
    if (isAsynchronize) {
      new Thread() {
        @Override
        public void run() {
          sendEmailLogly(simpleMailMessage, contentReources, attachments, isHtml);
        }

      }.start();
    }
    else {
      sendEmailLogly(simpleMailMessage, contentReources, attachments, isHtml);
    }

  }

  @Override
  public void sendEmail(SimpleMailMessage simpleMailMessage, MailResourceBean[] attachments,
      boolean isHtml, boolean isAsynchronize) {
    // Passes an empty array rather than null for inline resources; sendEmailLogly treats null and
    // empty alike through ObjectUtils.isEmpty.
    sendEmail(simpleMailMessage, EMPTY_MAIL_RESOURCE_BEANS, attachments, isHtml, isAsynchronize);
  }

  @Override
  public void sendEmail(SimpleMailMessage simpleMailMessage, boolean isHtml, boolean isAsynchronize) {
    sendEmail(simpleMailMessage, EMPTY_MAIL_RESOURCE_BEANS, EMPTY_MAIL_RESOURCE_BEANS, isHtml,
        isAsynchronize);
  }

  /* ***********************************************************************************
   * Methods of private and protected
   *****************************************************************************************/
  protected void sendEmailLogly(final SimpleMailMessage simpleMailMessage,
      final MailResourceBean[] contentReources, final MailResourceBean[] attachments,
      final boolean isHtml) {
    // Only MailException and MessagingException are caught and logged with the message as context.
    // Other runtime exceptions still reach the caller, or end the worker thread in asynchronous
    // mode.
    try {
      MimeMessageHelper messageHelper = createMimeMessageHelper(simpleMailMessage, isHtml);
      // Inline parts are added after the body text, which createMimeMessageHelper has already set.
      // Each part's content ID is its resource name, so an HTML body refers to it as cid:name.
      if (!ObjectUtils.isEmpty(contentReources)) {
        for (MailResourceBean contentResource : contentReources) {
          if (contentResource.hasContentType()) {
            try {
              // encodeWord turns a name with non-ASCII characters into a MIME encoded word and
              // returns an all-ASCII name unchanged. If the charset is unsupported, the raw name
              // is used instead.
              messageHelper.addInline(MimeUtility.encodeWord(contentResource.getResourceName()),
                  contentResource.getResource(), contentResource.getContentType());
            } catch (UnsupportedEncodingException e) {
              messageHelper.addInline(contentResource.getResourceName(),
                  contentResource.getResource(), contentResource.getContentType());
            }
          }
          else {
            // Without a content type, the two-argument addInline is used, leaving Spring to derive
            // the type.
            try {
              messageHelper.addInline(MimeUtility.encodeWord(contentResource.getResourceName()),
                  contentResource.getResource());
            } catch (UnsupportedEncodingException e) {
              messageHelper.addInline(contentResource.getResourceName(), contentResource.getResource());
            }
          }
        }
      }

      // Attachments use the same encode-then-fall-back naming, here for the attachment file name
      // the recipient sees.
      if (!ObjectUtils.isEmpty(attachments)) {
        for (MailResourceBean attachment : attachments) {
          if (attachment.hasContentType()) {
            try {
              messageHelper.addAttachment(MimeUtility.encodeWord(attachment.getResourceName()),
                  attachment.getResource(), attachment.getContentType());
            } catch (UnsupportedEncodingException e) {
              messageHelper.addAttachment(attachment.getResourceName(), attachment.getResource(),
                  attachment.getContentType());
            }
          }
          else {
            try {
              messageHelper.addAttachment(MimeUtility.encodeWord(attachment.getResourceName()),
                  attachment.getResource());
            } catch (UnsupportedEncodingException e) {
              messageHelper.addAttachment(attachment.getResourceName(), attachment.getResource());
            }
          }
        }
      }

      // The info log below is written only when send returns without an exception.
      javaMailSender.send(messageHelper.getMimeMessage());

      if (logger.isInfoEnabled()) {
        logger.info("Has sent mails, and mail message is [" + simpleMailMessage + "]");
      }
    } catch (MailException e) {
      if (logger.isErrorEnabled()) {
        logger.error(simpleMailMessage, e);
      }
    } catch (MessagingException e) {
      if (logger.isErrorEnabled()) {
        logger.error(simpleMailMessage, e);
      }
    }
  }

  protected MimeMessageHelper createMimeMessageHelper(SimpleMailMessage simpleMailMessage,
      boolean isHtml) throws MessagingException {
    MimeMessage mimeMessage = javaMailSender.createMimeMessage();
    // The true argument selects multipart mode, which the later addInline and addAttachment calls
    // need.
    MimeMessageHelper messageHelper = new MimeMessageHelper(mimeMessage, true, encoding);

    // Each header is copied only when it is set on the SimpleMailMessage, so null fields and empty
    // recipient arrays leave the new message's defaults untouched.
    if (!ObjectUtils.isEmpty(simpleMailMessage.getBcc())) {
      messageHelper.setBcc(simpleMailMessage.getBcc());
    }
    if (!ObjectUtils.isEmpty(simpleMailMessage.getCc())) {
      messageHelper.setCc(simpleMailMessage.getCc());
    }
    if (simpleMailMessage.getFrom() != null) {
      messageHelper.setFrom(simpleMailMessage.getFrom());
    }
    if (simpleMailMessage.getReplyTo() != null) {
      messageHelper.setReplyTo(simpleMailMessage.getReplyTo());
    }
    if (simpleMailMessage.getSentDate() != null) {
      messageHelper.setSentDate(simpleMailMessage.getSentDate());
    }
    if (simpleMailMessage.getSubject() != null) {
      messageHelper.setSubject(simpleMailMessage.getSubject());
    }
    if (!ObjectUtils.isEmpty(simpleMailMessage.getTo())) {
      messageHelper.setTo(simpleMailMessage.getTo());
    }
    // Unlike the fields above, the text is always set: a null text, e.g. a mail of attachments
    // only, is sent as empty text, since setText rejects null and the multipart needs a body part.
    messageHelper.setText(simpleMailMessage.getText() != null ? simpleMailMessage.getText() : "", isHtml);

    return messageHelper;
  }

}
