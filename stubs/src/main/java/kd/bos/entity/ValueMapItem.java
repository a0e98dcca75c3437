// Stand-in for the platform's combo option (kd.bos).
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class ValueMapItem {
    private final String value;
    private final LocaleString name;

    public ValueMapItem(String value, String label) {
        this.value = value;
        this.name = new LocaleString(label);
    }

    public String getValue() {
        return value;
    }

    public LocaleString getName() {
        return name;
    }
}
