/*
 * Drives MainActivity under Robolectric the way the Dart side would: each test launches the
 * activity, calls channel methods by name through call, and reads the replies (value, errorCode,
 * notImplemented) or what the app sent toward Dart through sent. Shadows take the place of
 * Settings, NotificationManager, DownloadManager, the package manager and started activities.
 * forgetLastTest clears static state before each test, because that state outlives a test's
 * activity.
 */
package com.renrerix.xiaoshiyouyuan

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import androidx.core.content.FileProvider
import com.zx.sdk.api.ZXID
import com.zx.sdk.api.ZXIDListener
import com.zx.sdk.api.ZXManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

/** Each job of MainActivity's channels, called as the Dart side calls it. */
@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by launch; activity and messenger read through it, so every test must call launch before
     * call, sent or listenFromDart.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val messenger get() = activity.flutterEngine.dartExecutor.binaryMessenger
    private val events = "com.renrerix.xiaoshiyouyuan/xsyx_device_id_events"

    @Before
    fun forgetLastTest() {
        // vendorAid is static, so an aid cached by an earlier test would otherwise carry into this
        // one and change the null checks.
        MyApplication.vendorAid = null
        // FileProvider keeps its roots, the last test's folders, in a static cache.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    private fun launch(intent: Intent? = null) {
        // setup() runs create through resume, so the engine exists and configureFlutterEngine has
        // registered every channel before the first call.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    private fun call(channel: String, method: String, arguments: Any? = null) =
        messenger.callFromDart("com.renrerix.xiaoshiyouyuan/$channel", method, arguments)

    private fun setAndroidId(id: String) = Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, id)

    /**
     * Method and arguments of each invokeMethod the app made toward Dart, in send order.
     */
    private fun sent() = messenger.sentToDart.map { it.call.method to it.call.arguments }

    /**
     * Flattens an intent into "action data package-extra type flags" so an expected intent
     * compares as one string; a null intent, when nothing was started, gives null.
     */
    private fun describe(intent: Intent?) =
        intent?.run { "$action $data ${getStringExtra(Settings.EXTRA_APP_PACKAGE)} $type $flags" }

    @Test
    fun deviceIdReachesTheDartSide() {
        // ZXManager derives its aids from ANDROID_ID, so the ID has to be set before launch.
        setAndroidId("5a3c9e0d1f2b4a67")
        launch()
        var vender: String? = null
        // ZXManager answers on the calling thread, so vender already holds the expected venderAid
        // when the assertions run.
        ZXManager.getZXID(object : ZXIDListener {
            override fun onFailed(code: Int, msg: String) = Unit
            override fun onSuccess(zxid: ZXID) { vender = zxid.aids.getString("venderAid") }
        })
        assertEquals(true, call("xsyx_device_id", "bootDeviceSdk").value)
        assertEquals(vender, call("xsyx_device_id", "readDeviceAid").value)
        val received = mutableListOf<Any?>()
        // A subscription made after boot gets the already known aid at once, exactly one time.
        messenger.listenFromDart(events, null) { received += it }
        assertEquals(listOf(vender), received)
    }

    @Test
    fun deviceIdStaysNullWithoutAndroidIdAndIsFetchedOnce() {
        launch()
        call("xsyx_device_id", "bootDeviceSdk")
        assertNull(call("xsyx_device_id", "readDeviceAid").value)
        // An ID that appears after the first boot is not picked up, so the SDK is asked only once.
        setAndroidId("5a3c9e0d1f2b4a67")
        call("xsyx_device_id", "bootDeviceSdk")
        assertNull(call("xsyx_device_id", "readDeviceAid").value)
    }

    @Test
    fun listenerWaitsForTheAidAndCancelStopsItsTimer() {
        setAndroidId("5a3c9e0d1f2b4a67")
        launch()
        val cancelled = mutableListOf<Any?>()
        val received = mutableListOf<Any?>()
        // The first listener is cancelled before boot and must get nothing, while the second takes
        // its place.
        messenger.listenFromDart(events, null) { cancelled += it }
        messenger.cancelFromDart(events, null)
        messenger.listenFromDart(events, null) { received += it }
        call("xsyx_device_id", "bootDeviceSdk")
        // Idles the main looper every 50 ms for 1.7 s of real time, so callbacks posted to it,
        // such as the listener's timer, get to run.
        val end = System.currentTimeMillis() + 1700
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(MyApplication.vendorAid), received)
        assertEquals(emptyList<Any?>(), cancelled)
    }

    @Test
    fun deviceFacts() {
        setAndroidId("5a3c9e0d1f2b4a67")
        launch()
        assertEquals("5a3c9e0d1f2b4a67", call("xsyx_device_id", "readAndroidId").value)
        assertEquals("", call("xsyx_device_id", "readDeviceImei").value)
    }

    @Test
    fun notificationTapReachesTheDartSide() {
        // The int extra 7 reaches Dart as the string "7" in a single onNotifyReceived sent during
        // launch.
        launch(Intent(app, MainActivity::class.java).putExtra("msgId", 7))
        assertEquals(listOf("onNotifyReceived" to mapOf("msgId" to "7")), sent())
        // After the launch tap has been sent, nothing is left pending.
        assertNull(call("xsyx_notify_tap", "readPendingNotify").value)
        assertEquals(true, call("xsyx_notify_tap", "ackNotifyHandler").value)
        // Extras on a new intent are forwarded as well; an intent with no extras sends nothing,
        // which makes two sends in all.
        controller.newIntent(Intent().putExtra("room", "a"))
        controller.newIntent(Intent())
        assertEquals("onNotifyReceived" to mapOf("room" to "a"), sent().last())
        assertEquals(2, sent().size)
    }

    @Test
    fun notificationSettingsFollowTheManufacturer() {
        launch()
        val pkg = app.packageName
        // Fakes Build.MANUFACTURER, asks for notification settings, and returns the intent that
        // was started, or null if none was.
        fun open(manufacturer: String): String? {
            ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", manufacturer)
            assertEquals(true, call("xsyx_notify_settings", "launchNotifySettings").value)
            return describe(shadowOf(activity).nextStartedActivity)
        }
        val details = "android.settings.APPLICATION_DETAILS_SETTINGS package:$pkg null null 0"
        // Google opens per-app notification settings with flags 0, Xiaomi opens the same screen
        // with FLAG_ACTIVITY_NEW_TASK, and OPPO opens the app details screen.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS null $pkg null 0", open("Google"))
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS null $pkg null ${Intent.FLAG_ACTIVITY_NEW_TASK}", open("Xiaomi"))
        assertEquals(details, open("OPPO"))

        // With checkActivities on, only resolvable intents start, and only the details screen is
        // registered; Xiaomi's notification screen then fails to resolve and falls back to
        // details.
        shadowOf(app).checkActivities(true)
        val settings = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Details" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$pkg")), settings)
        assertEquals(details, open("Xiaomi"))

        // Follows NotificationManager's enabled flag, which starts true here.
        assertEquals(true, call("xsyx_notify_settings", "queryNotifyEnabled").value)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals(false, call("xsyx_notify_settings", "queryNotifyEnabled").value)
    }

    @Test
    fun apkDownloadReportsItsEndAndInstallsOnSuccess() {
        launch()
        // With no downloadUrl, the call ends in the INVALID_URL error rather than a value.
        assertEquals("INVALID_URL", call("xsyx_apk_download", "enqueueApkDownload", mapOf("apkFileName" to "a.apk")).errorCode)
        for (name in listOf("a.apk", "b.apk")) {
            val arguments = mapOf("downloadUrl" to "https://example.com/$name", "apkFileName" to name, "notifyTitle" to "Update")
            assertEquals(true, call("xsyx_apk_download", "enqueueApkDownload", arguments).value)
        }
        val dm = shadowOf(activity.getSystemService(DownloadManager::class.java))
        assertEquals(2, dm.requestCount)
        val done = shadowOf(dm.getRequest(0))
        val apk = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "a.apk")
        assertEquals("Update", done.title)
        assertEquals(apk.path, done.destination.path)
        // The success path needs the file on disk; installApkPackage likewise starts nothing when
        // the file is missing.
        apk.parentFile!!.mkdirs()
        apk.writeText("apk")
        done.status = DownloadManager.STATUS_SUCCESSFUL
        shadowOf(dm.getRequest(1)).status = DownloadManager.STATUS_FAILED
        // Id 7 matches no request and sends nothing, id 0 succeeded and id 1 failed, so Dart gets
        // isSuccess true and then false, and only the first starts the installer.
        for (id in listOf(7L, 0L, 1L)) {
            activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(true, false).map { "onApkDownloadFinished" to mapOf("isSuccess" to it) }, sent())
        assertEquals(installer("external_files/Download/a.apk"), describe(shadowOf(activity).nextStartedActivity))
        // nextStartedActivity removes what it returns, so null here shows the installer was
        // started exactly once.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * The expected installer intent: VIEW of the FileProvider content URI with the APK MIME type
     * and the read-grant plus new-task flags; path is the provider root followed by the file's
     * relative path.
     */
    private fun installer(path: String) = "android.intent.action.VIEW content://com.renrerix.xiaoshiyouyuan.fileProvider/$path " +
        "null application/vnd.android.package-archive ${Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK}"

    @Test
    fun apkInstallStartsTheInstallerForAnExistingFile() {
        launch()
        val apk = File(activity.filesDir, "c.apk").apply { writeText("apk") }
        // An empty path ends in INVALID_PATH, and a path to no file starts nothing.
        assertEquals("INVALID_PATH", call("xsyx_apk_install", "installApkPackage", mapOf("apkPath" to "")).errorCode)
        call("xsyx_apk_install", "installApkPackage", mapOf("apkPath" to File(activity.filesDir, "none.apk").path))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(true, call("xsyx_apk_install", "installApkPackage", mapOf("apkPath" to apk.path)).value)
        assertEquals(installer("files/c.apk"), describe(shadowOf(activity).nextStartedActivity))
    }

    @Test
    fun otherMethodsAreNotImplemented() {
        launch()
        for (channel in listOf("xsyx_device_id", "xsyx_notify_tap", "xsyx_notify_settings", "xsyx_apk_download", "xsyx_apk_install")) {
            // The channel name is passed as the assertion message, so a failure names the channel
            // that answered.
            assertTrue(channel, call(channel, "unknown").notImplemented)
        }
    }
}
