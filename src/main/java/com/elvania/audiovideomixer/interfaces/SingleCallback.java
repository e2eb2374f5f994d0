/*
 * Generic one-method callback taking a T argument and a V value.
 */
package com.elvania.audiovideomixer.interfaces;

public interface SingleCallback<T,V> {

    void onSingleCallback(T callbackName, V var);
}
