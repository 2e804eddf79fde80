// Stands in for afinal's FinalDb: stores entity objects in SQLite tables made from their classes
// (one column per field of a simple type, @Table names the table, @Id or the field id/_id is the key;
// an integer key is always given by the database on save, a text key is stored as set).
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.db.sqlite.DbModel;

public class FinalDb {
	private static final String TAG = "FinalDb";
	private static final Map<Class<?>, TableInfo> INFOS = new ConcurrentHashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	private final boolean debug;
	private final Set<Class<?>> checked = new HashSet<Class<?>>();

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	public static class DaoConfig {
		private Context context;
		private String dbName = "afinal.db";
		private int dbVersion = 1;
		private boolean debug;
		private DbUpdateListener dbUpdateListener;
		private String targetDirectory;

		public void setContext(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDebug(boolean debug) {
			this.debug = debug;
		}

		public void setDbUpdateListener(DbUpdateListener dbUpdateListener) {
			this.dbUpdateListener = dbUpdateListener;
		}
	}

	private static class TableInfo {
		String name;
		Field key;
		String keyColumn;
		boolean autoKey;
		final Map<String, Field> columns = new TreeMap<String, Field>(String.CASE_INSENSITIVE_ORDER);
	}

	private FinalDb(final DaoConfig config) {
		this.debug = config.debug;
		String name = config.dbName;
		if (config.targetDirectory != null) {
			File dir = new File(config.targetDirectory);
			dir.mkdirs();
			name = new File(dir, config.dbName).getAbsolutePath();
		}
		db = new SQLiteOpenHelper(config.context, name, null, config.dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// With no listener set, an upgrade here keeps every table and row, unlike afinal,
				// which then drops all its tables.
				if (config.dbUpdateListener != null) {
					config.dbUpdateListener.onUpgrade(db, oldVersion, newVersion);
				}
			}
		}.getWritableDatabase();
	}

	public static FinalDb create(DaoConfig config) {
		return new FinalDb(config);
	}

	/** Opens dbName inside the directory dbPath (created if missing). */
	public static FinalDb create(Context context, String dbPath, String dbName) {
		DaoConfig config = new DaoConfig();
		config.setContext(context);
		config.setDbName(dbName);
		config.targetDirectory = dbPath;
		return new FinalDb(config);
	}

	/** Closes this database; a later create opens it afresh. */
	public void clearFinalDb(String dbName) {
		debug("close " + dbName);
		db.close();
	}

	// ---- writes ----

	public void save(Object entity) {
		insert(entity);
	}

