// Stands in for afinal's DbModel: one row of a raw SQL query, read by column name.
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

public class DbModel {
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	public void set(String column, Object value) {
		values.put(column, value);
	}

	public String getString(String column) {
		Object v = values.get(column);
		return v == null ? null : String.valueOf(v);
	}

	public int getInt(String column) {
		return (int) getLong(column);
	}

	public long getLong(String column) {
		Object v = values.get(column);
		return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : Long.parseLong(v.toString());
	}

	public double getDouble(String column) {
		Object v = values.get(column);
		return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
	}
}
