/*
 * Checks SDKWrapper under Robolectric. Each test calls a job with the JSON Unity would send,
 * answers any screen the job started through onActivityResult, and runs the main looper where the
 * job depends on posted work. It then decodes the JSON lines logged under the tag Unity and
 * compares their code fields with DradaRexSDK enum ordinals. The singleton, the store's catalogue
 * and purchases, and the Facebook token are all static, so start must reset them before every
 * test.
 */
package com.dradarex.sdkbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.facebook.AccessToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Drives SDKWrapper as Unity and its hosting activity do, and reads what Unity receives. */
@RunWith(RobolectricTestRunner.class)
public class SDKWrapperTest {
    /**
     * Carries all five keys that a share reads; shareType 0 is FBSHARE's ordinal.
     * cancelledOrMalformedShareIsReported drops imgName, content and shareType to get ERROR.
     */
    private static final String PHOTO_SHARE =
            "{\"contentUrl\":\"https://example.com/game\",\"tag\":\"#win\",\"imgName\":\"shot1\",\"content\":\"c\",\"shareType\":0}";

    private Activity activity;
    private SDKWrapper sdk;

    /** Each test is a fresh start of the app: no singleton yet, an empty store, no Facebook session. */
    @Before
    public void start() throws Exception {
        // Sets SDKWrapper's private static field instance to null, so the getInstance below starts
        // from no singleton. If the field is renamed, getDeclaredField throws NoSuchFieldException
        // and every test fails here.
        Field instance = SDKWrapper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The store's catalogue, owned purchases and buyerPays are static and shared by every
        // client in the process. A purchase left in OWNED would turn the next test's buy into
        // ITEM_ALREADY_OWNED.
        BillingClient.CATALOGUE.clear();
        BillingClient.OWNED.clear();
        BillingClient.buyerPays = false;
        // Without this, a token from an earlier Facebook login would let login answer from the
        // cache without starting the login screen.
        AccessToken.setCurrentAccessToken(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SDKWrapper.getInstance();
        // No idle follows init, so the rewarded ad is not loaded yet;
        // rewardedAdIsNotReadyUntilTheLoadLandsAndNeedsBothKeys depends on that, and the other ad
        // tests call idle() themselves.
        sdk.init(activity);
    }

    /** The JSON of each message that Unity received through the given method, in order. */
    private static List<JSONObject> unity(String method) throws JSONException {
        // Lines look like "DradaRexSDKListener.PayCallback {json}". The trailing space stops a
        // method name from matching a longer name that starts with it, and substring keeps only
        // the JSON.
        String prefix = "DradaRexSDKListener." + method + " ";
        List<JSONObject> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                // A matching line whose rest is not JSON throws JSONException and fails the test.
                answers.add(new JSONObject(item.msg.substring(prefix.length())));
            }
        }
        return answers;
    }

    private static JSONObject last(String method) throws JSONException {
        List<JSONObject> answers = unity(method);
        // When Unity got nothing through the method, get(-1) throws IndexOutOfBoundsException, so
        // a missing answer fails the test here.
        return answers.get(answers.size() - 1);
    }

    private static boolean logged(String tag, String text) {
        // Matches text anywhere in any line under the tag, so other words around it do not matter.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** Forwards the result of the screen that the last job started, as the hosting activity must. */
    private void answer(int resultCode, Intent data) {
        // getNextStartedActivityForResult removes the oldest screen not yet taken, so each call
        // answers a different screen. With none left it gives null, and requestCode throws
        // NullPointerException.
        sdk.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, resultCode, data);
    }

    private void idle() {
        // Runs every task already posted to the main looper; the tests show the rewarded ad loads
        // only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedAdGivesRewardThenCloseAndLoadsTheNext() throws Exception {
        // Without this idle the ad would answer NOTREADY, as the next test shows.
        idle();
        sdk.loadRewardAd("{\"pid\":\"player7\",\"extra\":\"level3\"}");
        List<JSONObject> answers = unity("RewardAdCallback");
        // Showing one ad yields two messages: OK with the reward text as token, then CLOSE.
        assertEquals(2, answers.size());
        assertEquals(DradaRexSDK.AD_CODE.OK.ordinal(), answers.get(0).getInt("code"));
        assertEquals("10 coins", answers.get(0).getString("token"));
        assertEquals(DradaRexSDK.AD_CODE.CLOSE.ordinal(), answers.get(1).getInt("code"));
        // pid and extra reach the ad as userId and customData.
        assertTrue(logged("RewardedAd", "userId=player7 customData=level3"));

        // After the close a new ad is ready only once the looper runs again. Its OK is the third
        // message overall, at index 2.
        idle();
        sdk.loadRewardAd("{\"pid\":\"player7\",\"extra\":\"level4\"}");
        assertEquals(DradaRexSDK.AD_CODE.OK.ordinal(), unity("RewardAdCallback").get(2).getInt("code"));
    }

    @Test
    public void rewardedAdIsNotReadyUntilTheLoadLandsAndNeedsBothKeys() throws Exception {
        sdk.loadRewardAd("{\"pid\":\"player7\",\"extra\":\"level3\"}");
        // Before any idle no ad has loaded, so the answer is NOTREADY.
        assertEquals(DradaRexSDK.AD_CODE.NOTREADY.ordinal(), last("RewardAdCallback").getInt("code"));
        sdk.loadRewardAd("{\"pid\":\"player7\"}");
        // With extra missing the answer is ERROR, even though pid is present.
        assertEquals(DradaRexSDK.AD_CODE.ERROR.ordinal(), last("RewardAdCallback").getInt("code"));

        idle();
        sdk.loadRewardAd("{\"pid\":\"player7\",\"extra\":\"level3\"}");
        // Index 2 follows NOTREADY and ERROR, so each call answered exactly once.
        assertEquals(DradaRexSDK.AD_CODE.OK.ordinal(), unity("RewardAdCallback").get(2).getInt("code"));
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() throws Exception {
        BillingClient.CATALOGUE.add("gems100");
        // buyerPays makes the store hand back a paid purchase; without it the buyer cancels.
        BillingClient.buyerPays = true;
        sdk.pay("cp-1", "gems100");
        JSONObject answer = last("PayCallback");
        assertEquals(DradaRexSDK.PAY_ERROR.OK.ordinal(), answer.getInt("code"));
        assertEquals("cp-1", answer.getString("orderId"));
        // transactionId is the store's order id, which starts with GPA., while orderId echoes the
        // game's own id, cp-1.
        assertTrue(answer.getString("transactionId").startsWith("GPA."));
        assertEquals(1, answer.getInt("quantity"));
        // verifyData is a JSON string inside the JSON and must be parsed again to reach the
        // purchase token.
        assertFalse(new JSONObject(answer.getString("verifyData")).getString("token").isEmpty());
        // An empty OWNED shows the purchase was consumed, so the product can be bought again.
        assertTrue(BillingClient.OWNED.isEmpty());
    }

    @Test
    public void unpaidOrUnlistedPurchaseIsRefused() throws Exception {
        BillingClient.CATALOGUE.add("gems100");
        sdk.pay("cp-1", "gems100");
        // start leaves buyerPays false, so the store reports USER_CANCELED and Unity sees
        // CANCELED.
        assertEquals(DradaRexSDK.PAY_ERROR.CANCELED.ordinal(), last("PayCallback").getInt("code"));
        sdk.pay("cp-2", "unknown");
        // A product missing from CATALOGUE gets no details and is answered UNAVAILABLE.
        assertEquals(DradaRexSDK.PAY_ERROR.UNAVAILABLE.ordinal(), last("PayCallback").getInt("code"));
        // Each failed pay answers exactly once.
        assertEquals(2, unity("PayCallback").size());
    }

    @Test
    public void ownedPurchaseIsRestoredWhenBoughtAgain() throws Exception {
        BillingClient.CATALOGUE.add("gems100");
        BillingClient.buyerPays = true;
        // An earlier run bought the product and stopped before consuming it.
        List<String> oldOrder = new ArrayList<>();
        // A second client with its own listener buys gems100 from the same static store and
        // records the order id, but never consumes it, so the purchase stays in OWNED.
        BillingClient earlier = BillingClient.newBuilder(activity)
                .setListener((result, purchases) -> oldOrder.add(purchases.get(0).getOrderId())).build();
        earlier.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(List.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId("gems100").setProductType("inapp").build())).build(),
                (result, details) -> earlier.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(List.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build())).build()));

        // The store now answers ITEM_ALREADY_OWNED. The OK carrying the old order id, together
        // with the empty OWNED, shows that the wrapper delivered and consumed the held purchase
        // instead of failing.
        sdk.pay("cp-2", "gems100");
        JSONObject answer = last("PayCallback");
        assertEquals(DradaRexSDK.PAY_ERROR.OK.ordinal(), answer.getInt("code"));
        assertEquals(oldOrder.get(0), answer.getString("transactionId"));
        assertTrue(BillingClient.OWNED.isEmpty());
    }

    @Test
    public void googleLoginReturnsTheIdToken() throws Exception {
        sdk.login("{\"accType\":0}");
        // The Google sign-in screen answers with the extra idToken, which Unity receives as token.
        answer(Activity.RESULT_OK, new Intent().putExtra("idToken", "google-id-token"));
        JSONObject answer = last("LoginCallback");
        assertEquals(DradaRexSDK.LOGIN_CODE.OK.ordinal(), answer.getInt("code"));
        assertEquals(DradaRexSDK.ACC_TYPE.GPACC.ordinal(), answer.getInt("accType"));
        assertEquals("google-id-token", answer.getString("token"));
    }

    @Test
    public void failedGoogleLoginAndBadJsonAreGoogleErrors() throws Exception {
        sdk.login("{\"accType\":0}");
        // RESULT_OK without idToken is an error, not a success with no token.
        answer(Activity.RESULT_OK, new Intent());
        // accType cannot be read from malformed JSON, yet the error is still reported as GPACC,
        // ordinal 0.
        sdk.login("{accType");
        for (JSONObject answer : unity("LoginCallback")) {
            assertEquals(DradaRexSDK.LOGIN_CODE.ERROR.ordinal(), answer.getInt("code"));
            assertEquals(DradaRexSDK.ACC_TYPE.GPACC.ordinal(), answer.getInt("accType"));
            assertFalse(answer.has("token"));
        }
        assertEquals(2, unity("LoginCallback").size());
    }

    @Test
    public void facebookLoginReturnsTheTokenThenAnswersFromTheCache() throws Exception {
        sdk.login("{\"accType\":1}");
        // The Facebook login screen answers with the extra token, which becomes the current
        // AccessToken.
        answer(Activity.RESULT_OK, new Intent().putExtra("token", "fb-token"));
        sdk.login("{\"accType\":1}");
        // The second login starts no screen and answers OK from the cached token.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        for (JSONObject answer : unity("LoginCallback")) {
            assertEquals(DradaRexSDK.LOGIN_CODE.OK.ordinal(), answer.getInt("code"));
            assertEquals(DradaRexSDK.ACC_TYPE.FBACC.ordinal(), answer.getInt("accType"));
            assertEquals("fb-token", answer.getString("token"));
        }
        assertEquals(2, unity("LoginCallback").size());
    }

    @Test
    public void cancelledFacebookLoginIsCanceled() throws Exception {
        sdk.login("{\"accType\":1}");
        // RESULT_CANCELED with no data maps to CANCELED, not ERROR.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(DradaRexSDK.LOGIN_CODE.CANCELED.ordinal(), last("LoginCallback").getInt("code"));
    }

    @Test
    public void logoutEndsTheFacebookSession() throws Exception {
        sdk.login("{\"accType\":1}");
        answer(Activity.RESULT_OK, new Intent().putExtra("token", "fb-token"));
        sdk.logout("{}");
        assertEquals(DradaRexSDK.LOGOUT_CODE.OK.ordinal(), last("LogoutCallback").getInt("code"));
        sdk.login("{\"accType\":1}");
        // Logout cleared the cached token, so the next login starts the Facebook login screen
        // again.
        assertEquals("com.facebook.LOGIN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void photoShareIsShownAndReported() throws Exception {
        sdk.share(PHOTO_SHARE);
        // The ShareDialog line shows a photo share carrying the URL, the hashtag and one photo.
        assertTrue(logged("ShareDialog", "SharePhotoContent https://example.com/game #win 1 photo(s)"));
        // The share screen answers success with the extra postId.
        answer(Activity.RESULT_OK, new Intent().putExtra("postId", "post-1"));
        JSONObject answer = last("ShareCallback");
        assertEquals(DradaRexSDK.SHARE_CODE.OK.ordinal(), answer.getInt("code"));
        assertEquals(DradaRexSDK.SHARE_TYPE.FBSHARE.ordinal(), answer.getInt("shareType"));
    }

    @Test
    public void cancelledOrMalformedShareIsReported() throws Exception {
        sdk.share(PHOTO_SHARE);
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(DradaRexSDK.SHARE_CODE.CANCELED.ordinal(), last("ShareCallback").getInt("code"));
        // Missing imgName, content and shareType make the request an ERROR.
        sdk.share("{\"contentUrl\":\"https://example.com/game\",\"tag\":\"#win\"}");
        assertEquals(DradaRexSDK.SHARE_CODE.ERROR.ordinal(), last("ShareCallback").getInt("code"));
    }

    @Test
    public void paymentReportCarriesValueAndOrder() throws Exception {
        sdk.submitPayResult("{\"usaPrice\":4.99,\"orderId\":\"order-9\"}");
        assertEquals(DradaRexSDK.PaySubmitCode.OK.ordinal(), last("OnSubmitPayResultCallback").getInt("code"));
        // usaPrice becomes the value of a USD purchase event, and orderId becomes its
        // transaction_id.
        assertTrue(logged("FirebaseAnalytics", "purchase currency=USD transaction_id=order-9 value=4.99"));
        // Without usaPrice the report is refused with ERROR.
        sdk.submitPayResult("{\"orderId\":\"order-9\"}");
        assertEquals(DradaRexSDK.PaySubmitCode.ERROR.ordinal(), last("OnSubmitPayResultCallback").getInt("code"));
    }

    @Test
    public void storeReviewRunsToItsEnd() {
        sdk.requestStoreReview("{}");
        // Passes only if the flow reaches the line it logs under the DradaRexSDK tag when it ends.
        assertTrue(logged("DradaRexSDK", "评价流程结束"));
    }
}
