/*
 * Stand-in for the ad network's banner sizes (stubs/).
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
