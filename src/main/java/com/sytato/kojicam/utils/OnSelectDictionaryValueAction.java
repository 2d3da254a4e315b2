/*
 * Callback given a chosen entry's Long id and its typed value.
 */
package com.sytato.kojicam.utils;

public interface OnSelectDictionaryValueAction<T> {
    void onSelect(Long id, T value);
}
