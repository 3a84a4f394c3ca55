/*
 * Adapts byte-stream exports to a single abstract Writer-based export. Each OutputStream overload
 * wraps the stream in a buffered OutputStreamWriter and hands it to the subclass method. The
 * charset comes from the platform default, a given Charset or a given CharsetEncoder.
 */
package cn.sh.cares.data.common.exporter;

import cn.sh.cares.data.common.form.Form;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Map;

public abstract class AbstractEncodeStreamExporter implements StreamExporter {
	@Override
	public void export(Class<? extends Form> formClass, Map<String, Object> outValues, OutputStream outputStream) throws Exception {
		export(formClass, outValues, new BufferedWriter(new OutputStreamWriter(outputStream)));
	}

	public void export(Class<? extends Form> formClass, Map<String, Object> outValues, OutputStream outputStream, Charset charset) throws Exception {
		export(formClass, outValues, new BufferedWriter(new OutputStreamWriter(outputStream, charset)));
	}

	public void export(Class<? extends Form> formClass, Map<String, Object> outValues, OutputStream outputStream, CharsetEncoder charsetEncoder)
			throws Exception {
		export(formClass, outValues, new BufferedWriter(new OutputStreamWriter(outputStream, charsetEncoder)));
	}
	
	/**
	 * Subclasses do the writing. The wrappers never flush or close the writer, so buffered output
	 * reaches the stream only if the subclass flushes or closes it.
	 */
	public abstract void export(Class<? extends Form> formClass, Map<String, Object> outValues, Writer writer) throws Exception;
}
