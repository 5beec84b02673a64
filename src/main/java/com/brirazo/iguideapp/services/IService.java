package com.brirazo.iguideapp.services;

/**
 * A service held by the ServiceLocator under the type it reports.
 */
public interface IService {
    void init();

    Class<?> getType();
}
