/*
 * Stand-in for the host platform: queries on entity data (see kd.bos.orm.Store).
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    private QueryServiceHelper() {
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(entityName));
        rows.addAll(Store.load(entityName, filters));
        return rows;
    }

    /**
     * The ids of the matching rows in id order, at most top of them (all when top is negative).
     */
    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBys, int top) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject object : Store.load(entityName, filters)) {
            if (ids.size() == top) {
                break;
            }
            ids.add(object.get("id"));
        }
        return ids;
    }

    public static boolean exists(String entityName, Object pk) {
        return !Store.load(entityName, new QFilter("id", "=", pk).toArray()).isEmpty();
    }
}
