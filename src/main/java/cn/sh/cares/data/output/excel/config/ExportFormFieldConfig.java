/*
 * Configuration bean for one exported form field: a property path, a column title and a cell
 * format name, all stored as given.
 */
package cn.sh.cares.data.output.excel.config;

/**
 * 描述导出的form字段的配置
 * 
 * @model name属性路径; title标题; format POI内置的单元格格式
 */
public class ExportFormFieldConfig {
	private String name;

	private String title;

	private String format;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	public String toString() {
		// Prints the three settings; unset ones appear as "null".
		return "[name:" + name + ", title:" + title + ", format:" + format + "]";
	}
}
