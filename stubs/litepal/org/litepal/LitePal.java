/*
 * Stand-in for the LitePal library (not served by the registry): the members this app calls, on
 * Android's own SQLite. One table per model class (its simple name), an "id" key, and a column per
 * field of a stored type (text, integer, real; booleans as 0/1).
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    static Context context;
    private static SQLiteDatabase db;
    private static final Set<String> tables = new HashSet<>();

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
        if (db != null) db.close();
        db = null; // a new application (as in each test) opens its own store
        tables.clear();
    }

    /**
     * LitePal's findAll also takes row ids to choose from; this stub has no such overload and
     * always returns every row.
     */
    public static <T> List<T> findAll(Class<T> type) {
        return new FluentQuery().find(type);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    public static int deleteAll(Class<?> type, String... conditions) {
        return db(type).delete(table(type), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> type, ContentValues values, String... conditions) {
        if (values.size() == 0) return 0;
        return db(type).update(table(type), values, clause(conditions), args(conditions));
    }

    public static <T extends LitePalSupport> void saveAll(Collection<T> models) {
        for (T m : models) m.save();
    }

    // ---- shared with LitePalSupport and FluentQuery ----

    /** The database, with the model's table made if it is not there yet. */
    public static synchronized SQLiteDatabase db(Class<?> type) {
        if (db == null) {
            db = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override public void onCreate(SQLiteDatabase d) {}
                @Override public void onUpgrade(SQLiteDatabase d, int o, int n) {}
            }.getWritableDatabase();
        }
        String t = table(type);
        // Each table is made once from the model's fields and never altered, so a field added
        // later gets no column in a store that already has the table; LitePal instead upgrades its
        // tables from the version and mapping list in litepal.xml.
        if (tables.add(t)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + t + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(type)) sql.append(", \"").append(column(f)).append("\" ").append(sqlType(f.getType()));
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    public static String table(Class<?> type) {
        return type.getSimpleName().toLowerCase();
    }

    public static String column(Field f) {
        return column(f.getName());
    }

    /** As LitePal does, a field named like an SQLite keyword ("select") is stored as name + "_lpcolumn". */
    static String column(String name) {
        String c = name.toLowerCase();
        return KEYWORDS.contains(c) ? c + "_lpcolumn" : c;
    }

    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList(("abort action add after all alter analyze and as asc attach autoincrement before begin between by cascade case cast check collate column commit conflict constraint create cross current_date current_time current_timestamp database default deferrable deferred delete desc detach distinct drop each else end escape except exclusive exists explain fail for foreign from full glob group having if ignore immediate in index indexed initially inner insert instead intersect into is isnull join key left like limit match natural no not notnull null of offset on or order outer plan pragma primary query raise recursive references regexp reindex release rename replace restrict right rollback row savepoint select set table temp temporary then to transaction trigger union unique update using vacuum values view virtual when where with without").split(" ")));

    /** The stored fields of the model: its own and its superclasses' up to LitePalSupport, less "id". */
    public static List<Field> fields(Class<?> type) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields typed as other models or lists of them get no sqlType and are dropped
                // here, where LitePal maps them as associations through foreign keys or join
                // tables.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null || column(f).equals("id")) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class || t == java.util.Date.class) return "INTEGER";
        return null;
    }

    /** Puts a field's value into values; a null value is stored as NULL. */
    public static void put(ContentValues values, String col, Object v) {
        if (v == null) values.putNull(col);
        else if (v instanceof Boolean) values.put(col, (Boolean) v ? 1 : 0);
        else if (v instanceof java.util.Date) values.put(col, ((java.util.Date) v).getTime());
        else if (v instanceof Double || v instanceof Float) values.put(col, ((Number) v).doubleValue());
        else if (v instanceof Number) values.put(col, ((Number) v).longValue());
        else values.put(col, v.toString());
    }

    /** Sets a field from the cursor's column of the same name, when the query returned it. */
    static void read(Object model, Field f, Cursor c) throws IllegalAccessException {
        int i = c.getColumnIndex(column(f));
        if (i < 0 || c.isNull(i)) return;
        Class<?> t = f.getType();
        if (t == String.class) f.set(model, c.getString(i));
        else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
        else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
        else if (t == byte.class || t == Byte.class) f.set(model, (byte) c.getInt(i));
        else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
        else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
        else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
        else if (t == char.class || t == Character.class) f.set(model, c.getString(i).charAt(0));
        else if (t == java.util.Date.class) f.set(model, new java.util.Date(c.getLong(i)));
    }

    /** conditions[0] is the where clause with ? marks, the rest its arguments; none or "" means every row. */
    public static String clause(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null || conditions[0].trim().isEmpty()) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)(\\s*(?:=|!=|<>|<|>|\\s(?:not\\s+)?(?:like|between|in)\\s))").matcher(conditions[0]);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, column(m.group(1)) + m.group(2));
        return m.appendTail(out).toString();
    }

    public static String[] args(String[] conditions) {
        return clause(conditions) == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
