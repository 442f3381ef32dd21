/*
 * Stand-in for LitePal, an ORM library that no registry here serves: a model that extends this
 * class is a row of a table named after the class, one column for each of its fields, kept in the
 * app's SQLite database "litepal.db". Values always go in as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DataSupport {
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    /** The row's id; 0 until the model is saved. */
    long baseObjId;

    /**
     * Inserts the model, or updates its row when it was saved or loaded before.
     */
    public boolean save() {
        SQLiteDatabase db = database();
        String table = table(db, getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                String column = field.getName().toLowerCase(Locale.ROOT);
                if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        assignId(this, db.insert(table, null, values));
        return baseObjId > 0;
    }

    public static int delete(Class<?> modelClass, long id) {
        SQLiteDatabase db = database();
        return db.delete(table(db, modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * conditions[0] is the where clause with ? for each value; the values follow.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    static synchronized SQLiteDatabase database() {
        Context context = LitePalApplication.getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helperContext = context;
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * The model's table, created the first time it is used.
     */
    static String table(SQLiteDatabase db, Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
        StringBuilder sql = new StringBuilder("create table if not exists " + table
                + " (id integer primary key autoincrement");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(field.getName().toLowerCase(Locale.ROOT))
                    .append(field.getType() == String.class ? " text" : " integer");
        }
        db.execSQL(sql.append(")").toString());
        return table;
    }

    /**
     * The model's own fields but id, which is the table's key.
     */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                    && !field.getName().equals("id")) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Keeps the row id, also in the model's own id field where it has one.
     */
    static void assignId(DataSupport model, long id) {
        model.baseObjId = id;
        try {
            Field idField = model.getClass().getDeclaredField("id");
            idField.setAccessible(true);
            idField.setLong(model, id);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
            // the model keeps its id in baseObjId only
        }
    }
}
