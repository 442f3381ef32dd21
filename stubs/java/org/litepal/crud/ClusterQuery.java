/*
 * Stand-in for LitePal's query builder (see DataSupport): where and order, then find.
 */
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Runs one SQLite query and maps each row onto a model by reflection; unlike LitePal, which also
 * maps float, double and Date fields, this stub handles only boolean, int, long and String fields.
 */
public class ClusterQuery {
    private String selection;
    private String[] selectionArgs;
    private String orderBy;

    public ClusterQuery where(String... conditions) {
        selection = conditions[0];
        selectionArgs = Arrays.copyOfRange(conditions, 1, conditions.length);
        return this;
    }

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        SQLiteDatabase db = DataSupport.database();
        List<T> models = new ArrayList<>();
        try (Cursor cursor = db.query(DataSupport.table(db, modelClass), null, selection, selectionArgs,
                null, null, orderBy)) {
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field field : DataSupport.columns(modelClass)) {
                    int column = cursor.getColumnIndexOrThrow(field.getName().toLowerCase(Locale.ROOT));
                    Class<?> type = field.getType();
                    if (type == boolean.class) {
                        field.setBoolean(model, cursor.getInt(column) != 0);
                    } else if (type == int.class) {
                        field.setInt(model, cursor.getInt(column));
                    } else if (type == long.class) {
                        field.setLong(model, cursor.getLong(column));
                    } else {
                        field.set(model, cursor.getString(column));
                    }
                }
                DataSupport.assignId((DataSupport) model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                models.add(model);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return models;
    }
}