	/** Saves and sets the generated key into an integer key field (save leaves the entity as it was). */
	public boolean saveBindId(Object entity) {
		long rowId = insert(entity);
		if (rowId < 0) {
			return false;
		}
		TableInfo ti = info(entity.getClass());
		if (ti.autoKey) {
			Class<?> t = ti.key.getType();
			setField(ti.key, entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
		}
		return true;
	}

	public synchronized void batchSave(List<?> entities) {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				insert(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Writes every field but the key into the row with the entity's key. */
	public void update(Object entity) {
		TableInfo ti = keyed(entity.getClass());
		update(entity, quote(ti.keyColumn) + "=?", new Object[] { getField(ti.key, entity) });
	}

	/** Writes every field but the key into the rows the given where clause picks. */
	public void update(Object entity, String where) {
		update(entity, where, new Object[0]);
	}

	public void delete(Object entity) {
		TableInfo ti = keyed(entity.getClass());
		exec("DELETE FROM " + quote(ti.name) + " WHERE " + quote(ti.keyColumn) + "=?", getField(ti.key, entity));
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo ti = keyed(clazz);
		exec("DELETE FROM " + quote(ti.name) + " WHERE " + quote(ti.keyColumn) + "=?", id);
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		exec("DELETE FROM " + quote(check(clazz).name) + whereClause(where));
	}

	public void deleteAll(Class<?> clazz) {
		exec("DELETE FROM " + quote(check(clazz).name));
	}

	// ---- reads ----

	public <T> T findById(Object id, Class<T> clazz) {
		TableInfo ti = keyed(clazz);
		List<T> list = query(clazz, "SELECT * FROM " + quote(ti.name) + " WHERE " + quote(ti.keyColumn) + "=?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		String sql = "SELECT * FROM " + quote(check(clazz).name) + whereClause(where);
		if (orderBy != null && orderBy.trim().length() > 0) {
			sql += " ORDER BY " + orderBy;
		}
		return query(clazz, sql, null);
	}

	public List<DbModel> findDbModelListBySQL(String sql, String... args) {
		debug(sql);
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor cursor;
		try {
			// A failing query ends in an empty list here, unlike afinal, where the SQLException
			// from rawQuery reaches the caller.
			cursor = db.rawQuery(sql, args);
		} catch (SQLException e) {
			// a table the query joins may not have been made yet: nothing is stored in it
			Log.e(TAG, "query failed: " + e.getMessage());
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					int type = cursor.getType(i);
					model.set(cursor.getColumnName(i), type == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i)
							: type == Cursor.FIELD_TYPE_FLOAT ? (Object) cursor.getDouble(i) : type == Cursor.FIELD_TYPE_NULL ? null : cursor.getString(i));
				}
				list.add(model);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	// ---- internals ----

	private long insert(Object entity) {
		TableInfo ti = check(entity.getClass());
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, Field> c : ti.columns.entrySet()) {
			Object v = toSql(getField(c.getValue(), entity));
			if (v == null || c.getValue() == ti.key && ti.autoKey) {
				continue;
			}
			cols.append(cols.length() > 0 ? "," : "").append(quote(c.getKey()));
			marks.append(marks.length() > 0 ? ",?" : "?");
			args.add(v);
		}
		String sql = cols.length() == 0 ? "INSERT INTO " + quote(ti.name) + " DEFAULT VALUES"
				: "INSERT INTO " + quote(ti.name) + " (" + cols + ") VALUES (" + marks + ")";
		debug(sql);
		SQLiteStatement st = db.compileStatement(sql);
		try {
			for (int i = 0; i < args.size(); i++) {
				DatabaseUtils.bindObjectToProgram(st, i + 1, args.get(i));
			}
			return st.executeInsert();
		} catch (SQLException e) {
			Log.e(TAG, "save into " + ti.name + " failed: " + e.getMessage());
			return -1;
		} finally {
			st.close();
		}
	}

	private void update(Object entity, String where, Object[] whereArgs) {
		TableInfo ti = check(entity.getClass());
		StringBuilder sets = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, Field> c : ti.columns.entrySet()) {
			if (c.getValue() == ti.key) {
				continue;
			}
			sets.append(sets.length() > 0 ? "," : "").append(quote(c.getKey())).append("=?");
			args.add(getField(c.getValue(), entity));
		}
		if (sets.length() == 0) {
			return;
		}
		args.addAll(Arrays.asList(whereArgs));
		exec("UPDATE " + quote(ti.name) + " SET " + sets + whereClause(where), args.toArray());
	}

	private void exec(String sql, Object... args) {
		debug(sql);
		for (int i = 0; i < args.length; i++) {
			args[i] = toSql(args[i]);
		}
		db.execSQL(sql, args);
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		TableInfo ti = check(clazz);
		debug(sql);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				T entity = newInstance(clazz);
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field f = ti.columns.get(cursor.getColumnName(i));
					if (f != null && !cursor.isNull(i)) {
						setField(f, entity, read(cursor, i, f.getType()));
					}
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Makes the class's table on first use, or adds the columns an older table lacks. */
	private synchronized TableInfo check(Class<?> clazz) {
		TableInfo ti = info(clazz);
		if (checked.contains(clazz)) {
			return ti;
		}
		Set<String> have = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(ti.name) + ")", null);
		try {
			while (cursor.moveToNext()) {
				have.add(cursor.getString(cursor.getColumnIndex("name")));
			}
		} finally {
			cursor.close();
		}
		if (have.isEmpty()) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(ti.name)).append(" (");
			boolean first = true;
			for (Map.Entry<String, Field> c : ti.columns.entrySet()) {
				sql.append(first ? "" : ", ").append(quote(c.getKey())).append(' ').append(sqlType(c.getValue().getType()));
				if (c.getValue() == ti.key) {
					sql.append(ti.autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
				first = false;
			}
			exec(sql.append(")").toString());
		} else {
			for (Map.Entry<String, Field> c : ti.columns.entrySet()) {
				if (!have.contains(c.getKey())) {
					// Adding missing columns happens only in this stub; afinal only creates a
					// table that does not exist yet and leaves older tables unchanged.
					exec("ALTER TABLE " + quote(ti.name) + " ADD COLUMN " + quote(c.getKey()) + " " + sqlType(c.getValue().getType()));
				}
			}
		}
		checked.add(clazz);
		return ti;
	}

	private TableInfo keyed(Class<?> clazz) {
		TableInfo ti = check(clazz);
		if (ti.key == null) {
			throw new IllegalStateException(clazz.getName() + " has no key field (@Id, id or _id)");
		}
		return ti;
	}

	private static TableInfo info(Class<?> clazz) {
		TableInfo ti = INFOS.get(clazz);
		if (ti != null) {
			return ti;
		}
		ti = new TableInfo();
		Table table = clazz.getAnnotation(Table.class);
		ti.name = table != null && table.name().length() > 0 ? table.name() : clazz.getName().replace('.', '_');
		List<Field> fields = new ArrayList<Field>();
		Field byId = null, byUnderscoreId = null;
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
				Id id = f.getAnnotation(Id.class);
				if (id != null && ti.key == null) {
					ti.key = f;
					ti.keyColumn = id.column().length() > 0 ? id.column() : f.getName();
				} else if (f.getName().equals("id") && byId == null) {
					byId = f;
				} else if (f.getName().equals("_id") && byUnderscoreId == null) {
					byUnderscoreId = f;
				}
			}
		}
		if (ti.key == null) {
			ti.key = byId != null ? byId : byUnderscoreId;
			ti.keyColumn = ti.key == null ? null : ti.key.getName();
		}
		for (Field f : fields) {
			String column = f == ti.key ? ti.keyColumn : f.getName();
			if (!ti.columns.containsKey(column)) {
				ti.columns.put(column, f);
			}
		}
		Class<?> kt = ti.key == null ? null : ti.key.getType();
		ti.autoKey = kt == int.class || kt == Integer.class || kt == long.class || kt == Long.class;
		INFOS.put(clazz, ti);
		return ti;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
				|| t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return null;
	}

	/** Field value as SQLite stores it: text, long or double. */
	private static Object toSql(Object v) {
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1L : 0L;
		}
		if (v instanceof Date) {
			return ((Date) v).getTime();
		}
		if (v instanceof Float || v instanceof Double) {
			return ((Number) v).doubleValue();
		}
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		return v;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		}
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		}
		if (t == long.class || t == Long.class) {
			return c.getLong(i);
		}
		if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		}
		if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		}
		return new Date(c.getLong(i));
	}

	private static Object getField(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setField(Field f, Object entity, Object value) {
		try {
			f.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> c = clazz.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot make a " + clazz.getName(), e);
		}
	}

	private static String whereClause(String where) {
		return where == null || where.trim().length() == 0 ? "" : " WHERE " + where;
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private void debug(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}
}
