/*
 * Builds a W3C XML Schema from a schema source, given directly or loaded as a resource through a
 * Class or a ClassLoader. Both resource overloads wrap the resource stream in a StreamSource and
 * hand it to the Source-based method, which compiles it with a fresh SchemaFactory.
 */
package cn.sh.cares.core.xml;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

public final class SchemaCreator {
    private SchemaCreator() {
    }

    /**
     * 根据参数文件创建XML Schema。
     * 
     * @param schemaFileSource
     * @return
     */
    public static Schema createSchema(Source schemaFileSource) {
	SchemaFactory sf = SchemaFactory
		.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
	try {
	    return sf.newSchema(schemaFileSource);
	} catch (SAXException e) {
	    // Read or compile errors in the schema reach the caller as an unchecked exception whose
	    // cause is the original SAXException.
	    throw new IllegalArgumentException(e);
	}
    }

    /**
     * 根据Schema文件创建XML Schema。
     * 
     * @param clz
     * @param schemaFileName
     * @return
     */
    public static Schema createSchema(Class<?> clz, String schemaFileName) {
	return createSchema(new StreamSource(clz
		.getResourceAsStream(schemaFileName)));
    }

    /**
     * 根据XML校验参数文件创建Schema。
     * 
     * @param classLoader
     * @param schemaFileName
     * @return
     */
    public static Schema createSchema(ClassLoader classLoader,
	    String schemaFileName) {
	return createSchema(new StreamSource(classLoader
		.getResourceAsStream(schemaFileName)));
    }
}
