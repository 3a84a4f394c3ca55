/*
 * Supplies the convenience overloads of TemplateEngine on top of the single abstract process(name,
 * Writer, data, charset) that subclasses implement. Stream targets are wrapped in a charset
 * writer, string targets collect output in a StringWriter, and overloads without a charset use
 * GlobalConfig.getDefaultWebEncoding().
 */
package cn.sh.cares.template;

import cn.sh.cares.core.config.GlobalConfig;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Map;

/**
 * 
 * Title: Template Engine <br>
 */
abstract public class AbstractTemplateEngine implements TemplateEngine {

	public void process(String templateName, OutputStream outputStream,Map<String, Object> data, String charsetName){
		try {
			// The writer is neither flushed nor closed here, so output reaches the stream only if
			// the Writer overload flushes, as the shown engines do. An unknown charset name
			// becomes an unchecked exception.
			process(templateName,new BufferedWriter(new OutputStreamWriter(outputStream, charsetName)), data,charsetName);
		} 
		catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}			
	}
	
	public void process(String templateName, OutputStream outs, Map<String, Object> data) {
		process(templateName, outs, data, GlobalConfig.getDefaultWebEncoding());

	}
	
	public void process(String templateName, Writer writer,Map<String, Object> data) {
		process(templateName,writer,data,GlobalConfig.getDefaultWebEncoding());
	}
	
	public String process(String templateName, Map<String, Object> data, String charsetName) {
		StringWriter sw = new StringWriter();
		process(templateName, sw, data, charsetName);
		String str = sw.getBuffer().toString();
		try {
			sw.close();
		} catch (IOException e) {
			// never happened
		}
		return str;
	}

	public String process(String templateName, Map<String, Object> dataModel) {
		return process(templateName, dataModel, GlobalConfig.getDefaultWebEncoding());
	}

}
