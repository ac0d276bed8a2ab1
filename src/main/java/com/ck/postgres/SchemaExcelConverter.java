/*
 * Reads table definitions from the first sheet of an .xlsx workbook and writes PostgreSQL
 * DROP/CREATE statements for them. loadTables scans the rows in order and groups tables under
 * schema names in a map; writeDdl then walks that map. main chains the two, taking the path from
 * getInputPath.
 */
package com.ck.postgres;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SchemaExcelConverter {
	private SchemaExcelConverter() {
	}

	public static void main(String[] args) throws IOException {
		String inputPath = getInputPath(args);
		writeDdl(inputPath, loadTables(inputPath));
	}
	
	/**
	 * Map iteration order is HashMap order, so schemas may appear in the output in any order;
	 * tables keep their sheet order within each schema.
	 */
	public static void writeDdl(String inputPath, Map<String, List<Table>> schemas) throws IOException {
		// -- write the DDL next to the input file, with a .txt extension.
		String outputPath = FilenameUtils.removeExtension(inputPath) + ".txt";
		System.out.println("Created DDL File: " + outputPath);
		try (PrintWriter writer = new PrintWriter(new FileWriter(outputPath))) {
			// -- write the tables.
			for (Entry<String, List<Table>> entry : schemas.entrySet()) {
				String schemaName = entry.getKey();
				for (Table table : entry.getValue()) {
					// The DROP comes before each CREATE so the script can be re-run against a
					// database that already has the table.
					writer.printf("DROP TABLE IF EXISTS %s.%s;", schemaName, table.getName());
					writer.println();
					writer.printf("CREATE TABLE %s.%s (", schemaName, table.getName());
					writer.println();
		
					List<Column> columns = table.getColumns();
					// With three columns, idx reaches 1 and 2 before the size check, so those
					// lines get a comma and the last line ends bare. An empty constraints cell
					// leaves a trailing space after the type.
					int idx = 0;
					for (Column column : columns) {
						writer.printf("  %s %s %s", column.getName(), column.getType(), column.getConstraints());
						idx++;
						if (idx < columns.size()) {
							writer.println(",");
						}
					}
					writer.println();
					writer.println(");");
					writer.println();
				}
			}
		}
	}


	public static Map<String, List<Table>> loadTables(String inputPath) throws IOException {
		// -- load the excel file from the classpath, or from the input path...
		InputStream inputStream = SchemaExcelConverter.class.getClassLoader().getResourceAsStream(inputPath);
		if (null == inputStream) {
			inputStream = new FileInputStream(new File(inputPath));
		}

		Map<String, List<Table>> schemas = new HashMap<>();

		// Try-with-resources closes both the workbook and the stream, including the
		// FileInputStream fallback.
		try (InputStream input = inputStream; Workbook workbook = new XSSFWorkbook(input)) {
			Sheet sheet = workbook.getSheetAt(0);
			String schemaName = "";
			String defaultSchemaName = "public";
			List<Table> tables = new ArrayList<>();
			// Tables that appear before any "SchemaName:" row go under "public".
			schemas.put(defaultSchemaName, tables);

			Table table = null;

			for (Iterator<Row> iterator = sheet.iterator(); iterator.hasNext();) {
				Row row = iterator.next();
				String firstCellText = getCellText(row, 0);
				if (firstCellText.equalsIgnoreCase("SchemaName:")) {
					schemaName = getCellText(row, 1);
					// A repeated schema name reuses its existing list, so its tables are appended
					// rather than replaced.
					tables = schemas.get(schemaName);
					if (null == tables) {
						tables = new ArrayList<>();
						schemas.put(schemaName, tables);
					}
					// -- a schema row ends the current table.
					table = null;
				} else if (firstCellText.equalsIgnoreCase("COLUMN_NAME")) {
					// -- skip the header row.
					continue;
				} else if (firstCellText.equalsIgnoreCase("TABLE:")) {
					// A TABLE: row with a blank name leaves the current table open, so the rows
					// that follow are added to it.
					String tableName = getCellText(row, 1);
					if (!StringUtils.isBlank(tableName)) {
						table = new Table(tableName);
						tables.add(table);
					}
					continue;
				} else if (StringUtils.isBlank(firstCellText)) {
					// -- a blank first cell ends the current table.
					schemaName = "";
					table = null;
				}

				// Any other row becomes a column (name, type, constraints in cells 0 to 2) only
				// while a table is open, e.g. "id | integer | NOT NULL".
				if (null != table) {
					// -- read the column.
					table.addColumn(new Column(getCellText(row, 0), getCellText(row, 1), getCellText(row, 2)));
				}
			}
			// This counts only the last schema's list, not all the tables loaded.
			System.out.println("Tables: " + tables.size());
		}
		return schemas;
	}

	/**
	 * Returns the input path from the command line, or the default one.
	 */
	public static String getInputPath(String[] args) {
		// -- check the command line.
		String inputPath = "sample.xlsx";
		if (args.length > 0) {
			inputPath = args[0];
		}

		return inputPath;
	}

	private static String getCellText(Row row, int idx) {
		String text = "";
		Cell cell = row.getCell(idx);
		if (null != cell) {
			// In Apache POI, a missing cell gives "" here, but a numeric cell makes
			// getStringCellValue throw, so every cell read must hold text.
			text = cell.getStringCellValue();
			if (null != text) {
				text = text.trim();
			} else {
				text = "";
			}
		}

		return text;
	}
}
