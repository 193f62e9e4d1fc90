/*
 * Stand-in for LitePal's query builder: select(columns), where(clause, args...), then find / findFirst.
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private String[] columns;
    private String[] conditions;

    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public <T> List<T> find(Class<T> type) {
        return find(type, null);
    }

    public <T> T findFirst(Class<T> type) {
        List<T> list = find(type, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> find(Class<T> type, String limit) {
        String[] cols = null;
        if (columns != null && columns.length > 0) {
            cols = new String[columns.length + 1];
            for (int i = 0; i < columns.length; i++) cols[i] = LitePal.column(columns[i]);
            cols[columns.length] = "id";
        }
        List<T> out = new ArrayList<>();
        List<Field> fields = LitePal.fields(type);
        // Rows always come sorted by id, and this stub has no order(), limit() or offset() as
        // LitePal's FluentQuery does, so findFirst here gives the row with the lowest id.
        try (Cursor c = LitePal.db(type).query(LitePal.table(type), cols, LitePal.clause(conditions), LitePal.args(conditions), null, null, "id", limit)) {
            Constructor<T> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            while (c.moveToNext()) {
                T model = make.newInstance();
                for (Field f : fields) LitePal.read(model, f, c);
                long id = c.getLong(c.getColumnIndex("id"));
                if (model instanceof LitePalSupport) ((LitePalSupport) model).assignId(id);
                out.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return out;
    }
}
