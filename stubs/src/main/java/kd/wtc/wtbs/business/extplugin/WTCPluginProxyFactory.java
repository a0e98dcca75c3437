// Stand-in for the attendance base's extension-plugin factory (kd.wtc.wtbs): plugins are found with java.util.ServiceLoader.
package kd.wtc.wtbs.business.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public class WTCPluginProxyFactory {
    public static <T> WTCPluginProxy<T> create(Class<T> type, String extPointName) {
        List<T> plugins = new ArrayList<>(2);
        ServiceLoader.load(type).forEach(plugins::add);
        return new WTCPluginProxy<>(plugins);
    }
}
