/*
 * Builds a template workbook, writes it next to the Item class, and checks what
 * POIExcelFormStreamExporter produces from it. The exporter takes Item's columns and formats from
 * an initialised XmlExcelExportMappingParser. Each output is read back with POI and flattened,
 * sheet by sheet, into row numbers and formatted cell texts.
 */
package cn.sh.cares.data.output.excel;

import static org.junit.Assert.*;

import cn.sh.cares.data.common.exporter.StreamExporter;
import cn.sh.cares.data.common.form.Form;
import cn.sh.cares.data.output.excel.config.xml.XmlExcelExportMappingParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;
import org.springframework.core.io.DefaultResourceLoader;

public class POIExcelFormStreamExporterTest {
	/**
	 * A read-only form, since export needs only the getters.
	 */
	public static class Item implements Form {
		private final String name;
		private final Double price;
		private final Date day;

		public Item(String name, Double price, Date day) {
			this.name = name;
			this.price = price;
			this.day = day;
		}

		public String getName() { return name; }
		public Double getPrice() { return price; }
		public Date getDay() { return day; }
	}

	@Test
	public void exportsFormsToSheetsMadeFromTheTemplateBesideTheFormClass() throws Exception {
		HSSFWorkbook template = new HSSFWorkbook();
		HSSFSheet sheet = template.createSheet();
		// Row 0 holds the title and row 1 the headers, and the mapping's startRow of 3 puts data
		// from row index 2 on.
		sheet.createRow(0).createCell(0).setCellValue("Items");
		HSSFRow header = sheet.createRow(1);
		header.createCell(0).setCellValue("Name");
		header.createCell(1).setCellValue("Price");
		header.createCell(2).setCellValue("Day");
		// The package directory of Item on the class path, turned into a File, so it works only
		// when classes live in a file-system directory.
		File dir = new File(Item.class.getResource("").toURI());
		// Named after the form class plus .xls, which is where the exporter is expected to find
		// its template.
		try (OutputStream out = new FileOutputStream(new File(dir, "POIExcelFormStreamExporterTest.Item.xls"))) {
			template.write(out);
		}
		XmlExcelExportMappingParser parser = new XmlExcelExportMappingParser();
		parser.setResourceLoader(new DefaultResourceLoader());
		parser.setConfigLoactions(new String[] { "classpath:excel/export-mapping.xml" });
		parser.setValidate(true);
		parser.init();
		POIExcelFormStreamExporter exporter = new POIExcelFormStreamExporter();
		exporter.setExportMappingParser(parser);

		Date day = new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-31");
		Form[] items = new Form[5];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item("item" + i, i + 0.5, day);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The last argument 2 caps the rows per sheet, so five items fill sheets of two, two and
		// one, each copied from the template.
		exporter.export(Item.class, Collections.<String, Object>singletonMap(StreamExporter.BEAN_KEY, items), out, 2);

		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
		StringBuilder text = new StringBuilder();
		DataFormatter formatter = new DataFormatter();
		for (int s = 0; s < wb.getNumberOfSheets(); s++) {
			text.append("|");
			for (Row row : wb.getSheetAt(s)) {
				text.append(row.getRowNum()).append(":");
				for (Cell cell : row) {
					text.append(formatter.formatCellValue(cell)).append(" ");
				}
			}
		}
		// The 0.00 format shows 0.5 as 0.50, and m/d/yy shows the date as 1/31/20.
		assertEquals("|0:Items 1:Name Price Day 2:item0 0.50 1/31/20 3:item1 1.50 1/31/20 "
				+ "|0:Items 1:Name Price Day 2:item2 2.50 1/31/20 3:item3 3.50 1/31/20 "
				+ "|0:Items 1:Name Price Day 2:item4 4.50 1/31/20 ", text.toString());

		// Two formatted cells a row: 2100 rows would pass the 4000 styles an .xls may hold.
		items = new Form[2100];
		Arrays.fill(items, new Item("item", 1.5, day));
		out.reset();
		exporter.export(Item.class, Collections.<String, Object>singletonMap(StreamExporter.BEAN_KEY, items), out);
		// Without a cap everything lands on one sheet: 2 template rows plus 2100 data rows make
		// 2102.
		assertEquals(2102, new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0).getPhysicalNumberOfRows());
	}
}
