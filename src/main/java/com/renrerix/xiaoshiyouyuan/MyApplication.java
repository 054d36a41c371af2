/*
 * Sets up app-wide services at process start and later obtains the device identifier from the
 * ZXManager SDK. onCreate registers two high-importance notification channels. It turns on WebView
 * remote debugging only for debuggable builds, then initializes the SDK with its own permission
 * dialog turned off. An activity then calls startDeviceSdk, which runs a permission check once;
 * either outcome leads to an asynchronous ID fetch. On success, the fetch stores the aids
 * "venderAid" field in the static vendorAid, readable through Companion.
 */
package com.renrerix.xiaoshiyouyuan;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.webkit.WebView;

import com.tencent.chat.flutter.push.tencent_cloud_chat_push.application.TencentCloudChatPushApplication;
import com.zx.sdk.api.PermissionCallback;
import com.zx.sdk.api.ZXID;
import com.zx.sdk.api.ZXIDListener;
import com.zx.sdk.api.ZXManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 启动时初始化通知通道与卓信 SDK，并提供获取卓信设备标识 ZXID 的入口。
 */
public final class MyApplication extends TencentCloudChatPushApplication {

    /**
     * Set before the permission check starts, so any later call returns early, including one made
     * while the check is still pending.
     */
    private boolean sdkBootstrapped;

    /**
     * Its accessors read and write the shared static vendorAid rather than any state of their own.
     */
    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final String getVendorAid() {
            return MyApplication.vendorAid;
        }

        public final void setVendorAid(@Nullable String aid) {
            MyApplication.vendorAid = aid;
        }
    }

    @NotNull
    public static final Companion Companion = new Companion();

    /**
     * Null until a fetch succeeds. It is set back to null if a later success carries no aids or no
     * "venderAid" key.
     */
    @Nullable
    public static String vendorAid;

    /**
     * The result arrives in the listener, not as a return value; a failure is only logged and
     * leaves vendorAid as it was.
     */
    private void fetchDeviceId() {
        ZXManager.getZXID(new ZXIDListener() {
            @Override
            public void onFailed(int code, @NotNull String msg) {
                Log.e("XSYX-ZXID-FAIL", "错误码: " + code + "\n错误信息: " + msg + "\nSDK版本: " + ZXManager.getVersion());
            }

            @Override
            public void onSuccess(@NotNull ZXID zxid) {
                JSONObject aids = zxid.getAids();
                // A null aids object yields null instead of throwing, and optString with a null
                // fallback gives null for a missing key.
                String vendorAidValue = aids != null ? aids.optString("venderAid", null) : null;
                // Overwrites any earlier value, even with null.
                Companion.setVendorAid(vendorAidValue);
                Log.d(
                        "XSYX-ZXID-OK",
                        "卓信ID: " + zxid.getValue()
                                + "\nappAid: " + (aids != null ? aids.optString("appAid", null) : null)
                                + "\nvendorAid: " + vendorAidValue
                                + "\nopenid: " + zxid.getOpenid()
                                + "\ntag 基础标签: " + zxid.getTags()
                                + "\n失效时间: " + zxid.getExpiredTime()
                                + "\nSDK版本: " + ZXManager.getVersion()
                                + "\naids 全部字段: " + aids);
            }
        });
    }

    /**
     * The ids "default_channel" and "tuikit" are what notifications must name to use these
     * settings; re-creating an existing channel on each start does not reset its user-changed
     * importance.
     */
    private void registerNotifyChannels() {
        NotificationManager nm = getSystemService(NotificationManager.class);
        NotificationChannel defaultCh = new NotificationChannel("default_channel", "默认通知", NotificationManager.IMPORTANCE_HIGH);
        defaultCh.setDescription("应用默认通知");
        defaultCh.enableVibration(true);
        defaultCh.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        nm.createNotificationChannel(defaultCh);

        NotificationChannel tuikitCh = new NotificationChannel("tuikit", "聊天消息", NotificationManager.IMPORTANCE_HIGH);
        tuikitCh.setDescription("聊天消息通知");
        tuikitCh.enableVibration(true);
        tuikitCh.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        nm.createNotificationChannel(tuikitCh);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first so the channels exist before any later code posts a notification.
        registerNotifyChannels();

        // The mask is non-zero only when the build is debuggable, so release builds keep WebView
        // debugging off.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        Log.d("XSYX-App", "onCreate: 初始化卓信 SDK");
        // 初始化卓信 SDK
        ZXManager.init(this);
        // 关闭 SDK 内部权限弹窗
        ZXManager.allowPermissionDialog(false);
    }

    /**
     * 只执行一次：检查授权，无论结果如何都获取设备标识。
     */
    public void startDeviceSdk(@NotNull Activity activity) {
        if (sdkBootstrapped) {
            return;
        }
        sdkBootstrapped = true;
        // The callback fires later; both branches fetch, so the ID request never depends on the
        // grant.
        ZXManager.checkPermission(activity, new PermissionCallback() {
            @Override
            public void onAuthorized() {
                Log.d("XSYX-App", "用户已授权");
                fetchDeviceId();
            }

            @Override
            public void onUnauthorized() {
                Log.e("XSYX-App", "用户未授权");
                // 未授权时仍尝试获取
                fetchDeviceId();
            }
        });
    }
}
