package com.weltenex.database;

import android.net.Uri;

/**
 * One local table: its name, its columns (each given as "name TYPE", the name being the first
 * word) and the content URI under which WelteNexContentProvider serves it.
 */
public class Table {
	public final String name;
	public final String[] columnDefinitions;
	public final String[] columns;
	public final Uri uri;

	public Table(String name, String... columnDefinitions) {
		this.name = name;
		this.columnDefinitions = columnDefinitions;
		columns = new String[columnDefinitions.length];
		for (int i = 0; i < columnDefinitions.length; i++) {
			columns[i] = columnDefinitions[i].trim().split("\\s+")[0];
		}
		uri = Uri.parse("content://" + WelteNexContentProvider.AUTHORITY + "/" + name);
	}

	public String getCreateStatement() {
		StringBuilder sb = new StringBuilder("CREATE TABLE ").append(name).append(" (");
		for (int i = 0; i < columnDefinitions.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(columnDefinitions[i]);
		}
		return sb.append(")").toString();
	}

	public boolean hasColumn(String column) {
		for (String c : columns) {
			if (c.equals(column)) {
				return true;
			}
		}
		return false;
	}
}
