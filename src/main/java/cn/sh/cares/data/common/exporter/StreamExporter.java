/*
 * Contract for writing the export of a form class and its output values to a byte stream.
 */
package cn.sh.cares.data.common.exporter;

import cn.sh.cares.data.common.form.Form;

import java.io.OutputStream;
import java.util.Map;

public interface StreamExporter {
	public static final String BEAN_KEY = "STREAM_EXPORTER_BEANS_KEY";

	void export(Class<? extends Form> formClass, Map<String, Object> outValues, OutputStream outputStream) throws Exception;
}
