/*
 * Checks that an import action saves the people of every uploaded workbook only when all of them
 * pass, and otherwise returns INPUT and writes an error report. upload writes each row table as an
 * xls temp file, attaches it to the action under its index, then runs execute, which passes a
 * callback and the report stream to importExcelData. The returned text joins the action result,
 * the count of saved forms, and whether the report names the second file.
 */
package cn.sh.cares.web.struts2.actions;

import static cn.sh.cares.data.input.excel.parser.support.ExcelFixtures.*;
import static org.junit.Assert.*;

import cn.sh.cares.data.common.form.Form;
import cn.sh.cares.data.output.facade.ExcelImportFacade;
import cn.sh.cares.data.output.facade.FormPersistence;
import cn.sh.cares.web.upload.UploadFileDto;

import com.opensymphony.xwork2.Action;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelImportActionTest {
	/** An application's action: saves the people of the uploaded workbooks or keeps the error report. */
	public static class PersonImportAction extends ExcelImportAction {
		/**
		 * Filled by the persistence lambda in execute and by nothing else, so its size is the
		 * number of forms handed over for saving.
		 */
		final List<Form> saved = new ArrayList<Form>();
		final ByteArrayOutputStream report = new ByteArrayOutputStream();

		@Override
		public String execute() throws Exception {
			// importExcelData returning true maps to SUCCESS and false to INPUT, so the action
			// result alone tells the test whether the import passed.
			return importExcelData(new ExcelImportCallback() {
				public FormPersistence getFormPersistence() {
					return (forms, params) -> saved.addAll(Arrays.asList(forms));
				}

				public Class<? extends Form> getFormClass() {
					return Person.class;
				}

				public Map<String, Object> createParam() {
					// The persistence lambda never reads its params, so a null map is enough here.
					return null;
				}
			}, report) ? SUCCESS : INPUT;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String upload(Object[][]... files) throws Exception {
		PersonImportAction action = new PersonImportAction();
		// execute needs the facade, so it is set before any upload is attached.
		action.setExcelImportFacade(context().getBean(ExcelImportFacade.class));
		for (int i = 0; i < files.length; i++) {
			File file = tmp.newFile();
			Files.write(file.toPath(), xls(files[i]));
			UploadFileDto upload = action.getUploadFile(i);
			upload.setFile(file);
			// Files are named people0.xls, people1.xls and so on by index, so the report check for
			// people1.xls tells whether the second workbook was reported.
			upload.setFileFileName("people" + i + ".xls");
		}
		return action.execute() + " " + action.saved.size() + " " + action.report.toString("UTF-8").contains("<td>people1.xls</td>");
	}

	@Test
	public void importsUploadedWorkbooks() throws Exception {
		Object[][] ann = rows(HEADER, new Object[] { "Ann", 1 });
		// Two valid workbooks: both people are saved and the report does not name people1.xls,
		// giving "success 2 false".
		assertEquals(Action.SUCCESS + " 2 false", upload(ann, rows(HEADER, new Object[] { "Bob", 2 })));
		// Bob's -1 makes the second workbook fail, so Ann from the first is not saved either and
		// the report names people1.xls: "input 0 true".
		assertEquals(Action.INPUT + " 0 true", upload(ann, rows(HEADER, new Object[] { "Bob", -1 })));
	}
}
