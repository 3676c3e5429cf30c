/*
 * Stand-in for the host platform: a query condition "property cp value", cp being "=", "in" or
 * "not in" (on a value, a collection or an array). and/or join more conditions to this one, left to
 * right, and return it. "e.column" matches rows that hold an entry e with that column's value.
 */
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.orm.Store;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> joined = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        joined.add(new Object[]{"AND", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(String property, String cp, Object value) {
        joined.add(new Object[]{"OR", new QFilter(property, cp, value)});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * This filter as SQL on the table of the entity, its values added to params in order.
     */
    public String toSql(String entity, List<Object> params) {
        int dot = property.indexOf('.');
        String column = dot < 0 ? Store.column(entity, property) : property.substring(dot + 1);
        String sql;
        if ("=".equals(cp)) {
            params.add(value);
            sql = column + " = ?";
        } else {
            List<Object> values = values();
            params.addAll(values);
            sql = values.isEmpty() ? ("in".equals(cp) ? "1=0" : "1=1")
                    : column + " " + cp + " (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
        }
        if (dot > 0) {
            sql = "fid IN (SELECT fparentid FROM t_" + Store.entryEntity(entity, property.substring(0, dot)) + " WHERE " + sql + ")";
        }
        for (Object[] join : joined) {
            sql = "(" + sql + " " + join[0] + " " + ((QFilter) join[1]).toSql(entity, params) + ")";
        }
        return sql;
    }

    private List<Object> values() {
        List<Object> values = new ArrayList<>();
        if (value instanceof Collection) {
            values.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                values.add(Array.get(value, i));
            }
        } else {
            values.add(value);
        }
        return values;
    }
}
