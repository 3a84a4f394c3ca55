package cn.sh.cares.dao.orm.hibernate.usertype;

import java.sql.Types;
import java.util.Properties;

import org.hibernate.type.EnumType;

/**
 * 此类实现了对枚举的自定义支持。
 * 该类默认将对应字段按照枚举名称保存到数据库
 * 
 * 例如 
 * <pre><code> 
 * public enum TestEnum implements Serializable {
 *     one, two
 * }
 * 在实体中添加：
 *  <b>@Columns(columns={@Column(length=20, name="test_enum")})</b>
 *  <b>@Type(type="cn.sh.cares.dao.orm.hibernate.usertype.EnumUserType", 
 *  		parameters={@Parameter(name="enumClass", value="cn.sh.cares.dao.orm.hibernate.usertype.TestEnum")})</b>
 *  @Enumerated(EnumType.STRING)
 *  private TestEnum testEnum;
 *  
 * </code></pre>
 */
public class EnumUserType extends EnumType {
	/**
	 * 覆写了Hibernate EnumType中的setParameterValues方法，将字段类型固定为VARCHAR
	 */
	public void setParameterValues(Properties parameters) {
		// The VARCHAR type code is set as a string property, the form super reads.
		// It must be set before super reads the parameters, and it replaces any "type" the caller supplied.
		parameters.setProperty("type", String.valueOf(Types.VARCHAR));
		super.setParameterValues(parameters);
	}
}
