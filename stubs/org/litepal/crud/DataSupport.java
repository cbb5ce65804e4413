/*
 * Stand-in for the LitePal library (not served by any registry): the base class of the app's
 * models and its static queries, a small ORM over android.database.sqlite (see LitePalDb).
 * Conditions are LitePal style: conditions[0] is a where clause with ? placeholders, the rest are
 * its arguments, bound as parameters. Written from this app's calls.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DataSupport {

    /** Row id of this object, 0 while it is not saved. */
    private transient long baseObjId;

    /** Columns that updateAll(String...) writes with their default value. */
    private transient Set<String> fieldsToSetToDefault;

    protected long getBaseObjId() {
        return baseObjId;
    }

    /** Sets the row id and every numeric field named id (any case). */
    void assignId(long id) {
        baseObjId = id;
        try {
            for (Field f : LitePalDb.table(getClass()).idFields) {
                if (f.getType() == int.class || f.getType() == Integer.class) {
                    f.set(this, (int) id);
                } else {
                    f.set(this, id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Inserts this object, or writes all its fields to its row when it is already saved (a row
     * deleted meanwhile is inserted anew). Returns false when the database refuses.
     */
    public boolean save() {
        try {
            saveRow();
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save of " + getClass().getSimpleName() + " failed", e);
            return false;
        }
    }

    private void saveRow() {
        LitePalDb.Table t = LitePalDb.table(getClass());
        List<Object> values = new ArrayList<Object>();
        StringBuilder names = new StringBuilder();
        StringBuilder set = new StringBuilder();
        for (Field f : t.columns.values()) {
            values.add(LitePalDb.read(f, this));
            String sep = names.length() == 0 ? "" : ", ";
            names.append(sep).append(LitePalDb.quote(f.getName()));
            set.append(sep).append(LitePalDb.quote(f.getName())).append(" = ?");
        }
        boolean updated = false;
        if (baseObjId > 0) {
            if (values.isEmpty()) {
                updated = true;
            } else {
                List<Object> args = new ArrayList<Object>(values);
                args.add(baseObjId);
                updated = LitePalDb.execute("UPDATE " + LitePalDb.quote(t.name) + " SET " + set
                        + " WHERE id = ?", args) > 0;
            }
        }
        if (!updated) {
            StringBuilder sql = new StringBuilder("INSERT INTO ").append(LitePalDb.quote(t.name));
            if (values.isEmpty()) {
                sql.append(" DEFAULT VALUES");
            } else {
                sql.append(" (").append(names).append(") VALUES (?");
                for (int i = 1; i < values.size(); i++) {
                    sql.append(", ?");
                }
                sql.append(')');
            }
            assignId(LitePalDb.insert(sql.toString(), values));
        }
        linkChildren(t);
    }

    /** Points the saved models held in this object's lists at this row. */
    private void linkChildren(LitePalDb.Table t) {
        for (Field f : t.children) {
            Object list = LitePalDb.read(f, this);
            if (list == null) {
                continue;
            }
            LitePalDb.Table child = LitePalDb.table(LitePalDb.modelOfList(f));
            String fk = t.name.toLowerCase(Locale.US) + "_id";
            if (!child.foreignKeys.contains(fk)) {
                continue;
            }
            for (Object o : (Collection<?>) list) {
                if (o instanceof DataSupport && ((DataSupport) o).baseObjId > 0) {
                    List<Object> args = new ArrayList<Object>();
                    args.add(baseObjId);
                    args.add(((DataSupport) o).baseObjId);
                    LitePalDb.execute("UPDATE " + LitePalDb.quote(child.name) + " SET "
                            + LitePalDb.quote(fk) + " = ? WHERE id = ?", args);
                }
            }
        }
    }

    /** Deletes this object's row; afterwards the object counts as not saved. */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        List<Object> args = new ArrayList<Object>();
        args.add(baseObjId);
        int rows = LitePalDb.execute("DELETE FROM " + LitePalDb.quote(LitePalDb.table(getClass()).name)
                + " WHERE id = ?", args);
        baseObjId = 0;
        return rows;
    }

    /** Makes the next updateAll(String...) write the named field's default value (0, false, null). */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new HashSet<String>();
        }
        fieldsToSetToDefault.add(fieldName.toLowerCase(Locale.US));
    }

    /**
     * Writes to every matching row the fields of this object that differ from their type's default
     * value, and those named by setToDefault. Returns the number of rows changed.
     */
    public int updateAll(String... conditions) {
        LitePalDb.Table t = LitePalDb.table(getClass());
        StringBuilder set = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, Field> e : t.columns.entrySet()) {
            Field f = e.getValue();
            Object value = LitePalDb.read(f, this);
            if (fieldsToSetToDefault != null && fieldsToSetToDefault.contains(e.getKey())) {
                value = LitePalDb.typeDefault(f.getType());
            } else if (LitePalDb.isTypeDefault(f, value)) {
                continue;
            }
            set.append(set.length() == 0 ? "" : ", ").append(LitePalDb.quote(f.getName())).append(" = ?");
            args.add(value);
        }
        fieldsToSetToDefault = null;
        if (args.isEmpty()) {
            return 0;
        }
        args.addAll(LitePalDb.args(conditions));
        return LitePalDb.execute("UPDATE " + LitePalDb.quote(t.name) + " SET " + set
                + LitePalDb.where(conditions), args);
    }

    public static <T extends DataSupport> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery(null).find(modelClass);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Deletes the matching rows (all rows without conditions) and returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        LitePalDb.Table t = LitePalDb.table(modelClass);
        return LitePalDb.execute("DELETE FROM " + LitePalDb.quote(t.name) + LitePalDb.where(conditions),
                LitePalDb.args(conditions));
    }

    /** Sets the given columns (names as in the table, any case) on the matching rows. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        LitePalDb.Table t = LitePalDb.table(modelClass);
        StringBuilder set = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (String key : values.keySet()) {
            set.append(set.length() == 0 ? "" : ", ").append(LitePalDb.quote(key)).append(" = ?");
            args.add(values.get(key));
        }
        if (args.isEmpty()) {
            return 0;
        }
        args.addAll(LitePalDb.args(conditions));
        return LitePalDb.execute("UPDATE " + LitePalDb.quote(t.name) + " SET " + set
                + LitePalDb.where(conditions), args);
    }

    /** Saves every object in one transaction; nothing is kept if one of them fails. */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = LitePalDb.db();
        db.beginTransaction();
        try {
            for (T model : collection) {
                ((DataSupport) model).saveRow();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
