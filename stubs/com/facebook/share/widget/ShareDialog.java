// Stand-in for the Facebook SDK's ShareDialog, playing Facebook's share screen: it logs what it
// shares under the tag "ShareDialog" and starts the screen for result; that screen answers with the
// new post's id in the extra "postId".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    static final int REQUEST_CODE = 1002;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true for any content type; the Facebook SDK checks whether that type can be shown on
     * the device.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, "postId", Sharer.Result::new, callback);
    }

    public void show(ShareContent content) {
        Log.i("ShareDialog", "share " + content);
        activity.startActivityForResult(new Intent("com.facebook.SHARE"), REQUEST_CODE);
    }
}
