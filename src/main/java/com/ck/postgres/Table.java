/*
 * Holds a table name and its columns in insertion order; getColumns returns the live list, not a
 * copy.
 */
package com.ck.postgres;

import java.util.ArrayList;
import java.util.List;

public class Table {
	private String name;

	private List<Column> columns = new ArrayList<>();

	public Table(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public void addColumn(Column column) {
		columns.add(column);
	}
}
