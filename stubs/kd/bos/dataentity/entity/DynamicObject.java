/*
 * Stand-in for the host platform: an entity's data as property values. A reference may hold an id
 * or the referenced object; "p.id" and "p_id" read its id, "p.x" reads through it, and "name.zh_CN"
 * is the name. Entry collections are made empty on first use (see kd.bos.orm.Store for the tables).
 */
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.Store;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public void set(String property, Object value) {
        values.put(Store.key(property), value);
    }

    public Object get(String property) {
        String key = Store.key(property);
        int dot = key.indexOf('.');
        if (dot > 0) {
            Object ref = get(key.substring(0, dot));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).get(key.substring(dot + 1)) : null;
        }
        // a reference loaded from its column fpid stands under "pid"
        Object value = values.containsKey(key) ? values.get(key) : values.get(key + "id");
        return value instanceof DynamicObject && !key.equals(property) ? ((DynamicObject) value).get("id") : value;
    }

    public String getString(String property) {
        Object value = get(property);
        return value == null ? null : value.toString();
    }

    public long getLong(String property) {
        Object value = get(property);
        if (value == null) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name,
                n -> new DynamicObjectCollection(new DynamicObjectType(Store.entryEntity(type.getName(), n))));
    }
}
