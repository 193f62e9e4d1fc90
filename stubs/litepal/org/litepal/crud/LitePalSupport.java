/*
 * Stand-in for LitePal's base class of stored models (see org.litepal.LitePal): save() inserts the
 * model (or updates its row once saved); updateAll(conditions) writes the fields that differ from
 * their defaults (0, false, null) to the matching rows, as LitePal does.
 */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    protected long baseObjId;

    /**
     * Only this model's own columns are written; LitePal's save also records the model's
     * associations with other models.
     */
    public boolean save() {
        ContentValues values = values(false);
        if (baseObjId > 0) {
            LitePal.db(getClass()).update(LitePal.table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            assignId(LitePal.db(getClass()).insert(LitePal.table(getClass()), null, values));
        }
        return baseObjId > 0;
    }

    /**
     * LitePal's setToDefault(), which lets updateAll write 0, false or null, is absent here, so
     * such values can never be written through this call.
     */
    public int updateAll(String... conditions) {
        return LitePal.updateAll(getClass(), values(true), conditions);
    }

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Keeps the row id, and sets the model's own "id" field to it where it has one. */
    public void assignId(long id) {
        baseObjId = id;
        for (Class<?> c = getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("id");
                f.setAccessible(true);
                if (f.getType() == int.class) f.setInt(this, (int) id);
                else if (f.getType() == long.class) f.setLong(this, id);
                return;
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private ContentValues values(boolean changedOnly) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : LitePal.fields(getClass())) {
                Object v = f.get(this);
                boolean unset = v == null || Boolean.FALSE.equals(v) || (v instanceof Number && ((Number) v).doubleValue() == 0)
                        || (v instanceof Character && (Character) v == 0);
                if (!changedOnly || !unset) LitePal.put(values, LitePal.column(f), v);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }
}
