// Stand-in for AdMob's InitializationStatus: the ads SDK is ready.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
