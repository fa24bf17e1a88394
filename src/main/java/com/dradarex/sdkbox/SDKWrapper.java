/*
 * Connects a Unity game to Google Play Billing, Google and Facebook sign-in, Facebook sharing,
 * consent-gated rewarded ads, purchase analytics and the in-app review flow. Unity calls public
 * methods on the single instance. init must run first with the hosting Activity, because every
 * feature uses the context and clients it creates. The Activity must also forward onActivityResult
 * so sign-in and share results arrive. A purchase moves from pay through the product query, the
 * billing flow and the purchases-updated listener to consumption. The Unity order id saved in
 * default SharedPreferences is attached to the final PayCallback.
 */
package com.dradarex.sdkbox;

import static com.dradarex.sdkbox.DradaRexSDK.log;
import static com.dradarex.sdkbox.DradaRexSDK.logError;
import static com.dradarex.sdkbox.DradaRexSDK.logWarn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dradarex.sdkbox.DradaRexSDK.ACC_TYPE;
import com.dradarex.sdkbox.DradaRexSDK.AD_CODE;
import com.dradarex.sdkbox.DradaRexSDK.LOGIN_CODE;
import com.dradarex.sdkbox.DradaRexSDK.LOGOUT_CODE;
import com.dradarex.sdkbox.DradaRexSDK.PAY_ERROR;
import com.dradarex.sdkbox.DradaRexSDK.PaySubmitCode;
import com.dradarex.sdkbox.DradaRexSDK.SHARE_CODE;
import com.dradarex.sdkbox.DradaRexSDK.SHARE_TYPE;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton bridge between the Android SDKs and Unity. Every result goes back as a JSON string
 * through UnitySendMessage to the object DradaRexSDKListener, with one method per feature. Codes are
 * sent as enum ordinals, so reordering those enums changes the numbers Unity receives.
 */
public class SDKWrapper {

    //region 字段
    private static SDKWrapper instance;
    /**
     * Activity passed to init, used for preferences, the billing flow, sign-in intents, and ad
     * loading and showing; it stays null until init runs.
     */
    private Activity context;
    /**
     * Tag for ad and consent messages written with android.util.Log, unlike the rest of the class,
     * which logs through the DradaRexSDK helpers.
     */
    private final String TAG = "ADMOB";

    /**
     * Built in init with mPurchasesUpdatedListener attached but not connected there; pay opens the
     * connection on first use when the client is not ready.
     */
    private BillingClient mBillingclient;
    /**
     * Created in the constructor so it already exists when init hands it to the BillingClient
     * builder.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener;
    /**
     * One manager serves both the Facebook login callback and the share callback; onActivityResult
     * feeds every activity result into it.
     */
    private CallbackManager callbackManager;
    GoogleSignInClient mGoogleSignInClient;
    ShareDialog shareDialog;

    /**
     * Holds at most one loaded rewarded ad; null means none is ready. It is cleared after a
     * dismissal or a failed show so the same ad is never shown twice.
     */
    private RewardedAd rewardedAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    AppEventsLogger fbLogger;

    /**
     * Set in init and read by preloadAd, so no ad work can happen before init.
     */
    private ConsentInformation consentInformation;

    /**
     * Request code sent with the Google sign-in intent and matched in onActivityResult; it must
     * differ from other request codes the host Activity routes there.
     */
    private static final int REQ_ONE_TAP = 2;
    /**
     * init can reach initializeMobileAdsSdk twice: once right away when consent from an earlier
     * session already allows ads, and again after the consent form. This flag lets
     * MobileAds.initialize run only once.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * True while a rewarded-ad load is in flight, so repeated preloadAd calls don't start parallel
     * loads; both load callbacks reset it.
     */
    private boolean inLoadAd;
    //endregion


