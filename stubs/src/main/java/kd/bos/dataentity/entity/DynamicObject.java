// Stand-in for the platform's dynamic data object (kd.bos), map-backed.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {
    private final DynamicObjectType type;
    /**
     * Any property name is stored here with no check against the type, whereas the platform's
     * objects hold only properties their type declares and reject other names.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String prop) {
        return values.get(prop);
    }

    public void set(String prop, Object value) {
        values.put(prop, value);
    }

    public long getLong(String prop) {
        Object v = values.get(prop);
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getLong("id");
        }
        if (v instanceof String) {
            return Long.parseLong((String) v);
        }
        return v == null ? 0L : ((Number) v).longValue();
    }

    public int getInt(String prop) {
        Object v = values.get(prop);
        return v instanceof Number ? ((Number) v).intValue() : (int) getLong(prop);
    }

    public boolean getBoolean(String prop) {
        Object v = values.get(prop);
        return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    public String getString(String prop) {
        Object v = values.get(prop);
        return v == null ? null : String.valueOf(v);
    }

    public Date getDate(String prop) {
        return (Date) values.get(prop);
    }

    public BigDecimal getBigDecimal(String prop) {
        Object v = values.get(prop);
        return v == null || v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    public DynamicObject getDynamicObject(String prop) {
        return (DynamicObject) values.get(prop);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String prop) {
        return (DynamicObjectCollection) values.computeIfAbsent(prop, k -> new DynamicObjectCollection());
    }

    public Object getPkValue() {
        return getLong("id");
    }
}
