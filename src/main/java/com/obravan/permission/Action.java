package com.obravan.permission;

/**
 * A step to run with the outcome of a permission request.
 */
public interface Action<T> {
    void onAction(T t);
}
