// Stand-in for AdMob's AdError: why an ad failed to show.
package com.google.android.gms.ads;

/**
 * Empty here; AdMob's AdError carries a code, message and domain.
 */
public class AdError {
}
