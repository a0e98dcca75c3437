// Stand-in for the platform's dynamic object copy helper (kd.bos): copies values and entry rows as new rows, not the keys.
package kd.bos.org.utils;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DynamicObjectUtils {
    public static void copy(DynamicObject source, DynamicObject target) {
        for (Map.Entry<String, Object> e : source.getValues().entrySet()) {
            if (e.getValue() instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = target.getDynamicObjectCollection(e.getKey());
                for (DynamicObject row : (DynamicObjectCollection) e.getValue()) {
                    DynamicObject newRow = (DynamicObject) row.getDataEntityType().createInstance();
                    copy(row, newRow);
                    rows.add(newRow);
                }
            } else if (!"id".equals(e.getKey())) {
                target.set(e.getKey(), e.getValue());
            }
        }
    }
}
