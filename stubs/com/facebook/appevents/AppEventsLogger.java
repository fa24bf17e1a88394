// Stand-in for the Facebook SDK's AppEventsLogger, playing Facebook's analytics server: it logs each
// event under the tag "AppEventsLogger".
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        // Sends nothing; the SDK queues the event for upload to Facebook.
        Log.i("AppEventsLogger", "purchase " + purchaseAmount + " " + currency);
    }
}
