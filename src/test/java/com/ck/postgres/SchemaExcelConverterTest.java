/*
 * Tests SchemaExcelConverter by building small xlsx sheets in a temporary directory, then checking
 * the loaded tables or the DDL text. Output lands beside the input, with the same base name and a
 * .txt extension.
 */
package com.ck.postgres;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SchemaExcelConverterTest {
	private static final String HEADER = "COLUMN_NAME|DATA_TYPE|CONSTRAINTS";

	@TempDir
	Path dir;

	/**
	 * Writes one row per string, cells split at "|", into the first sheet of a new workbook.
	 */
	private String workbook(String... rows) throws IOException {
		String path = dir.resolve("schema.xlsx").toString();
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(path)) {
			var sheet = workbook.createSheet();
			for (int i = 0; i < rows.length; i++) {
				Row row = sheet.createRow(i);
				// The -1 limit keeps trailing empty strings, so "id|serial|" gives three cells
				// with an empty last one rather than two.
				String[] cells = rows[i].split("\\|", -1);
				for (int c = 0; c < cells.length; c++) {
					row.createCell(c).setCellValue(cells[c]);
				}
			}
			workbook.write(out);
		}
		return path;
	}

	@Test
	void mainWritesDdlNextToWorkbook() throws IOException {
		// Tables before any SchemaName row go under public. "email|text" has no constraints cell,
		// yet its expected line still keeps a space after the type.
		SchemaExcelConverter.main(new String[] { workbook("TABLE:|users", HEADER, "id|serial|PRIMARY KEY", "email|text",
				"SchemaName:|sales", "TABLE:|orders", HEADER, "id|serial|PRIMARY KEY") });

		assertEquals("DROP TABLE IF EXISTS public.users;\nCREATE TABLE public.users (\n  id serial PRIMARY KEY,\n"
				+ "  email text \n);\n\nDROP TABLE IF EXISTS sales.orders;\nCREATE TABLE sales.orders (\n"
				+ "  id serial PRIMARY KEY\n);\n\n", Files.readString(dir.resolve("schema.txt")));
	}

	@Test
	void loadTablesFollowsSheetRules() throws IOException {
		// The asserts show that "stray" after the blank-first-cell row is not added to orders. A
		// blank table name adds no table, and naming sales again appends items after orders.
		Map<String, List<Table>> schemas = SchemaExcelConverter.loadTables(workbook("SchemaName:|sales", "TABLE:|orders",
				HEADER, "id|serial|", "|blank first cell", "stray|text|", "TABLE:| ", "SchemaName:|hr", "TABLE:|staff",
				"name|text|", "SchemaName:|sales", "TABLE:|items"));

		// Public maps to an empty list, not null, even when no table falls under it.
		assertEquals(List.of(), schemas.get("public"));
		assertEquals(List.of("orders", "items"), schemas.get("sales").stream().map(Table::getName).toList());
		assertEquals(List.of("id"), schemas.get("sales").get(0).getColumns().stream().map(Column::getName).toList());
		assertEquals(List.of("name"), schemas.get("hr").get(0).getColumns().stream().map(Column::getName).toList());
	}

	@Test
	void writeDdlGivesEmptyBodyToTableWithoutColumns() throws IOException {
		// A table with no columns still gets its parentheses, with an empty line between them.
		SchemaExcelConverter.writeDdl(dir.resolve("empty.xlsx").toString(), Map.of("s", List.of(new Table("t"))));

		assertEquals("DROP TABLE IF EXISTS s.t;\nCREATE TABLE s.t (\n\n);\n\n", Files.readString(dir.resolve("empty.txt")));
	}

	@Test
	void mainWithoutArgumentReadsShippedSample() throws IOException {
		// With no argument, main writes sample.txt in the working directory. The finally block
		// deletes it even when an assertion fails.
		Path output = Path.of("sample.txt");
		try {
			SchemaExcelConverter.main(new String[0]);
			String ddl = Files.readString(output);
			assertTrue(ddl.contains("DROP TABLE IF EXISTS public.customers;\nCREATE TABLE public.customers ("), ddl);
			assertTrue(ddl.contains("DROP TABLE IF EXISTS sales.orders;\nCREATE TABLE sales.orders ("), ddl);
		} finally {
			Files.deleteIfExists(output);
		}
	}
}
