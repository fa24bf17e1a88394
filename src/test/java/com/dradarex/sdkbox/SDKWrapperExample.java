/*
 * Sends one request to every job in a single run and prints the messages that reached Unity.
 * Because buyerPays is left false, the gems100 purchase ends canceled, and every screen that a job
 * opens is closed with RESULT_CANCELED.
 */
package com.dradarex.sdkbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part, which is not to be had here: starts the plug-in in an Activity, calls each job
 * with JSON as Unity would, forwards each screen's result as the hosting activity must (a user who
 * closes it), and prints every message Unity receives. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKWrapperExample {
    private Activity activity;

    @Test
    public void run() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKWrapper sdk = SDKWrapper.getInstance();
        sdk.init(activity);
        // Runs the work that init posted to the main looper; per the tests, a rewarded ad asked
        // for after this has already loaded.
        shadowOf(Looper.getMainLooper()).idle();

        BillingClient.CATALOGUE.add("gems100");
        sdk.pay("order-1", "gems100");
        sdk.login("{\"accType\":0}");
        // Each job that opens a screen (the two logins and the share) must be followed by
        // closeScreen, which answers the oldest screen not yet answered.
        closeScreen(sdk);
        sdk.login("{\"accType\":1}");
        closeScreen(sdk);
        sdk.logout("{}");
        sdk.loadRewardAd("{\"pid\":\"player1\",\"extra\":\"level1\"}");
        sdk.share("{\"contentUrl\":\"https://example.com/game\",\"tag\":\"#win\",\"imgName\":\"shot1\","
                + "\"content\":\"I won\",\"shareType\":0}");
        closeScreen(sdk);
        sdk.submitPayResult("{\"usaPrice\":0.99,\"orderId\":\"order-1\"}");
        sdk.requestStoreReview("{}");

        // Prints only the tag Unity, so the plug-in's own log lines are left out.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println(item.msg);
        }
    }

    private void closeScreen(SDKWrapper sdk) {
        // When no screen is left to answer, this gives null and reading requestCode throws
        // NullPointerException.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        sdk.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
    }
}
