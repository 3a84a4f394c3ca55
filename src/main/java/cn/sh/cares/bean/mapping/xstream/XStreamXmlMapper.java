/*
 * Maps Java objects to and from XML through a DOM-based XStream driver built with the mapper's
 * encoding. Reading delegates straight to XStream, while the writing methods can first emit an XML
 * declaration whose encoding attribute comes from that same configured encoding. Unlike the base
 * default constructor, the no-argument constructor here picks the default Chinese encoding.
 */
package cn.sh.cares.bean.mapping.xstream;

import cn.sh.cares.core.config.GlobalConfig;

import com.thoughtworks.xstream.io.HierarchicalStreamDriver;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * 封装Xstream的XML与Java对象间的映射(Mapping)
 */
public class XStreamXmlMapper extends AbstractXStreamMapper {

    /**
     * 默认构造方法，采用默认的中文编码
     */
    public XStreamXmlMapper() {
        this(GlobalConfig.getDefaultChineseEncoding());
    }

    /**
     * 构造方法
     * @param encoding 编码
     */
    public XStreamXmlMapper(String encoding) {
        super(encoding);
    }

    @Override
    protected HierarchicalStreamDriver getDriver(String encoding) {
        // The encoding comes in as an argument because this runs inside the superclass
        // constructor, before this class is initialized.
        return new DomDriver(encoding);
    }

    /**
     * 从输入流中Xml转换为Java对象
     * @param xmlInputStream xml输入流
     * @return 被转换后的Java对象
     */
    public Object fromXml(InputStream xmlInputStream) {
        return getXstream().fromXML(xmlInputStream);
    }

    /**
     * 从输入流中Xml转换为Java对象
     * @param xmlReader xml输入流
     * @return 被转换后的Java对象
     */
    public Object fromXml(Reader xmlReader) {
        return getXstream().fromXML(xmlReader);
    }

    /**
     * 将Java对象转换成XML文本并写入到输出流中。同<tt>toXML</tt>方法一样，不同的是，若有必要，会在xml文本前加入xml标题。
     * @param object 需要转换的Java对象
     * @param xmlOutputStream 输出流
     * @param needXmlDeclaration 是否需要xml声明
     */
    public void toXml(Object object, OutputStream xmlOutputStream, boolean needXmlDeclaration) {
        if (needXmlDeclaration) {
            try {
                // The header goes out before the body so it comes first in the stream; a failed
                // write is rethrown unchecked and the body is then not written at all.
                xmlOutputStream.write(getXmlHeader().getBytes());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        getXstream().toXML(object, xmlOutputStream);
    }

    /**
     * 将Java对象转换成XML文本并写入到输出流中。若有必要，会在xml文本前加入xml标题。
     * @param object 需要转换的Java对象
     * @param xmlWriter 输出流
     * @param needXmlDeclaration 是否需要xml声明
     */
    public void toXml(Object object, Writer xmlWriter, boolean needXmlDeclaration) {
        if (needXmlDeclaration) {
            try {
                xmlWriter.write(getXmlHeader());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        getXstream().toXML(object, xmlWriter);
    }

    /**
     * 将Java对象映射成xml标签
     * @param object 需要转换的Java对象
     * @param needXmlDeclaration 是否需要xml声明
     * @return xml标签
     */
    public String toXml(Object object, boolean needXmlDeclaration) {
        String xml = getXstream().toXML(object);
        // For example, with encoding UTF-8 the result begins with the line <?xml version="1.0"
        // encoding="UTF-8" ?> and then the XStream output.
        return needXmlDeclaration ? getXmlHeader() + xml : xml;
    }

    /**
     * 获取xml声明头部标签
     * @return xml声明头部标签
     */
    private String getXmlHeader() {
        return "<?xml version=\"1.0\" encoding=\"" + getEncoding() + "\" ?>\n";
    }
}
