package com.brirazo.iguideapp.services;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one service per type. Adding a service of a type already held replaces it.
 */
public class ServiceLocator {

    private static final Map<Class<?>, IService> services = new HashMap<>();

    public static void addService(IService service) {
        services.put(service.getType(), service);
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
