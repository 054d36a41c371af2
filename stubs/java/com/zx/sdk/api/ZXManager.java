// Stand-in for the ZX device-ID SDK, which no registry serves: derives the IDs on the device itself,
// as name-based UUIDs of its ANDROID_ID and the app's package name, and answers on the caller's thread.
package com.zx.sdk.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class ZXManager {
    private static final long VALID_MILLIS = 24L * 60 * 60 * 1000;
    private static Context context;

    private ZXManager() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** The stand-in shows no dialog of its own either way. */
    public static void allowPermissionDialog(boolean allow) {
    }

    public static String getVersion() {
        return "stub-1.0";
    }

    public static void checkPermission(Activity activity, PermissionCallback callback) {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            callback.onAuthorized();
        } else {
            callback.onUnauthorized();
        }
    }

    public static void getZXID(ZXIDListener listener) {
        if (context == null) {
            listener.onFailed(-1, "ZXManager.init was not called");
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            listener.onFailed(-2, "the device has no ANDROID_ID");
            return;
        }
        String appAid = uuid("app:" + context.getPackageName() + ":" + androidId);
        try {
            JSONObject aids = new JSONObject()
                    .put("appAid", appAid)
                    .put("venderAid", uuid("vender:" + androidId));
            listener.onSuccess(new ZXID(uuid("zxid:" + androidId), aids, appAid,
                    System.currentTimeMillis() + VALID_MILLIS));
        } catch (JSONException e) {
            listener.onFailed(-3, e.getMessage());
        }
    }

    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
