/*
 * A smoke run that asserts nothing and only prints: it launches MainActivity, boots the device
 * SDK, subscribes to device-ID events and prints each one, then prints whether notifications are
 * enabled.
 */
package com.renrerix.xiaoshiyouyuan

import android.provider.Settings
import io.flutter.plugin.common.EventChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.random.Random

/** Starts the app as Android does, then talks to it as the Dart side does: `mvn test -Dtest=AppStart`. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        // A fresh random 64-bit ANDROID_ID each run, as unsigned hex, so ZXManager derives new IDs
        // from it every time.
        val androidId = Random.nextLong().toULong().toString(16)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, androidId)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val messenger = activity.flutterEngine.dartExecutor.binaryMessenger
        messenger.callFromDart("com.renrerix.xiaoshiyouyuan/xsyx_device_id", "bootDeviceSdk", null)
        messenger.listenFromDart("com.renrerix.xiaoshiyouyuan/xsyx_device_id_events", null,
            EventChannel.EventSink { println("device ID: $it") })
        println("queryNotifyEnabled: " +
            messenger.callFromDart("com.renrerix.xiaoshiyouyuan/xsyx_notify_settings", "queryNotifyEnabled", null).value)
    }
}
