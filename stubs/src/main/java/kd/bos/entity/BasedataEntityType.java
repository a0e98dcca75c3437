// Stand-in for the platform's base data entity type (kd.bos); only combo properties are modelled.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.property.ComboProp;

public class BasedataEntityType extends MainEntityType {
    private final Map<String, ComboProp> props = new HashMap<>();

    public BasedataEntityType(String name) {
        super(name);
    }

    public ComboProp getProperty(String name) {
        return props.computeIfAbsent(name, k -> new ComboProp());
    }
}
