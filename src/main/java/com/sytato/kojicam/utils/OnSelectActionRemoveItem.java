/*
 * Callback that receives the chosen item as a plain Object.
 */
package com.sytato.kojicam.utils;

public interface OnSelectActionRemoveItem {
    void onSelect(Object item);
}
