/*
 * Callback with no arguments; RealmDB.update runs one inside a write transaction.
 */
package com.sytato.kojicam.utils;

public interface OnBaseAction {
    void onAction();
}
