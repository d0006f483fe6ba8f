/*
 * Stand-in for the host platform: calls the extension plugins of an extension point. Plugins are
 * the implementations of the point's interface registered for java.util.ServiceLoader
 * (META-INF/services/<interface name>); the point's name is not needed to find them.
 */
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.function.Function;

public class PluginProxy<T> {

    private final Class<T> type;

    private PluginProxy(Class<T> type) {
        this.type = type;
    }

    public static <T> PluginProxy<T> create(Class<T> type, String extPoint) {
        return new PluginProxy<>(type);
    }

    /** Calls fn on every registered plugin, in loading order, and lists the results. */
    public <R> List<R> callReplace(Function<T, R> fn) {
        List<R> results = new ArrayList<>();
        for (T plugin : ServiceLoader.load(type)) {
            results.add(fn.apply(plugin));
        }
        return results;
    }
}
