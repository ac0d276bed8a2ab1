/*
 * Holds one column definition as three strings (name, SQL type and constraint text), stored as
 * given without any checks.
 */
package com.ck.postgres;

public class Column {
	private String name;
	private String type;
	private String constraints;

	public Column(String name, String type, String constraints) {
		this.name = name;
		this.type = type;
		this.constraints = constraints;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getConstraints() {
		return constraints;
	}
}
