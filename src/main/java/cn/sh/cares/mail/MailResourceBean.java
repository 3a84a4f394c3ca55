/*
 * Holds one named mail part: a Spring Resource plus an optional MIME content type. The sender uses
 * it either as an inline content resource or as an attachment. The File constructors wrap the file
 * in a FileSystemResource. A null content type means none was given, and hasContentType lets the
 * sender choose between the add calls with and without an explicit type.
 */
package cn.sh.cares.mail;

import java.io.File;
import java.io.Serializable;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * 邮件资源
 * 
 */
public class MailResourceBean implements Serializable {

  /* ***********************************************************************************
   * Variables
   *****************************************************************************************/
  /**
   * 资源名称
   */
  private String resourceName;
  /**
   * 资源
   */
  private Resource resource;
  /**
   * 资源类型
   */
  private String contentType;


  /* ***********************************************************************************
   * Construction methods
   *****************************************************************************************/
  public MailResourceBean(String resourceName, Resource resource, String contentType) {
    this.resourceName = resourceName;
    this.resource = resource;
    this.contentType = contentType;
  }

  public MailResourceBean(String resourceName, Resource resource) {
    // Delegates with a null content type, so hasContentType() is false and the sender uses the add
    // call that takes no type.
    this(resourceName, resource, null);
  }

  public MailResourceBean(String resourceName, File file, String contentType) {
    this.resourceName = resourceName;
    this.resource = new FileSystemResource(file);
    this.contentType = contentType;
  }

  public MailResourceBean(String resourceName, File file) {
    this(resourceName, file, null);
  }

  public MailResourceBean(File file) {
    // The file's own name becomes the resource name, e.g. /tmp/report.pdf gives report.pdf. A null
    // file throws NullPointerException here.
    this(file.getName(), file, null);
  }

  /* ***********************************************************************************
   * Methods of public and protected
   *****************************************************************************************/
  public String getResourceName() {
    return resourceName;
  }

  public Resource getResource() {
    return resource;
  }

  public String getContentType() {
    return contentType;
  }

  public boolean hasContentType() {
    return contentType != null;
  }

}
