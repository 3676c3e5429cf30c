/*
 * Stand-in for the host platform: entity metadata. An entity's operations, each a map with its
 * "type" and "permission" item, come in order from the stand-in's table t_bos_entityoperate.
 */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

public class EntityMetadataCache {

    private EntityMetadataCache() {
    }

    public static List<Map<String, Object>> getDataEntityOperate(String entityNumber) {
        List<Map<String, Object>> ops = new ArrayList<>();
        for (DynamicObject operate : Store.load("bos_entityoperate", new QFilter("entity", "=", entityNumber).toArray())) {
            Map<String, Object> op = new HashMap<>();
            op.put("type", operate.get("type"));
            op.put("permission", operate.get("permission"));
            ops.add(op);
        }
        return ops;
    }
}
