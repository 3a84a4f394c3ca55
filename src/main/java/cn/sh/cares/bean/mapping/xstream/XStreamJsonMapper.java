package cn.sh.cares.bean.mapping.xstream;

import com.thoughtworks.xstream.io.HierarchicalStreamDriver;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * 封装Xstream的Json与Java对象间的映射(Mapping)
 */
public class XStreamJsonMapper extends AbstractXStreamMapper {

    @Override
    protected HierarchicalStreamDriver getDriver(String encoding) {
        // Jettison ignores the encoding argument. The inherited default still sets getEncoding to
        // the web encoding.
        return new JettisonMappedXmlDriver();
    }

    /**
     * 从输入流中转换为Java对象
     * @param jsonInputStream json输入流
     * @return 被转换后的Java对象
     */
    public Object fromJson(InputStream jsonInputStream) {
        // JSON is read through XStream's XML model, so the same aliases, converters and allowed
        // types apply as for XML.
        return getXstream().fromXML(jsonInputStream);
    }

    /**
     * 从输入流中转换为Java对象
     * @param jsonReader json输入流
     * @return 被转换后的Java对象
     */
    public Object fromJson(Reader jsonReader) {
        return getXstream().fromXML(jsonReader);
    }

    /**
     * 将Java对象转换成Json文本并写入到输出流中。
     * @param object 需要转换的Java对象
     * @param jsonOutputStream 输出流
     */
    public void toJson(Object object, OutputStream jsonOutputStream) {
        getXstream().toXML(object, jsonOutputStream);
    }

    /**
     * 将Java对象转换成Json文本并写入到输出流中。
     * @param object 需要转换的Java对象
     * @param jsonWriter 输出流
     */
    public void toJson(Object object, Writer jsonWriter) {
        getXstream().toXML(object, jsonWriter);
    }

    /**
     * 将Java对象映射成Json文本
     * @param object 需要转换的Java对象
     * @return Json文本
     */
    public String toJson(Object object) {
        return getXstream().toXML(object);
    }
}
