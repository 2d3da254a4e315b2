/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package com.sytato.kojicam;

public interface OnBackPressedListener {
}
