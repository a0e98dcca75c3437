// Stand-in for the platform's entity metadata cache (kd.bos): one type per name, made on first use.
package kd.bos.entity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntityMetadataCache {
    private static final Map<String, BasedataEntityType> TYPES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String entityName) {
        return TYPES.computeIfAbsent(entityName, BasedataEntityType::new);
    }

    public static void registerComboItems(String entity, String prop, List<ValueMapItem> items) {
        List<ValueMapItem> combo = ((BasedataEntityType) getDataEntityType(entity)).getProperty(prop).getComboItems();
        combo.clear();
        combo.addAll(items);
    }
}
