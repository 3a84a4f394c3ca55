/*
 * Drives the ExcelImportFacade bean through a valid upload and an invalid one. A lambda
 * FormPersistence records the batch parameter and the form count instead of saving, and a byte
 * stream collects the HTML error report. The invalid file's first row is fine, yet nothing is
 * saved, so saving happens only when the whole import is valid.
 */
package cn.sh.cares.data.output.facade;

import static cn.sh.cares.data.input.excel.parser.support.ExcelFixtures.*;
import static org.junit.Assert.*;

import cn.sh.cares.data.common.form.Form;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;

public class ExcelImportFacadeConcreteTest {

	@Test
	public void savesValidImportsAndReportsInvalidOnesAsHtml() throws Exception {
		ExcelImportFacade facade = context().getBean(ExcelImportFacade.class);
		final List<Object> saved = new ArrayList<Object>();
		FormPersistence persistence = (forms, params) -> saved.add(params.get("batch") + ":" + forms.length);
		Map<String, Object> params = Collections.<String, Object>singletonMap("batch", 7);
		ByteArrayOutputStream report = new ByteArrayOutputStream();

		Resource[] valid = { new ByteArrayResource(xls(rows(HEADER, new Object[] { "Ann", 1 }, new Object[] { "Bob", 2 })), "ok.xls") };
		assertTrue(facade.importData(Person.class, valid, persistence, report, params));
		assertEquals(Arrays.asList("7:2"), saved);
		// A successful import writes no report.
		assertEquals(0, report.size());

		Resource[] invalid = { new ByteArrayResource(xls(rows(HEADER, new Object[] { "Ann", 1 }, new Object[] { null, 2 })), "bad.xls") };
		assertFalse(facade.importData(Person.class, invalid, persistence, report, params));
		assertEquals(1, saved.size());
		String html = report.toString("UTF-8");
		assertTrue(html, html.contains("errors: 1</p>"));
		// The cells of a report row are file, sheet number, sheet name, row, column letter, column
		// name and message.
		assertTrue(html, html.contains("<tr><td>bad.xls</td><td>1</td><td>Sheet0</td><td>3</td><td>A</td><td>Name</td><td>The value is required.</td></tr>"));
	}
}
