package com.mm.android.devicemodule;

import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Puts a provider behind a route for a test, where the program's own provider of that route is not in the
 * build yet: the router hands out the given object for the path.
 */
public final class TestProviders {

    /** The routes replaced by install, with what they held before (null: nothing). */
    private static final Map<String, Object> replaced = new java.util.HashMap<>();

    private TestProviders() {
    }

    /** A provider of type iface whose calls go to handler; unanswered calls give false, 0, "" or null. */
    public static <T> T install(String path, Class<T> iface, InvocationHandler handler) throws Exception {
        T provider = iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class[]{iface}, (proxy, method, args) -> {
            Object value = handler.invoke(proxy, method, args);
            if (value != null || method.getReturnType() == void.class) {
                return value;
            }
            Class<?> type = method.getReturnType();
            if (type == boolean.class) {
                return false;
            }
            if (type == String.class) {
                return "";
            }
            if (type.isPrimitive()) {
                return type == long.class ? (Object) 0L : type == float.class ? (Object) 0f : type == double.class ? (Object) 0d : (Object) 0;
            }
            return null;
        }));
        Class<?> tableType = Class.forName("com.alibaba.android.arouter.launcher.RouteTable");
        java.lang.reflect.Method get = tableType.getDeclaredMethod("get");
        get.setAccessible(true);
        Object table = get.invoke(null);
        Field routesField = tableType.getDeclaredField("routes");
        routesField.setAccessible(true);
        Class<?> entryType = Class.forName("com.alibaba.android.arouter.launcher.RouteTable$Entry");
        Constructor<?> entry = entryType.getDeclaredConstructor(String.class, String.class, int.class);
        entry.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Object> routes = (Map<String, Object>) routesField.get(table);
        if (!replaced.containsKey(path)) {
            replaced.put(path, routes.get(path));
        }
        routes.put(path, entry.newInstance(path, iface.getName(), 0));
        Field providersField = ARouter.class.getDeclaredField("providers");
        providersField.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Object> providers = (Map<String, Object>) providersField.get(ARouter.getInstance());
        providers.put(path, provider);
        return provider;
    }

    /** Gives the routes replaced by install back to the program's providers, for the tests that follow. */
    public static void restore() throws Exception {
        if (replaced.isEmpty()) {
            return;
        }
        Class<?> tableType = Class.forName("com.alibaba.android.arouter.launcher.RouteTable");
        java.lang.reflect.Method get = tableType.getDeclaredMethod("get");
        get.setAccessible(true);
        Field routesField = tableType.getDeclaredField("routes");
        routesField.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Object> routes = (Map<String, Object>) routesField.get(get.invoke(null));
        Field providersField = ARouter.class.getDeclaredField("providers");
        providersField.setAccessible(true);
        Map<?, ?> providers = (Map<?, ?>) providersField.get(ARouter.getInstance());
        for (Map.Entry<String, Object> e : replaced.entrySet()) {
            providers.remove(e.getKey());
            if (e.getValue() == null) {
                routes.remove(e.getKey());
            } else {
                routes.put(e.getKey(), e.getValue());
            }
        }
        replaced.clear();
    }
}
