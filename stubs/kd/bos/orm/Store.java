/*
 * Stand-in for the host platform's ORM: maps entities onto the tables of the one database in
 * kd.bos.db.DB. Entity X is table t_X; property p is column fp, or fpid when p is a reference. A
 * reference column with a foreign key is loaded as the referenced object, so that it can be read
 * through. Entry collection e of entity app_x is table t_app_e, whose fparentid is a foreign key to
 * the parent, and a save replaces the parent's entry rows.
 */
package kd.bos.orm;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class Store {
    /** entity -> (column -> the entity its foreign key refers to, "" for none) */
    private static final Map<String, Map<String, String>> COLUMNS = new HashMap<>();
    /** entity -> its entry entities */
    private static final Map<String, List<String>> ENTRIES = new HashMap<>();

    private Store() {
    }

    /** The name a property is kept under: without its language, and a reference without ".id"/"_id". */
    public static String key(String property) {
        String key = property.replace(".zh_CN", "");
        return key.endsWith(".id") || key.endsWith("_id") ? key.substring(0, key.length() - 3) : key;
    }

    /** Entry collection name of entity app_x is entity app_name. */
    public static String entryEntity(String entity, String name) {
        return entity.substring(0, entity.indexOf('_') + 1) + name;
    }

    /** The column of a property: fp where the table has it, else the reference column fpid. */
    public static String column(String entity, String property) {
        String column = "f" + key(property);
        return columns(entity).containsKey(column) ? column : column + "id";
    }

    public static List<DynamicObject> load(String entity, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        String sql = "SELECT * FROM t_" + entity + where(entity, filters, params) + " ORDER BY fid";
        List<Map<String, Object>> rows = DB.query(DBRoute.base, sql, params.toArray(), rs -> {
            List<Map<String, Object>> list = new ArrayList<>();
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                }
                list.add(row);
            }
            return list;
        });
        Map<String, String> columns = columns(entity);
        List<DynamicObject> objects = new ArrayList<>(rows.size());
        for (Map<String, Object> row : rows) {
            DynamicObject object = new DynamicObject(new DynamicObjectType(entity));
            row.forEach((column, value) -> {
                String ref = columns.getOrDefault(column, "");
                if (ref.isEmpty() || value == null) {
                    object.set(column.substring(1), value);
                } else {
                    List<DynamicObject> refs = load(ref, new QFilter("id", "=", value).toArray());
                    object.set(column.substring(1, column.length() - 2), refs.isEmpty() ? null : refs.get(0));
                }
            });
            objects.add(object);
        }
        return objects;
    }

    public static int delete(String entity, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        return DB.update(DBRoute.base, "DELETE FROM t_" + entity + where(entity, filters, params), params.toArray());
    }

    /**
     * Saves the objects, entries included, in one transaction.
     *
     * @return the database's message when a statement failed (nothing is then saved), else null
     */
    public static String save(Object[] objects) {
        Connection connection = DB.getConnection();
        try {
            connection.setAutoCommit(false);
            try {
                for (Object object : objects) {
                    save((DynamicObject) object);
                }
                connection.commit();
                return null;
            } catch (KDBizException e) {
                connection.rollback();
                return e.getMessage();
            } finally {
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    private static void save(DynamicObject object) {
        String entity = object.getDataEntityType().getName();
        if (object.get("id") == null) {
            object.set("id", DB.genLongId("t_" + entity));
        }
        Set<String> columns = columns(entity).keySet();
        List<Object> values = new ArrayList<>(columns.size());
        for (String column : columns) {
            String property = column.substring(1);
            Object value = object.get(property);
            if (value == null && property.endsWith("id")) {
                value = object.get(property.substring(0, property.length() - 2) + "_id");
            }
            values.add(value);
        }
        DB.update(DBRoute.base, "MERGE INTO t_" + entity + " (" + String.join(",", columns) + ") KEY (fid) VALUES ("
                + String.join(",", Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
        for (String entry : ENTRIES.get(entity)) {
            DB.update(DBRoute.base, "DELETE FROM t_" + entry + " WHERE fparentid = ?", object.get("id"));
            for (DynamicObject row : object.getDynamicObjectCollection(entry.substring(entity.indexOf('_') + 1))) {
                row.set("parent", object);
                save(row);
            }
        }
    }

    private static String where(String entity, QFilter[] filters, List<Object> params) {
        StringBuilder where = new StringBuilder(" WHERE 1=1");
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null) {
                where.append(" AND ").append(filter.toSql(entity, params));
            }
        }
        return where.toString();
    }

    private static synchronized Map<String, String> columns(String entity) {
        if (!COLUMNS.containsKey(entity)) {
            String table = ("t_" + entity).toUpperCase();
            Map<String, String> columns = new LinkedHashMap<>();
            List<String> entries = new ArrayList<>();
            try {
                DatabaseMetaData meta = DB.getConnection().getMetaData();
                try (ResultSet rs = meta.getColumns(null, "PUBLIC", table, null)) {
                    while (rs.next()) {
                        columns.put(rs.getString("COLUMN_NAME").toLowerCase(), "");
                    }
                }
                try (ResultSet rs = meta.getImportedKeys(null, "PUBLIC", table)) {
                    while (rs.next()) {
                        columns.put(rs.getString("FKCOLUMN_NAME").toLowerCase(), rs.getString("PKTABLE_NAME").toLowerCase().substring(2));
                    }
                }
                try (ResultSet rs = meta.getExportedKeys(null, "PUBLIC", table)) {
                    while (rs.next()) {
                        if ("FPARENTID".equals(rs.getString("FKCOLUMN_NAME"))) {
                            entries.add(rs.getString("FKTABLE_NAME").toLowerCase().substring(2));
                        }
                    }
                }
            } catch (SQLException e) {
                throw new KDBizException(e.getMessage());
            }
            COLUMNS.put(entity, columns);
            ENTRIES.put(entity, entries);
        }
        return COLUMNS.get(entity);
    }
}
