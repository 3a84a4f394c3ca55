package cn.sh.cares.template;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

/**
 * 
 * Title: Template Engine Interface<br>
 */
public interface TemplateEngine {
	/**
	 * 解析模板文档,写入writer中
	 * @param templateName
	 * @param writer
	 * @param data
	 * @param charsetName
	 */
	public void process(String templateName,Writer writer,Map<String, Object> data,String charsetName);
	
	/**
	 * 解析模板文档,写入outpstream中
	 * @param templateName
	 * @param outps
	 * @param data
	 * @param charsetName
	 */
	public void process(String templateName,OutputStream outps,Map<String, Object> data,String charsetName);

	/**
	 * 解析模板文档,写入outpstream中,编码方式为GlobalConfig.getDefaultWebEncoding()
	 * @param templateName
	 * @param outs
	 * @param data
	 */
	public void process(String templateName, OutputStream outs, Map<String, Object> data);
	

	/**
	 * 解析模板文档,写入writer中,编码方式为GlobalConfig.getDefaultWebEncoding()
	 * @param templateName
	 * @param writer
	 * @param data
	 */
	public void process(String templateName, Writer writer,Map<String, Object> data);
	
	/**
	 * 解析模板文档,写入到String实例中
	 * @param templateName
	 * @param data
	 * @param charsetName
	 * @return
	 */
	public String process(String templateName,Map<String, Object> data,String charsetName) ;
	
	/**
	 * 解析模板文档,写入到String实例中,编码方式为GlobalConfig.getDefaultWebEncoding()
	 * @param templateName
	 * @param data
	 * @return
	 */
	public String process(String templateName,Map<String, Object> data) ;
}
