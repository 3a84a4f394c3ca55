/*
 * Helpers shared by the Excel import tests: a lazily built context, an in-memory .xls writer, a
 * one-line rendering of imported forms, and the form and validator classes the mapping names. The
 * tests wrap the bytes from xls and rows as resources. The context is built once per run and
 * reused by every test and by both parser runs.
 */
package cn.sh.cares.data.input.excel.parser.support;

import cn.sh.cares.data.common.form.Form;
import cn.sh.cares.data.input.excel.validator.FormMessageableValidator;
import cn.sh.cares.data.input.excel.validator.RowMessageableValidator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Shared setup of the Excel import tests: the application context (excel/excel-context.xml), the
 * form and validators it maps, and .xls files written with POI.
 */
public class ExcelFixtures {
	/**
	 * Header texts in column order. AgeOrAmount reads indexes 1 and 2, which are Age and Amount.
	 */
	public static final Object[] HEADER = { "Name", "Age", "Amount", "Born", "Phone", "Code", "Note" };

	private static ApplicationContext context;

	public static synchronized ApplicationContext context() {
		// Synchronized so that concurrent callers cannot build two contexts.
		if (context == null) {
			context = new ClassPathXmlApplicationContext("excel/excel-context.xml");
		}
		return context;
	}

	/**
	 * One sheet per array of rows; a cell holds a String, a Number, a Date (date-formatted) or
	 * nothing for null.
	 */
	public static byte[] xls(Object[][]... sheets) throws IOException {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFCellStyle dateStyle = wb.createCellStyle();
		// One shared style with a built-in date format, without which a date cell is just a
		// number.
		dateStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy"));
		for (Object[][] rows : sheets) {
			HSSFSheet sheet = wb.createSheet();
			for (int r = 0; r < rows.length; r++) {
				HSSFRow row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++) {
					Object value = rows[r][c];
					// Values of any other type, a Boolean for one, are skipped and leave no cell.
					if (value instanceof String) {
						row.createCell(c).setCellValue((String) value);
					} else if (value instanceof Number) {
						// Every Number is stored as a double, so 30 becomes 30.0. The mapped field
						// type decides what is read back.
						row.createCell(c).setCellValue(((Number) value).doubleValue());
					} else if (value instanceof Date) {
						HSSFCell cell = row.createCell(c);
						cell.setCellValue((Date) value);
						cell.setCellStyle(dateStyle);
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	/**
	 * Exists only for varargs, so that call sites can list rows inline and pass several such
	 * arrays to xls.
	 */
	public static Object[][] rows(Object[]... rows) {
		return rows;
	}

	/** name|age|amount|born (yyyy-MM-dd)|phone|code|note */
	public static String describe(Form form) {
		// The cast is unchecked, so only Person and its subclasses can be described. Its private
		// fields are reachable because Person is nested here.
		Person p = (Person) form;
		String born = p.born == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(p.born);
		return p.name + "|" + p.age + "|" + p.amount + "|" + born + "|" + p.phone + "|" + p.code + "|" + p.note;
	}

	/**
	 * The import target, whose String, Integer, Double, Date and Long fields exercise type
	 * conversion.
	 */
	public static class Person implements Form {
		private String name, phone, note;
		private Integer age;
		private Double amount;
		private Date born;
		private Long code;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getPhone() { return phone; }
		public void setPhone(String phone) { this.phone = phone; }
		public String getNote() { return note; }
		public void setNote(String note) { this.note = note; }
		public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
		public Double getAmount() { return amount; }
		public void setAmount(Double amount) { this.amount = amount; }
		public Date getBorn() { return born; }
		public void setBorn(Date born) { this.born = born; }
		public Long getCode() { return code; }
		public void setCode(Long code) { this.code = code; }
	}

	/** Mapped from the second column on. */
	public static class Shifted extends Person {
	}

	/** Mapped with a single column, from the second sheet on. */
	public static class Single extends Person {
	}

	/** A row needs an age or an amount. */
	public static class AgeOrAmount extends RowMessageableValidator {
		@Override
		public boolean validate(Object[] row) {
			// Row values come in column order, and a row fails only when both Age and Amount are
			// null, as Fay's row in the parser test does.
			return row[1] != null || row[2] != null;
		}

		@Override
		protected Object[] getErrorMessageParams(Object[] row) {
			return null;
		}
	}

	/** Names are unique across the import; the message names the form count. */
	public static class UniqueNames extends FormMessageableValidator {
		@Override
		public boolean validate(Form[] forms) {
			// HashSet.add returns false on a repeat, so the loop stops at the first duplicate; two
			// null names also count as a duplicate.
			Set<String> names = new HashSet<String>();
			for (Form form : forms) {
				if (!names.add(((Person) form).getName())) {
					return false;
				}
			}
			return true;
		}

		@Override
		protected Object[] getErrorMessageParams(Form[] forms) {
			// The form count is the message parameter, which gives the 2 in the duplicate-name
			// error.
			return new Object[] { forms.length };
		}
	}
}
