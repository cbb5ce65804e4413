/*
 * Stand-in for the LitePal library (not served by any registry): the SQLite side of the small ORM.
 * It reads assets/litepal.xml (dbname, version, mapped classes), opens the database, builds a
 * table per model class and adds missing tables and columns, binds values as parameters and fills
 * model objects from rows. Written from this app's calls.
 */
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class LitePalDb {

    private static final String TAG = "LitePal";
    private static final List<Class<?>> NUMBERS = Arrays.<Class<?>>asList(int.class, Integer.class,
            long.class, Long.class);
    private static final List<Class<?>> SIMPLE = Arrays.<Class<?>>asList(String.class,
            int.class, Integer.class, long.class, Long.class, short.class, Short.class,
            byte.class, Byte.class, boolean.class, Boolean.class, double.class, Double.class,
            float.class, Float.class, char.class, Character.class, Date.class);

    private static SQLiteOpenHelper helper;
    private static final List<String> mappings = new ArrayList<String>();
    private static final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

    private LitePalDb() {
    }

    /** One model class: its table, its stored fields and its links to other models. */
    static final class Table {
        final String name;
        /** Stored fields by column name, the id column left out. */
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
        /** Numeric fields named id (any case): they mirror the row id. */
        final List<Field> idFields = new ArrayList<Field>();
        /** List fields holding other models: those rows get a "<this table>_id" column. */
        final List<Field> children = new ArrayList<Field>();
        /** "<owner>_id" columns of this table, one per mapped model that lists this one. */
        final Set<String> foreignKeys = new HashSet<String>();

        Table(Class<?> model) {
            name = model.getSimpleName();
            for (Class<?> c = model; c != null && c != DataSupport.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    String key = f.getName().toLowerCase(Locale.US);
                    if (key.equals("id")) {
                        if (NUMBERS.contains(f.getType())) {
                            idFields.add(f);
                        }
                    } else if (SIMPLE.contains(f.getType())) {
                        if (!columns.containsKey(key)) {
                            columns.put(key, f);
                        }
                    } else if (modelOfList(f) != null) {
                        children.add(f);
                    }
                }
            }
            for (String owner : mappings) {
                Class<?> o = load(owner);
                if (o == null) {
                    continue;
                }
                for (Class<?> c = o; c != null && c != DataSupport.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (!Modifier.isStatic(f.getModifiers()) && modelOfList(f) == model) {
                            foreignKeys.add(o.getSimpleName().toLowerCase(Locale.US) + "_id");
                        }
                    }
                }
            }
        }
    }

    /** The model class a Collection field holds, or null. */
    static Class<?> modelOfList(Field f) {
        if (!Collection.class.isAssignableFrom(f.getType())
                || !(f.getGenericType() instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) f.getGenericType()).getActualTypeArguments();
        if (args.length == 1 && args[0] instanceof Class
                && DataSupport.class.isAssignableFrom((Class<?>) args[0])) {
            return (Class<?>) args[0];
        }
        return null;
    }

    private static Class<?> load(String name) {
        try {
            Class<?> c = Class.forName(name, false, LitePalDb.class.getClassLoader());
            return DataSupport.class.isAssignableFrom(c) ? c : null;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "mapped class not found: " + name);
            return null;
        }
    }

    static synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = LitePalApplication.getContext();
            if (context == null) {
                throw new IllegalStateException("LitePal needs a LitePalApplication to run");
            }
            String dbName = "litepal";
            int version = 1;
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                        if (e != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String value = parser.getAttributeValue(null, "value");
                        if ("dbname".equals(parser.getName()) && value != null) {
                            dbName = value.trim();
                        } else if ("version".equals(parser.getName()) && value != null) {
                            version = Integer.parseInt(value.trim());
                        } else if ("mapping".equals(parser.getName())) {
                            mappings.add(parser.getAttributeValue(null, "class").trim());
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // A missing or unreadable litepal.xml is only logged here, and the defaults
                // "litepal" and version 1 are used. The LitePal library instead throws an
                // exception that reports the missing configuration file.
                Log.w(TAG, "assets/litepal.xml not read, using " + dbName + " version " + version, e);
            }
            if (!dbName.endsWith(".db")) {
                dbName = dbName + ".db";
            }
            helper = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    ensureMapped(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    ensureMapped(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void ensureMapped(SQLiteDatabase db) {
        for (String name : mappings) {
            Class<?> c = load(name);
            if (c != null) {
                Table t = new Table(c);
                ensure(db, t);
                tables.put(c, t);
            }
        }
    }

    /** The table of a model class, created or completed on its first use in this process. */
    static synchronized Table table(Class<?> model) {
        Table t = tables.get(model);
        if (t == null) {
            SQLiteDatabase db = db();
            t = tables.get(model);
            if (t == null) {
                t = new Table(model);
                ensure(db, t);
                tables.put(model, t);
            }
        }
        return t;
    }

    private static void ensure(SQLiteDatabase db, Table t) {
        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + quote(t.name) + ")", null);
        try {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase(Locale.US));
            }
        } finally {
            c.close();
        }
        Map<String, String> wanted = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Field> e : t.columns.entrySet()) {
            wanted.put(e.getValue().getName(), sqlType(e.getValue().getType()));
        }
        for (String fk : t.foreignKeys) {
            wanted.put(fk, "integer");
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quote(t.name))
                    .append(" (id integer primary key autoincrement");
            for (Map.Entry<String, String> e : wanted.entrySet()) {
                sql.append(", ").append(quote(e.getKey())).append(' ').append(e.getValue());
            }
            db.execSQL(sql.append(')').toString());
            return;
        }
        // On an upgrade this stub only adds columns that are missing. Columns whose fields were
        // removed from a model stay in the table. LitePal's own upgrade also removes columns for
        // fields that no longer exist in the model.
        for (Map.Entry<String, String> e : wanted.entrySet()) {
            if (!existing.contains(e.getKey().toLowerCase(Locale.US))) {
                db.execSQL("ALTER TABLE " + quote(t.name) + " ADD COLUMN " + quote(e.getKey())
                        + " " + e.getValue());
            }
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "real";
        }
        return "integer";
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** " WHERE clause" from LitePal-style conditions, or "" when there are none. */
    static String where(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null) {
            return "";
        }
        return " WHERE " + conditions[0];
    }

    /** The arguments that follow the clause in LitePal-style conditions. */
    static List<Object> args(String[] conditions) {
        List<Object> args = new ArrayList<Object>();
        if (conditions != null && conditions.length > 1) {
            args.addAll(Arrays.asList(conditions).subList(1, conditions.length));
        }
        return args;
    }

    private static void bind(SQLiteProgram p, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            if (v == null) {
                p.bindNull(i + 1);
            } else if (v instanceof Double || v instanceof Float) {
                p.bindDouble(i + 1, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                p.bindLong(i + 1, ((Number) v).longValue());
            } else if (v instanceof Boolean) {
                p.bindLong(i + 1, (Boolean) v ? 1 : 0);
            } else if (v instanceof Date) {
                p.bindLong(i + 1, ((Date) v).getTime());
            } else if (v instanceof byte[]) {
                p.bindBlob(i + 1, (byte[]) v);
            } else {
                p.bindString(i + 1, v.toString());
            }
        }
    }

    /** Runs an UPDATE or DELETE and returns the number of rows it changed. */
    static int execute(String sql, List<Object> args) {
        SQLiteStatement s = db().compileStatement(sql);
        try {
            bind(s, args);
            return s.executeUpdateDelete();
        } finally {
            s.close();
        }
    }

    /** Runs an INSERT and returns the new row id. */
    static long insert(String sql, List<Object> args) {
        SQLiteStatement s = db().compileStatement(sql);
        try {
            bind(s, args);
            long id = s.executeInsert();
            if (id == -1) {
                throw new android.database.SQLException("insert failed: " + sql);
            }
            return id;
        } finally {
            s.close();
        }
    }

    static Cursor query(String sql, final List<Object> args) {
        return db().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                    SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    /** The value a field holds, as it is stored. */
    static Object read(Field f, Object o) {
        try {
            Object v = f.get(o);
            return v instanceof Character ? v.toString() : v;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value a field of this type holds when nothing was assigned (0, false or null). */
    static Object typeDefault(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        return type == char.class ? "\0" : (Object) 0;
    }

    static boolean isTypeDefault(Field f, Object value) {
        if (value == null) {
            return true;
        }
        if (!f.getType().isPrimitive()) {
            return false;
        }
        if (value instanceof Boolean) {
            return !(Boolean) value;
        }
        if (value instanceof String) {
            return "\0".equals(value);
        }
        return ((Number) value).doubleValue() == 0;
    }

    /** Rows of a query as new objects of the model class, marked as saved. */
    static <T> List<T> find(Class<T> model, String sql, List<Object> args) {
        Table t = table(model);
        List<T> result = new ArrayList<T>();
        Cursor c = query(sql, args);
        try {
            Map<String, Integer> index = new HashMap<String, Integer>();
            String[] names = c.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                index.put(names[i].toLowerCase(Locale.US), i);
            }
            Constructor<T> constructor = model.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T o = constructor.newInstance();
                for (Map.Entry<String, Field> e : t.columns.entrySet()) {
                    Integer i = index.get(e.getKey());
                    if (i != null) {
                        fill(e.getValue(), o, c, i);
                    }
                }
                Integer id = index.get("id");
                if (id != null) {
                    ((DataSupport) o).assignId(c.getLong(id));
                }
                result.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + model.getName(), e);
        } finally {
            c.close();
        }
        return result;
    }

    private static void fill(Field f, Object o, Cursor c, int i) throws IllegalAccessException {
        Class<?> type = f.getType();
        if (c.isNull(i)) {
            if (!type.isPrimitive()) {
                f.set(o, null);
            }
        } else if (type == String.class) {
            f.set(o, c.getString(i));
        } else if (type == int.class || type == Integer.class) {
            f.set(o, c.getInt(i));
        } else if (type == long.class || type == Long.class) {
            f.set(o, c.getLong(i));
        } else if (type == short.class || type == Short.class) {
            f.set(o, c.getShort(i));
        } else if (type == byte.class || type == Byte.class) {
            f.set(o, (byte) c.getInt(i));
        } else if (type == boolean.class || type == Boolean.class) {
            f.set(o, c.getInt(i) != 0);
        } else if (type == double.class || type == Double.class) {
            f.set(o, c.getDouble(i));
        } else if (type == float.class || type == Float.class) {
            f.set(o, c.getFloat(i));
        } else if (type == Date.class) {
            f.set(o, new Date(c.getLong(i)));
        } else if (c.getString(i).length() > 0) {
            f.set(o, c.getString(i).charAt(0));
        }
    }
}