    //region 生命周期
    private SDKWrapper(){
        //支付回掉
        mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
            // Any response with a non-empty list is handled only when the code is OK. Then every
            // PURCHASED item is consumed, and Unity hears of success only after consumption;
            // pending items are skipped. A non-OK code with a non-empty list sends nothing.
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                log("支付状态更新" + billingResult.toString());
                if (list != null && list.size() > 0) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //处理消耗操作
                        for (Purchase purchase : list) {
                            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                consumePurchase(purchase);
                            }
                        }
                    }
                } else {
                    // With no purchases, the billing code becomes a PAY_ERROR. For example,
                    // USER_CANCELED sends CANCELED and SERVICE_DISCONNECTED sends TIMEOUT. Codes
                    // not listed here, such as OK with an empty list, send no PayCallback.
                    switch (billingResult.getResponseCode()) {
                        case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                        case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: {
                            payCallback(PAY_ERROR.UNAVAILABLE, null);
                            break;
                        }
                        case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                        case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: {
                            payCallback(PAY_ERROR.TIMEOUT, null);
                            break;
                        }
                        case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: {
                            payCallback(PAY_ERROR.UNAVAILABLE, null);
                            break;
                        }
                        case BillingClient.BillingResponseCode.DEVELOPER_ERROR: {
                            payCallback(PAY_ERROR.ERROR, null);
                            break;
                        }
                        case BillingClient.BillingResponseCode.USER_CANCELED: {
                            payCallback(PAY_ERROR.CANCELED, null);
                            break;
                        }
                        case BillingClient.BillingResponseCode.ERROR: {
                            payCallback(PAY_ERROR.ERROR, null);
                            break;
                        }
                        // An earlier purchase of this product was never consumed; queryPurchases
                        // finds and consumes it, which sends an OK PayCallback and lets the
                        // product be bought again.
                        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                            queryPurchases();
                            break;
                        }
                        case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: {
                            payCallback(PAY_ERROR.ITEM_UNAVAILABLE, null);
                            break;
                        }
                    }
                }
            }
        };
    }

    /**
     * Must run before any other method, with the Activity that will also forward onActivityResult.
     * The billing client is built here but connected lazily in pay. The consent update runs
     * asynchronously, so ads may start either from its callback or from the check at the end of
     * this method.
     */
    public void init(Activity activity) {
        this.context = activity;
        //初始化facebook 用于facebook 分享 和purchase
        fbLogger= AppEventsLogger.newLogger(activity);
        //初始化Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        //初始化Google 一键登陆
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

        //初始化谷歌支付
        mBillingclient = BillingClient.newBuilder(activity)
                .setListener(mPurchasesUpdatedListener)
                .enablePendingPurchases() //支持待处理的交易
                .build();

        // Created before the login and share callbacks below, because both registrations take it.
        callbackManager = CallbackManager.Factory.create();

        //初始化 facebook 登陆SDK
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginCallback(LOGIN_CODE.OK,ACC_TYPE.FBACC, loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                loginCallback(LOGIN_CODE.CANCELED,ACC_TYPE.FBACC, null);
            }

            @Override
            public void onError(FacebookException error) {
                loginCallback(LOGIN_CODE.ERROR,ACC_TYPE.FBACC, null);
            }
        });

        //初始化 Facebook 分享SDK
        shareDialog=new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                shareCallback(SHARE_CODE.OK,SHARE_TYPE.FBSHARE,null);
            }

            @Override
            public void onCancel() {
                shareCallback(SHARE_CODE.CANCELED,SHARE_TYPE.FBSHARE,null);
            }

            @Override
            public void onError(FacebookException error) {
                logError("分享失败 " + error.getLocalizedMessage());
                shareCallback(SHARE_CODE.ERROR,SHARE_TYPE.FBSHARE, null);
            }
        });

        //初始化 admob 广告SDK
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                //如果应用包含未到法定年龄的用户，则设为 true
                .setTagForUnderAgeOfConsent(false)
                .build();

        // 指定此用户的同意需求。
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // After consent info updates, the form is shown only if required. Ads start when consent
        // then permits; errors from either step are only logged, so ads just stay off.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    Log.w(TAG, String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }
                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            });
                },
                requestConsentError -> {
                    // 同意信息更新失败时记录错误。
                    Log.w(TAG, String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // Covers consent already granted in an earlier session, so ads start without waiting for
        // the asynchronous update above.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    /**
     * The getAndSet guard makes only the first caller proceed. The first rewarded ad is preloaded
     * once the SDK reports initialization complete.
     */
    private void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // 初始化 Google Mobile SDK
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                preloadAd();
            }
        });
    }

    /**
     * Lazy creation without synchronization, so a single instance is guaranteed only when the
     * first call comes from one thread.
     */
    public static SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }
    //endregion

    //region 支付
    private void payCallback(PAY_ERROR code, Purchase purchase) {
        // Sends {"code":n,"orderId":id}. On OK with a purchase it adds transactionId, quantity and
        // verifyData. verifyData is a JSON string holding the purchase token, not a nested object,
        // so Unity must parse it a second time.
        try {
            JSONObject json = new JSONObject(); //{ code = 0, orderId = 2323 232323}
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // This is whatever order id launchBillingFlow saved last, or "" if none was ever
            // saved. Purchases recovered by queryPurchases therefore carry the most recent id, not
            // necessarily their own.
            String orderId = sp.getString("orderId", "");
            log("发起支付回调 储存的订单号: " + orderId);
            json.put("code", code.ordinal());
            json.put("orderId", orderId);
            if (code == PAY_ERROR.OK && purchase != null) {
                json.put("transactionId", purchase.getOrderId());
                json.put("quantity", purchase.getQuantity());
                JSONObject verifyData = new JSONObject();
                verifyData.put("token", purchase.getPurchaseToken());
                json.put("verifyData", String.valueOf(verifyData));
                log("谷歌支付结果 ：" + purchase.toString());
            }
            String jsonStr = json.toString();
            log("支付回调 " + jsonStr);
            UnityPlayer.UnitySendMessage("DradaRexSDKListener", "PayCallback", jsonStr);
        } catch (Exception e) {
            logError("支付结果参数序列化失败 " + e.toString());
        }
    }

    //查询商品信息
    void querySkuDetailsAsync(String cporder,String productid) {
        //准备查询商品的sku数组
        List<QueryProductDetailsParams.Product> productLists = new ArrayList<QueryProductDetailsParams.Product>();
        // Exactly one product is queried, typed "inapp", so only one-time products are found here,
        // not subscriptions.
        productLists.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productid)
                        .setProductType("inapp").build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productLists).build();
        // A null or empty product list sends UNAVAILABLE. An OK result launches the billing flow
        // for every returned product whose id matches. A non-OK code with a non-empty list sends
        // nothing to Unity.
        mBillingclient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                        log("查询商品信息返回 " + billingResult.toString() + "商品数量" + list.size());
                        if (billingResult == null || list == null || list.size() == 0) {
                            payCallback(PAY_ERROR.UNAVAILABLE, null);
                            return;
                        } else if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            //Process the result
                            for (ProductDetails productDetails : list) {
                                // Products are matched by exact id, so a case or spelling
                                // difference from the console id means no billing flow starts.
                                if (productid.equals(productDetails.getProductId())) {
                                    log("唤起谷歌支付");
                                    launchBillingFlow(cporder, productDetails);
                                }
                            }
                        }

                    }
                }
        );
    }

    /**
     * Saves the Unity order id before opening the purchase dialog, so payCallback can read it back
     * when the result arrives asynchronously.
     */
    void launchBillingFlow(String cporder,ProductDetails productDetails) {
        log("发起支付 储存订单号: " + cporder);
        // commit writes synchronously, so the id is stored before the billing flow opens; the
        // reread below only logs it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("orderId", cporder).commit();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String orderId = sp.getString("orderId", "");
        log("发起支付 储存的订单号: " + orderId);

        List<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<BillingFlowParams.ProductDetailsParams>();
        productList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
        );
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productList)
                .build();
