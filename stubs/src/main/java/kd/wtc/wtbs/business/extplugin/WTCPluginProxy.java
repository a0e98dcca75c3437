// Stand-in for the attendance base's extension-plugin proxy (kd.wtc.wtbs): holds the plugins found for one extension point.
package kd.wtc.wtbs.business.extplugin;

import java.util.List;
import java.util.function.Consumer;

public class WTCPluginProxy<T> {
    private final List<T> plugins;

    WTCPluginProxy(List<T> plugins) {
        this.plugins = plugins;
    }

    public List<T> getPlugins() {
        return plugins;
    }

    public void invokeReplace(Consumer<T> action) {
        plugins.forEach(action);
    }
}
