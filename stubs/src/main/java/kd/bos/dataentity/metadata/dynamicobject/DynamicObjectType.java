// Stand-in for the platform's data entity type (kd.bos): a name that makes objects.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicObjectType {
    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object createInstance() {
        return new DynamicObject(this);
    }
}
