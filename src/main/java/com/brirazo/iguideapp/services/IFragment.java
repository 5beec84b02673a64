package com.brirazo.iguideapp.services;

/**
 * A fragment shown in MainActivity's container. Returns true when it consumed the back press.
 */
public interface IFragment {
    boolean onBackButtonPressed();
}
