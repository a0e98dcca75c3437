// Stand-in for the HR platform's data service (kd.hr.hbp): an in-memory database of records by entity name.
package kd.hr.hbp.business.servicehelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.id.ID;

public class HRBaseServiceHelper {
    private static final Map<String, Map<Long, DynamicObject>> STORE = new LinkedHashMap<>();

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private Map<Long, DynamicObject> records() {
        return STORE.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return (DynamicObject) EntityMetadataCache.getDataEntityType(entityName).createInstance();
    }

    public DynamicObject[] loadDynamicObjectArray() {
        return records().values().toArray(new DynamicObject[0]);
    }

    public DynamicObject loadSingle(Object pk) {
        return records().get(((Number) pk).longValue());
    }

    public Object saveOne(DynamicObject obj) {
        long id = obj.getLong("id");
        if (id == 0L) {
            id = ID.genLongId();
            obj.set("id", id);
        }
        records().put(id, obj);
        return id;
    }

    public static void importJson(String json) {
        for (Map.Entry<String, Object> e : JSON.parseObject(json).entrySet()) {
            if (e.getValue() instanceof JSONArray) {
                HRBaseServiceHelper helper = new HRBaseServiceHelper(e.getKey());
                for (Object record : (JSONArray) e.getValue()) {
                    helper.saveOne(fromJson(e.getKey(), (JSONObject) record));
                }
            }
        }
    }

    public static DynamicObject fromJson(String entityName, JSONObject obj) {
        DynamicObject dy = (DynamicObject) EntityMetadataCache.getDataEntityType(entityName).createInstance();
        for (Map.Entry<String, Object> e : obj.entrySet()) {
            String key = e.getKey();
            Object v = e.getValue();
            if (v instanceof JSONArray) {
                DynamicObjectCollection rows = dy.getDynamicObjectCollection(key);
                for (Object row : (JSONArray) v) {
                    rows.add(fromJson(key, (JSONObject) row));
                }
            } else {
                dy.set(key, toValue(key, v));
            }
        }
        return dy;
    }

    private static Object toValue(String key, Object v) {
        if (v instanceof JSONObject) {
            return fromJson(key, (JSONObject) v);
        }
        if (v instanceof BigDecimal || v instanceof Double || v instanceof Float) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            String s = (String) v;
            String pattern = s.matches("\\d{4}-\\d{2}-\\d{2}") ? "yyyy-MM-dd"
                    : s.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") ? "yyyy-MM-dd HH:mm:ss" : null;
            if (pattern != null) {
                try {
                    return new SimpleDateFormat(pattern).parse(s);
                } catch (ParseException ex) {
                    throw new IllegalArgumentException(s, ex);
                }
            }
        }
        return v;
    }

    public static void clear() {
        STORE.clear();
    }
}
