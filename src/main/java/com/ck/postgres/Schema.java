/*
 * Holds a named schema and a changeable list of its tables. Equality, hashing and the text form
 * use only the name, so two schemas with the same name but different tables are equal.
 */
package com.ck.postgres;

import java.util.ArrayList;
import java.util.List;

public class Schema {
	private String schemaName;

	/**
	 * Package-private and left out of equals and hashCode, so changing the tables does not change
	 * the hash.
	 */
	List<Table> tables = new ArrayList<>();
	
	public Schema(String schemaName) {
		this.schemaName = schemaName;
	}
	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public List<Table> getTables() {
		return tables;
	}

	public void setTables(List<Table> tables) {
		this.tables = tables;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null name hashes to 0, which matches equals treating two null names as equal.
		result = prime * result + ((schemaName == null) ? 0 : schemaName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Schema other = (Schema) obj;
		if (schemaName == null) {
			if (other.schemaName != null)
				return false;
		} else if (!schemaName.equals(other.schemaName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Schema [schemaName=");
		builder.append(schemaName);
		builder.append("]");
		return builder.toString();
	}
}
