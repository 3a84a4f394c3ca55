/*
 * Wraps one XStream instance, built per mapper with a format-specific driver, and offers chained
 * setup calls for aliases, omitted fields, implicit collections, attributes and converters. The
 * constructor resolves the encoding, asks the subclass for a driver, applies XStream's default
 * security, then allows types under the cn.sh.cares packages and registers a Date converter.
 * Subclasses reach the configured instance through getXstream and the encoding through
 * getEncoding. Every setup call changes that one shared instance, so setup belongs before mapping
 * starts.
 */
package cn.sh.cares.bean.mapping.xstream;

import cn.sh.cares.bean.mapping.xstream.converter.DateConverter;
import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.utils.StringUtils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.SingleValueConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;

import org.springframework.util.ObjectUtils;

/**
 * 封装Xstream的XML与Java对象间的映射(Mapping)
 */
public abstract class AbstractXStreamMapper {

    private XStream xstream;

    private String encoding;

    /**
     * 默认构造方法，采用默认的Web编码
     */
    public AbstractXStreamMapper() {
        this(GlobalConfig.getDefaultWebEncoding());
    }

    /**
     * 构造方法
     * @param encoding 编码，为空时采用默认的中文编码
     */
    public AbstractXStreamMapper(String encoding) {
        // A blank encoding falls back to the default Chinese encoding, so the stored encoding and
        // the driver never see a blank value.
        if(StringUtils.isBlank(encoding)) {
            encoding = GlobalConfig.getDefaultChineseEncoding();
        }
        this.encoding = encoding;
        // getDriver runs here, inside superclass construction and before any subclass field is
        // assigned, so implementations must work only from the encoding argument.
        xstream = new XStream(getDriver(this.encoding));
        // The wildcard allowance is added after the default security setup so it extends that
        // baseline; without it, objects of this project's types could not be read back.
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[] { "cn.sh.cares.**" });

        registerConverter(new DateConverter());
    }

    /**
     * 根据编码获取Xstream需要的Driver
     * @param encoding 编码
     * @return Xstream需要的Driver
     */
    protected abstract HierarchicalStreamDriver getDriver(String encoding);

    /**
     * 获取当前的Xstream
     * @return 当前的Xstream
     */
    protected XStream getXstream() {
        return this.xstream;
    }

    /**
     * 获取编码
     * @return 编码
     */
    protected String getEncoding() {
        return encoding;
    }

    /**
     * 注册一个Converter
     * @param converter
     * @return 可继续注册Converter的对象本身
     */
    public AbstractXStreamMapper registerConverter(Converter converter) {
        xstream.registerConverter(converter);
        return this;
    }

    /**
     * 注册一个SingleValueConverter
     * @param converter
     * @return 可继续注册SingleValueConverter的对象本身
     */
    public AbstractXStreamMapper registerConverter(SingleValueConverter converter) {
        xstream.registerConverter(converter);
        return this;
    }

    /**
     * 为Java 类取别名
     * @param alias
     * @param clz
     * @return 可继续注册别名的对象本身
     */
    public AbstractXStreamMapper addAlias(String alias, Class<?> clz) {
        xstream.alias(alias, clz);
        // Each aliased class is also added to the allowed types, so objects read back under the
        // alias can be created even outside the cn.sh.cares packages.
        xstream.allowTypes(new Class[] { clz });
        return this;
    }

    /**
     * 不处理类中不感兴趣的属性
     * @param definedIn 被忽略属性的声明类
     * @param fieldNames 属性名，非Xml节点名
     * @return 可继续忽略属性的对象本身
     */
    public AbstractXStreamMapper omitFields(Class<?> definedIn, String... fieldNames) {
        // A null or empty name array leaves the mapper unchanged; the two methods below use the
        // same guard.
        if (!ObjectUtils.isEmpty(fieldNames)) {
            for (String fieldName : fieldNames) {
                xstream.omitField(definedIn, fieldName);
            }
        }
        return this;
    }

    /**
     * 为集合字段取别名，这样做可以去掉最终XML文本中无趣的根节点。
     * @param ownerType 拥有此字段属性的类型
     * @param fieldNames 属性名，非Xml节点名
     * @return 可继续注册集合字段对象本身
     */
    public AbstractXStreamMapper addImplicitCollections(Class<?> ownerType, String... fieldNames) {
        if (!ObjectUtils.isEmpty(fieldNames)) {
            for (String fieldName : fieldNames) {
                xstream.addImplicitCollection(ownerType, fieldName);
            }
        }
        return this;
    }

    /**
     * 在输出时，为属性而非子节点
     * @param definedIn 使用此字段属性的声明类
     * @param fieldNames 属性名，非Xml节点名
     * @return 可继续注册使用属性的对象本身
     */
    public AbstractXStreamMapper useAttributesFor(Class<?> definedIn, String... fieldNames) {
        if (!ObjectUtils.isEmpty(fieldNames)) {
            for (String fieldName : fieldNames) {
                xstream.useAttributeFor(definedIn, fieldName);
            }
        }
        return this;
    }
}
