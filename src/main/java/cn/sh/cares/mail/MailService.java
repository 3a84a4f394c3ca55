package cn.sh.cares.mail;

import org.springframework.mail.SimpleMailMessage;

/**
 * 邮件发送服务接口
 * 
 */
public interface MailService {

  /**
   * 发送邮件
   * 
   * @param simpleMailMessage
   *          邮件信息（发送者、接收者、内容等）
   * @param contentReources
   *          邮件内容资源，当邮件内容中存在资源链接时需要，如：图片, 插入邮件资源需要指定{@code isHtml=true}
   * @param attachments
   *          邮件附件
   * @param isHtml
   *          是否以HTML格式发送，true表示以HTML格式发送，否至指示以普通文本发送
   * @param isAsynchronize
   *          是否使用非同步方式发送(true为非同步，false为同步)
   */
  public void sendEmail(SimpleMailMessage simpleMailMessage, MailResourceBean[] contentReources,
      MailResourceBean[] attachments, boolean isHtml, boolean isAsynchronize);

  /**
   * 发送邮件
   * 
   * @param simpleMailMessage
   *          邮件信息（发送者、接收者、内容等）
   * @param attachments
   *          邮件附件
   * @param isHtml
   *          是否以HTML格式发送，true表示以HTML格式发送，否至指示以普通文本发送
   * @param isAsynchronize
   *          是否使用非同步方式发送(true为非同步，false为同步)
   */
  public void sendEmail(SimpleMailMessage simpleMailMessage, MailResourceBean[] attachments,
      boolean isHtml, boolean isAsynchronize);

  /**
   * 发送邮件
   * 
   * @param simpleMailMessage
   *          邮件信息（发送者、接收者、内容等）
   * @param isHtml
   *          是否以HTML格式发送，true表示以HTML格式发送，否至指示以普通文本发送
   * @param isAsynchronize
   *          是否使用非同步方式发送(true为非同步，false为同步)
   */
  public void sendEmail(SimpleMailMessage simpleMailMessage, boolean isHtml, boolean isAsynchronize);

}