// Launch the billing flow
        BillingResult billingResult = mBillingclient.launchBillingFlow(context, flowParams);
        // Only a failure to launch is reported here; the actual purchase outcome arrives later
        // through onPurchasesUpdated.
        if (billingResult.getResponseCode()!=BillingClient.BillingResponseCode.OK || billingResult == null ) {
            payCallback(PAY_ERROR.ERROR, null);
            log("发起支付失败: ");
            return;
        }
    }

    /**
     * Consumption is what makes a one-time product purchasable again, and Unity receives OK only
     * from its listener. Only an ERROR response counts as failure; any other response code is
     * reported as OK with the purchase attached.
     */
    public void consumePurchase(Purchase purchase) {
        if (mBillingclient != null && purchase != null) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                log("消耗商品：商品id：" + purchase.getSkus() + "商品OrderId：" + purchase.getOrderId() + "token:" + purchase.getPurchaseToken());
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                            payCallback(PAY_ERROR.ERROR, null);
                            logWarn("消费商品失败: " + purchaseToken);
                        } else {
                            log("消费成功: " + purchase.toString());
                            payCallback(PAY_ERROR.OK, purchase);
                        }
                    }
                };
                mBillingclient.consumeAsync(consumeParams, listener);
            }
        }
    }

    /**
     * Lists owned one-time purchases and consumes each PURCHASED one. Each consumption sends its
     * own PayCallback, so several unconsumed items produce several callbacks.
     */
    private void queryPurchases() {
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (list != null) {
                        for (Purchase purchase : list) {
                            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                consumePurchase(purchase);
                            }
                        }
                    }
                }
            }
        };
        mBillingclient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build(),
                purchasesResponseListener
        );
    }

    /**
     * Entry point for buying. When the client is ready, the product is queried at once; otherwise
     * a connection starts and the query runs after setup succeeds. A failed setup is only logged
     * and sends no PayCallback; a later disconnect sends TIMEOUT.
     */
    public void pay(String cporder, String productId) {
        if (mBillingclient != null && mBillingclient.isReady()) {
            log("开始查询商品信息 " + productId);
            querySkuDetailsAsync(cporder,productId);
        } else {
            log("谷歌支付还未准备好,手动连接 " + productId);
            mBillingclient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        log("开始查询商品信息 " + productId);
                        querySkuDetailsAsync(cporder,productId);
                    } else {
                        logError("支付异常,无法唤起 错误码" + billingResult);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    log("链接支付服务器失败");
                    payCallback(PAY_ERROR.TIMEOUT, null);
                }
            });
        }
    }
    //endregion

    //region 登陆账号

    public void login(String data) {
        // Expects {"accType":n} compared against ACC_TYPE ordinals. Google starts the sign-in
        // intent, and its result comes through onActivityResult. Facebook reuses a current
        // unexpired token without UI, or else asks for public_profile and answers through the
        // callback from init. Any other accType is only logged and gets no LoginCallback.
        try {
            JSONObject unityData = new JSONObject(data);
            int accType = unityData.getInt("accType");
            if (accType == ACC_TYPE.GPACC.ordinal()) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                context.startActivityForResult(signInIntent, REQ_ONE_TAP);
            } else if (accType==ACC_TYPE.FBACC.ordinal()){
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                if(isLoggedIn){
                    loginCallback(LOGIN_CODE.OK,ACC_TYPE.FBACC, accessToken.getToken());
                } else {
                    LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList("public_profile"));
                }

            } else{
                logWarn("谷歌登陆失败 错误的账号渠道" + accType);
            }
        } catch (JSONException e) {
            logWarn("谷歌登陆失败 参数序列化失败" + e.toString());
            // A malformed request is always reported as a Google account error, whichever account
            // type Unity asked for.
            loginCallback(LOGIN_CODE.ERROR,ACC_TYPE.GPACC,null);
            return;
        }
    }

    /**
     * The host Activity must forward every result here. The Facebook manager sees all of them
     * first, and only REQ_ONE_TAP results are read as Google sign-in.
     */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_ONE_TAP) {
            //一键登陆的回调
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, so
                // cancellation reaches Unity as ERROR rather than CANCELED.
                GoogleSignInAccount acct = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                String idToken = acct.getIdToken();
                if (idToken != null && idToken != "") {
                    loginCallback(LOGIN_CODE.OK,ACC_TYPE.GPACC,idToken);
                } else {
                    loginCallback(LOGIN_CODE.ERROR,ACC_TYPE.GPACC, null);
                }

            } catch (ApiException e) {
                logWarn("谷歌登陆失败3" + e.toString());
                loginCallback(LOGIN_CODE.ERROR,ACC_TYPE.GPACC, null);
            }
        }
    }

    /**
     * Sends {"code":n,"accType":m} plus "token" only for OK with a non-null token; failures never
     * carry a token.
     */
    public void loginCallback(LOGIN_CODE code,ACC_TYPE accType, String token) {
        try {
            JSONObject json = new JSONObject(); //{ code = 0, token = string}
            log("发起登陆回调 code: " + code);
            json.put("code", code.ordinal());
            json.put("accType",accType.ordinal());
            // 日志中不输出登陆token
            log("GP登陆回调 " + json.toString());
            if (code == LOGIN_CODE.OK && token!=null) {
                json.put("token", token);
            }
            String jsonStr = json.toString();
            UnityPlayer.UnitySendMessage("DradaRexSDKListener", "LoginCallback", jsonStr);
        } catch (Exception e) {
            logError("支付结果参数序列化失败 " + e.toString());
        }
    }

    //endregion

    //region 广告
    public void preloadAd() {
        // Does nothing without ad consent. It loads only when no ad is cached and none is loading,
        // so calling it often is harmless. A failed load is not retried here; the next attempt
        // comes from later show paths.
        if(!consentInformation.canRequestAds()){
            return;
        }
        if (rewardedAd==null&&!inLoadAd) {
            inLoadAd=true;
            AdRequest adRequest = new AdRequest.Builder().build();

            // The callbacks fill or clear the cached ad and always drop the in-flight flag, so a
            // later preloadAd can start again.
            RewardedAd.load(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd = null;
                            inLoadAd = false;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            inLoadAd = false;
                            Log.d(TAG, "Ad was loaded.");
                        }
                    });
        }
    }

    /**
     * Shows the cached ad rather than loading one. The data must contain both "pid" and "extra",
     * or Unity gets ERROR. pid becomes the server-side verification user id and extra its custom
     * data, so the ad network's server reward callback carries both.
     */
    public void loadRewardAd(String data){
        String pid="",extra="";
        try {
            JSONObject unityData = new JSONObject(data);
            pid=unityData.getString("pid");
            extra=unityData.getString("extra");
        } catch (JSONException e) {
            logError("广告参数序列化失败 "+e.toString());
            rewardAdCallback(AD_CODE.ERROR,null);
            return;
        }
        if (rewardedAd != null) {
            ServerSideVerificationOptions options=new ServerSideVerificationOptions.Builder()
                    .setCustomData(extra)
                    .setUserId(pid)
                    .build();
            rewardedAd.setServerSideVerificationOptions(options);
            // CLOSE is sent on every dismissal, whether or not a reward was earned, so a fully
            // watched ad gives Unity both an OK and a CLOSE.
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    rewardedAd = null;
                    // A show failure drops the unusable ad, reports ERROR, and starts loading a
                    // replacement.
                    rewardAdCallback(AD_CODE.ERROR,null);
                    preloadAd();
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d(TAG, "Ad recorded an impression.");
                }

                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Log.d(TAG, "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // The ad reference is cleared so the same ad isn't shown a second time.
                    Log.d(TAG, "Ad dismissed fullscreen content.");
                    // CLOSE is sent before the ad reference is cleared, then the next ad is
                    // preloaded so a later call can show immediately.
                    rewardAdCallback(AD_CODE.CLOSE,null);
                    rewardedAd = null;
                    preloadAd();
                }
            });

            // The reward listener sends OK with the reward item's toString text as the token.
            rewardedAd.show(context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    // The token is the text of RewardItem.toString(), not a structured amount and
                    // type.
                    rewardAdCallback(AD_CODE.OK,rewardItem.toString());
                }
            });
        } else {
            // With no ad cached, Unity gets NOTREADY and a load starts, so a retry after it
            // finishes can succeed.
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
            rewardAdCallback(AD_CODE.NOTREADY,null);
            preloadAd();
        }
    }

    /**
     * Sends {"code":n}, adding "token" only for OK with a non-null token.
     */
    public void rewardAdCallback(AD_CODE code, String token) {
        try {
            JSONObject json = new JSONObject(); //{ code = 0, token = string}
            log("发起广告回调 code: " + code);
            json.put("code", code.ordinal());
            if (code == AD_CODE.OK && token != null) {
                json.put("token", token);
            }
            String jsonStr = json.toString();
            log("adMob广告回调 " + jsonStr);
            UnityPlayer.UnitySendMessage("DradaRexSDKListener", "RewardAdCallback", jsonStr);
        } catch (Exception e) {
            logError("adMob广告结果参数序列化失败 " + e.toString());
        }
    }

    //endregion

    //region 登出
    public void logout(String data) {
        // Signs out of both providers whatever account was used and ignores any exception. Google
        // signOut returns a task that isn't awaited, so LogoutCallback always reports OK, possibly
        // before sign-out finishes.
        try{
            mGoogleSignInClient.signOut();
            LoginManager.getInstance().logOut();
        }catch (Exception e){

        }

        try {
            JSONObject json = new JSONObject(); //{ code = 0 }
            json.put("code", LOGOUT_CODE.OK.ordinal());
            String jsonStr = json.toString();
            log("GP登出回调 " + jsonStr);
            UnityPlayer.UnitySendMessage("DradaRexSDKListener", "LogoutCallback", jsonStr);
        } catch (Exception e) {
            logError("GP登出参数序列化失败 " + e.toString());
        }
    }
    //endregion

    //region 分享
    public void share(String data) {
        // Needs contentUrl, tag, imgName, content and shareType; a missing key sends ERROR.
        // content is read only to require the key. The image is read from the app's external
        // ScreenShot folder, so imgName "shot1" resolves to .../ScreenShot/shot1.png. Only FBSHARE
        // is handled; any other shareType gets no callback.
        String imgPath = "";
        int shareType=0;
        try {
            JSONObject unityData = new JSONObject(data);
            String contentUrl=unityData.getString("contentUrl");
            String tag=unityData.getString("tag");
            String imgName=unityData.getString("imgName");
            unityData.getString("content");
            imgPath=context.getExternalFilesDir("ScreenShot").getAbsolutePath()+"/"+imgName+".png";
            shareType=unityData.getInt("shareType");

            if(shareType==SHARE_TYPE.FBSHARE.ordinal()){
                // Photo sharing is preferred. If it can't be shown, a link share with the same
                // hashtag and URL but no image is used, and if neither can be shown Unity gets
                // UNAVAILABLE. Dialog results return through the share callback registered in
                // init.
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    // BitmapFactory.decodeFile returns null when the file is missing or can't be
                    // decoded, and that null goes into the photo builder as is.
                    Bitmap image = BitmapFactory.decodeFile(imgPath);
                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(image)
                            .build();

                    ShareHashtag shareHashtag = new ShareHashtag.Builder()
                            .setHashtag(tag)
                            .build();
                    SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .setShareHashtag(shareHashtag)
                            .setContentUrl(Uri.parse(contentUrl))
                            .build();
                    shareDialog.show(sharePhotoContent);
                }else if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareHashtag shareHashtag = new ShareHashtag.Builder()
                            .setHashtag(tag)
                            .build();
                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                            .setShareHashtag(shareHashtag)
                            .setContentUrl(Uri.parse(contentUrl))
                            .build();
                    shareDialog.show(shareLinkContent);
                }else {
                    shareCallback(SHARE_CODE.UNAVAILABLE,SHARE_TYPE.FBSHARE,null);
                }
            }
        } catch (JSONException e) {
            logError("分享的参数序列化失败"+e.toString());
            shareCallback(SHARE_CODE.ERROR,SHARE_TYPE.FBSHARE,null);
        }


    }

    /**
     * Sends {"code":n,"shareType":m}, adding "token" only for OK with a non-null token.
     */
    public void shareCallback(SHARE_CODE code, SHARE_TYPE shareType, String token) {
        try {
            JSONObject json = new JSONObject(); //{ code = 0, shareType = 0, token = string}
            log("发起分享回调 code: " + code);
            json.put("code", code.ordinal());
            json.put("shareType",shareType.ordinal());
            if (code == SHARE_CODE.OK && token!=null) {
                json.put("token", token);
            }
            String jsonStr = json.toString();
            log("GP分享回调 " + jsonStr);
            UnityPlayer.UnitySendMessage("DradaRexSDKListener", "ShareCallback", jsonStr);
        } catch (Exception e) {
            logError("分享参数序列化失败 " + e.toString());
        }
    }

    //endregion

    //region 打点统计
    public void submitPayResult(String data){
        // Expects {"usaPrice":number,"orderId":string} and reports one purchase in USD to both
        // Firebase and Facebook. For example, usaPrice 4.99 becomes the string value "4.99" and
        // the amount BigDecimal 4.99. Any exception, including a missing key, sends ERROR to
        // Unity.
        try {
            JSONObject unityData = new JSONObject(data);
            double usaPrice=unityData.getDouble("usaPrice");
            String orderID=unityData.getString("orderId");
            Bundle params = new Bundle();
            params.putString("currency", "USD");
            params.putString("value", String.valueOf(usaPrice));
            params.putString("transaction_id", orderID);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
            fbLogger.logPurchase(BigDecimal.valueOf(usaPrice), Currency.getInstance("USD"));
            log("上报支付结果 "+BigDecimal.valueOf(usaPrice));
            submitPayResultCallback(PaySubmitCode.OK,null);

        } catch (Exception e) {
            submitPayResultCallback(PaySubmitCode.ERROR,null);
            log("上报消费接口参数序列化失败 "+e.toString());
        }
    }

    /**
     * The JSON carries only the code; the orderID argument is not added to it.
     */
    public void submitPayResultCallback(PaySubmitCode code, String orderID) {
        try {
            JSONObject json = new JSONObject();
            log("发起支付数据上报回调 code: " + code);
            json.put("code", code.ordinal());
            String jsonStr = json.toString();
            log("发起支付数据上报回调 " + jsonStr);
            UnityPlayer.UnitySendMessage("DradaRexSDKListener", "OnSubmitPayResultCallback", jsonStr);
        } catch (Exception e) {
            log("发起支付数据上报回调参数序列化失败 " + e.toString());
        }
    }
    //endregion

    //region 评论
    public void requestStoreReview(String data){
        // Requests a ReviewInfo, then launches the review flow with it. Both outcomes are only
        // logged and Unity gets no callback, since the review API doesn't report whether a review
        // was written.
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(context, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.

                    log("评价流程结束 ");
                });
            } else {
                // There was some problem, log or handle the error code.
                ((ReviewException) task.getException()).getErrorCode();
                // Reaching here means the ReviewInfo request failed; the error code is read and
                // the failure is only logged.
                log("评价任务请求失败 ");
            }
        });
    }


    //endregion






}
