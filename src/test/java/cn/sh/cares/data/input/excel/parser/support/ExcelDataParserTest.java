/*
 * Runs each import test once per parser bean, over .xls bytes built by ExcelFixtures. parse wraps
 * each file as a resource named file1, file2 and so on, clears the shared error map, and turns the
 * returned forms into describe strings. Row errors are read under the resource name. The
 * form-level duplicate error in the first test is read under the key X. errors flattens one key's
 * list into row, column, column name, sheet number, sheet name and message.
 */
package cn.sh.cares.data.input.excel.parser.support;

import static cn.sh.cares.data.input.excel.parser.support.ExcelFixtures.*;
import static org.junit.Assert.*;

import cn.sh.cares.data.common.form.Form;
import cn.sh.cares.data.input.excel.error.export.ValidateError;
import cn.sh.cares.data.input.excel.parser.AbstractExcelDataParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;

/**
 * Both parsers, as wired in excel/excel-context.xml, on the mappings of excel/import-mapping.xml.
 */
@RunWith(Parameterized.class)
public class ExcelDataParserTest {
	@Parameters(name = "{0}")
	public static Object[] parsers() {
		return new Object[] { "poiParser", "jxlParser" };
	}

	@Parameter
	public String parserName;

	private final Map<String, List<ValidateError>> errors = new HashMap<String, List<ValidateError>>();

	private List<String> parse(Class<? extends Form> formClass, byte[]... files) {
		Resource[] excels = new Resource[files.length];
		for (int i = 0; i < files.length; i++) {
			excels[i] = new ByteArrayResource(files[i], "file" + (i + 1));
		}
		// Cleared on each call so that a test sees only the errors of its latest parse.
		errors.clear();
		AbstractExcelDataParser parser = (AbstractExcelDataParser) context().getBean(parserName);
		List<String> forms = new ArrayList<String>();
		for (Form form : parser.parse(formClass, excels, errors)) {
			forms.add(describe(form));
		}
		return forms;
	}

	private List<String> errors(String key) {
		List<String> result = new ArrayList<String>();
		for (ValidateError e : errors.get(key)) {
			result.add(e.getRowNo() + " " + e.getColumnNo() + " " + e.getColumnName() + " " + e.getSheetNo() + " "
					+ e.getSheetName() + ": " + e.getErrorMessage());
		}
		return result;
	}

	@Test
	public void importsRowsIntoTypedForms() throws Exception {
		Date born = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-01-31 12:00");
		// Ann's phone 13812345678 comes back as text. Code 12.9 becomes 12 and Bob's -7.8 becomes
		// -7, cut toward zero. Bob's amount 3 becomes 3.0, and the disabled note column stays
		// null.
		List<String> forms = parse(Person.class, xls(rows(HEADER, new Object[] { "Ann", 30, 12.75, born, 13812345678L, 12.9, "x" },
				new Object[] { "Bob", 0, 3, null, 7.5, -7.8 })));
		assertEquals("[Ann|30|12.75|2020-01-31|13812345678|12|null, Bob|0|3.0|null|7|-7|null]", forms.toString());
		assertFalse(AbstractExcelDataParser.hasErrors(errors));

		// Duplicate names fail UniqueNames, yet both forms are still returned. The message carries
		// the form count 2 and gives no row or column.
		forms = parse(Person.class, xls(rows(HEADER, new Object[] { "Ann", 1 }, new Object[] { "Ann", 2 })));
		assertEquals(2, forms.size());
		assertEquals("[null null null null null: \"2\" is not an allowed value.]", errors("X").toString());
	}

	@Test
	public void reportsErrorsByFileSheetRowAndColumn() throws Exception {
		byte[] good = xls(rows(HEADER, new Object[] { "Ann", 30 }));
		// Expected errors in order: row 2 has text in Amount, row 3 has no name, row 4 has a
		// seven-letter name and age 150, row 5 has age -1, and row 6 has neither age nor amount,
		// which fails AgeOrAmount.
		byte[] bad = xls(rows(HEADER, new Object[] { "Cat", 1, "abc" }, new Object[] { null, 20 },
				new Object[] { "Dorothy", 150 }, new Object[] { "Eve", -1 }, new Object[] { "Fay", null, null, null, 5 }));
		// Only the good file's single row becomes a form.
		assertEquals(1, parse(Person.class, good, bad).size());
		assertTrue(errors.get("file1").isEmpty());
		assertEquals("[2 null null null Sheet0: The cell value is not valid., "
				+ "3 A Name 1 Sheet0: The value is required., "
				+ "4 A Name 1 Sheet0: The length of \"Dorothy\" must be at most 5., "
				+ "4 B Age 1 Sheet0: \"150\" is too large; the limit is 150., "
				+ "5 B Age 1 Sheet0: \"-1\" is too small; the limit is 0., "
				+ "6 null null 1 Sheet0: The value is required.]", errors("file2").toString());
		// An error built with other leading values but the same file key, row 4, column B and
		// sheet 1 must still be found in the set.
		assertTrue(new HashSet<ValidateError>(errors.get("file2")).contains(ValidateError.create("other", "file2", 4, "B", null, 1, null)));
	}

	@Test
	public void readsFromStartColumnAndStartSheet() throws Exception {
		// The second sheet is never read for Shifted, so Eve does not appear.
		Object[][] more = { { "skip", "Eve" } };
		assertEquals("[Bob|null|null|null|13812345678|null|null]",
				parse(Shifted.class, xls(rows(new Object[] { "skip", "Bob", 13812345678L, 99 }), more)).toString());
		// Single starts at the second sheet, so a is skipped and b and c come back.
		assertEquals("[b|null|null|null|null|null|null, c|null|null|null|null|null|null]",
				parse(Single.class, xls(rows(new Object[] { "a" }), rows(new Object[] { "b" }), rows(new Object[] { "c" }))).toString());
	}
}
