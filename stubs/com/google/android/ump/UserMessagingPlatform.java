// Stand-in for the consent SDK's UserMessagingPlatform: the consent form, shown when consent is not
// yet given, records the user's consent and is dismissed with no error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        // Shows no form and always records consent; the SDK's form lets the user choose.
        if (!information.canRequestAds()) {
            information.preferences.edit().putBoolean("given", true).apply();
        }
        listener.onConsentFormDismissed(null);
    }
}
