/*
 * Hosts the Flutter UI and wires platform channels for notification taps, notification settings,
 * APK download, APK install, device identifiers and a device-id event stream. Extras of tapped
 * notifications are captured in onCreate and onNewIntent into pendingNotifyExtras, then pushed to
 * Dart or held until Dart reads them or acknowledges its handler. APK downloads go through
 * DownloadManager; their ids are tracked so the completion receiver reacts only to its own
 * downloads, reports the outcome to Dart and opens the installer. The receiver registered in
 * configureFlutterEngine is unregistered in onDestroy.
 */
package com.renrerix.xiaoshiyouyuan

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.io.File

class MainActivity : FlutterActivity() {
    companion object {
        private const val DEVICE_BRIDGE_METHOD_CHANNEL = "com.renrerix.xiaoshiyouyuan/xsyx_device_id"
        private const val DEVICE_BRIDGE_EVENT_CHANNEL = "com.renrerix.xiaoshiyouyuan/xsyx_device_id_events"
        private const val APK_DOWNLOAD_CHANNEL = "com.renrerix.xiaoshiyouyuan/xsyx_apk_download"
        private const val APK_INSTALL_CHANNEL = "com.renrerix.xiaoshiyouyuan/xsyx_apk_install"
        private const val NOTIFY_SETTINGS_CHANNEL = "com.renrerix.xiaoshiyouyuan/xsyx_notify_settings"
        private const val NOTIFY_TAP_CHANNEL = "com.renrerix.xiaoshiyouyuan/xsyx_notify_tap"
    }

    /**
     * Kept so the download-complete receiver can call back into Dart with onApkDownloadFinished.
     */
    private var apkDownloadChannel: MethodChannel? = null
    /**
     * Held only so onDestroy can unregister the same receiver instance that was registered.
     */
    private var downloadDoneReceiver: BroadcastReceiver? = null
    /**
     * Ids returned by enqueue; the receiver removes an id when handling it, so each id produces at
     * most one report and broadcasts for other ids are ignored.
     */
    private val activeDownloadIds = mutableSetOf<Long>()
    /**
     * Stringified extras of the latest notification intent, cleared once delivered through
     * readPendingNotify or flushPendingNotify.
     */
    private var pendingNotifyExtras: HashMap<String, Any?>? = null
    /**
     * Shared by the pull path (readPendingNotify) and the push path (onNotifyReceived) for
     * notification extras.
     */
    private var notifyTapChannel: MethodChannel? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        notifyTapChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, NOTIFY_TAP_CHANNEL).also { ch ->
            ch.setMethodCallHandler { call, result ->
                when (call.method) {
                    "readPendingNotify" -> {
                        // Read-and-clear, so each captured set of extras goes to Dart at most once
                        // through this path; null when nothing is pending.
                        val data = pendingNotifyExtras
                        pendingNotifyExtras = null
                        result.success(data)
                    }
                    "ackNotifyHandler" -> {
                        // Replies first, then pushes any extras still pending now that Dart
                        // reports its handler is ready.
                        result.success(true)
                        flushPendingNotify()
                    }
                    else -> result.notImplemented()
                }
            }
        }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, NOTIFY_SETTINGS_CHANNEL).setMethodCallHandler { call, result ->
            when (call.method) {
                "launchNotifySettings" -> {
                    // True only means the settings intent was started, not that notifications were
                    // enabled.
                    launchNotifySettings()
                    result.success(true)
                }
                "queryNotifyEnabled" -> {
                    // areNotificationsAllowed reports true when the query itself throws.
                    result.success(areNotificationsAllowed())
                }
                else -> result.notImplemented()
            }
        }

        apkDownloadChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, APK_DOWNLOAD_CHANNEL).also { ch ->
            ch.setMethodCallHandler { call, result ->
                when (call.method) {
                    "enqueueApkDownload" -> {
                        // A missing downloadUrl becomes "" so the single isEmpty check rejects
                        // both absent and empty urls; with no notifyTitle, apkFileName "a.apk" is
                        // also shown as the title.
                        val url = call.argument<String>("downloadUrl") ?: ""
                        val fileName = call.argument<String>("apkFileName") ?: "update.apk"
                        val title = call.argument<String>("notifyTitle") ?: fileName
                        if (url.isEmpty()) {
                            result.error("INVALID_URL", "url is empty", null)
                            return@setMethodCallHandler
                        }
                        try {
                            // Saves into the app-specific external Downloads directory and keeps
                            // the system notification visible after completion.
                            val req = DownloadManager.Request(Uri.parse(url)).apply {
                                setTitle(title)
                                setDescription("正在下载...")
                                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                setDestinationInExternalFilesDir(this@MainActivity, Environment.DIRECTORY_DOWNLOADS, fileName)
                            }
                            val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                            // Success here only means the request was queued; the download's
                            // outcome arrives later through the receiver.
                            val id = dm.enqueue(req)
                            activeDownloadIds.add(id)
                            Log.d("XSYX-Main", "DownloadManager enqueued: id=$id, url=$url, activeDownloads=${activeDownloadIds.size}")
                            result.success(true)
                        } catch (e: Exception) {
                            Log.e("XSYX-Main", "DownloadManager enqueue failed", e)
                            result.error("DOWNLOAD_FAILED", e.message, null)
                        }
                    }
                    else -> result.notImplemented()
                }
            }
        }

        // Handles every DOWNLOAD_COMPLETE broadcast but acts only on ids this activity enqueued,
        // querying DownloadManager for the final status and local URI.
        val dlReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // -1 stands for a null intent or a missing id; remove() both checks membership and
                // consumes the id.
                val dlId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) ?: -1L
                if (dlId != -1L && activeDownloadIds.remove(dlId)) {
                    val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                    val query = DownloadManager.Query().setFilterById(dlId)
                    val cursor = dm.query(query)
                    // With no matching row nothing is sent to Dart, but the cursor is still closed
                    // below.
                    if (cursor.moveToFirst()) {
                        val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            val uriStr = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                            // COLUMN_LOCAL_URI may be file: or content:; when resolution yields
                            // null, Dart is still told isSuccess true but no installer is
                            // launched.
                            val resolvedPath = uriStr?.let { resolveFilePathFromUri(it) }
                            Log.d("XSYX-Main", "Download complete: uri=$uriStr, path=$resolvedPath")
                            apkDownloadChannel?.invokeMethod("onApkDownloadFinished", mapOf("isSuccess" to true))
                            resolvedPath?.let { launchApkInstaller(it) }
                        } else {
                            Log.e("XSYX-Main", "Download failed, status=$status")
                            apkDownloadChannel?.invokeMethod("onApkDownloadFinished", mapOf("isSuccess" to false))
                        }
                    }
                    cursor.close()
                }
            }
        }
        downloadDoneReceiver = dlReceiver
        // The flag lets the system DownloadManager broadcast reach this receiver.
        registerReceiver(dlReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED)

        val installChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, APK_INSTALL_CHANNEL)
        installChannel.setMethodCallHandler { call, result ->
            if (call.method == "installApkPackage") {
                val path = call.argument<String>("apkPath") ?: ""
                // Only a missing or empty path is rejected here; a nonexistent file is just logged
                // inside launchApkInstaller, and true is still returned.
                if (path.isEmpty()) { result.error("INVALID_PATH", "path is empty", null); return@setMethodCallHandler }
                launchApkInstaller(path)
                result.success(true)
            } else {
                result.notImplemented()
            }
        }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, DEVICE_BRIDGE_METHOD_CHANNEL).setMethodCallHandler { call, result ->
            when (call.method) {
                "bootDeviceSdk" -> {
                    // If the application object is not MyApplication, startDeviceSdk is skipped
                    // yet true is still returned.
                    val app = applicationContext as? MyApplication
                    app?.startDeviceSdk(this)
                    result.success(true)
                }
                "readDeviceAid" -> result.success(MyApplication.vendorAid)
                "readAndroidId" -> try {
                    result.success(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
                } catch (e: Exception) {
                    result.success("")
                }
                "readDeviceImei" -> {
                    // Every failure path, including a missing TelephonyManager, returns "" rather
                    // than an error.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Android 10+ 无普通应用权限可读 IMEI
                            result.success("")
                        } else {
                            // 仅 Android 9 及以下
                            @Suppress("DEPRECATION")
                            val tm = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                            val imei = tm?.deviceId ?: ""
                            result.success(imei)
                        }
                    } catch (e: Exception) {
                        result.success("")
                    }
                }
                else -> result.notImplemented()
            }
        }
        // The stream handler reads the same MyApplication.vendorAid that readDeviceAid returns,
        // but waits until it is set.
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, DEVICE_BRIDGE_EVENT_CHANNEL).setStreamHandler(DeviceIdStreamHandler(this))
    }

    /** 采集通知 extras 并刷新 Dart 侧处理 */
    private fun captureNotifyExtras(intent: Intent) {
        // An intent without extras stores nothing, so any earlier pending extras stay in place.
        val bundle = intent.extras ?: return
        val map = hashMapOf<String, Any?>()
        for (key in bundle.keySet()) {
            // Values are converted with toString, so Dart receives only strings or null; an Int
            // extra 5 arrives as "5".
            map[key] = bundle.get(key)?.toString()
        }
        Log.d("XSYX-Main", "通知Intent extras: $map")
        pendingNotifyExtras = map
        // 尝试通知 Dart 层处理
        flushPendingNotify()
    }

    /** 将 pendingNotifyExtras 推送给 Dart 并清空 */
    private fun flushPendingNotify() {
        // Cleared after invoking, so a second call pushes nothing until new extras are captured.
        val data = pendingNotifyExtras ?: return
        notifyTapChannel?.invokeMethod("onNotifyReceived", data)
        pendingNotifyExtras = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 启动时捕获通知 extras
        captureNotifyExtras(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents delivered to the already-running activity arrive here rather than in onCreate.
        captureNotifyExtras(intent)
    }

    override fun onDestroy() {
        // Unregisters the receiver registered in configureFlutterEngine; nulling it prevents a
        // second unregister of the same instance.
        downloadDoneReceiver?.let { unregisterReceiver(it) }
        downloadDoneReceiver = null
        super.onDestroy()
    }

    /** 跳转通知设置页 - 按厂商选择设置页，失败时回退到应用详情页 */
    private fun launchNotifySettings() {
        // The vendor-specific intent is tried first; if startActivity throws, for example because
        // no activity handles it, the app details page is opened.
        val intent = resolveNotifySettingsIntent()
        try {
            startActivity(intent)
        } catch (_: Exception) {
            // 回退到应用详情页
            val fallback = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            fallback.data = Uri.parse("package:$packageName")
            startActivity(fallback)
        }
    }

    /** 检查应用通知是否已开启 */
    private fun areNotificationsAllowed(): Boolean {
        return try {
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        } catch (_: Exception) {
            // 查询失败时视为已开启
            true
        }
    }

    /** 根据厂商选择通知设置页跳转目标 */
    private fun resolveNotifySettingsIntent(): Intent {
        // Checks are substring matches on the lowercased manufacturer in a fixed order; "HUAWEI"
        // becomes "huawei" and takes the first branch, while an unmatched name falls through to
        // the default.
        val manufacturer = Build.MANUFACTURER?.lowercase() ?: ""
        // 华为/荣耀
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return Intent().apply {
                // This literal is the value of Settings.ACTION_APP_NOTIFICATION_SETTINGS, so the
                // Huawei, Samsung, OnePlus and Meizu branches build the same intent as the
                // default.
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
        }
        // 小米
        if (manufacturer.contains("xiaomi") || manufacturer.contains("redmi")) {
            return Intent().apply {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                // The only branch that sets FLAG_ACTIVITY_NEW_TASK; assigning flags replaces any
                // flags set before.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
        // OPPO: 直接应用详情页
        if (manufacturer.contains("oppo")) {
            return Intent().apply {
                // OPPO and VIVO open the app details page, the same target launchNotifySettings
                // uses as its fallback.
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.parse("package:$packageName")
            }
        }
        // VIVO: 直接应用详情页
        if (manufacturer.contains("vivo")) {
            return Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.parse("package:$packageName")
            }
        }
        // 三星
        if (manufacturer.contains("samsung")) {
            return Intent().apply {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
        }
        // 一加
        if (manufacturer.contains("oneplus")) {
            return Intent().apply {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
        }
        // 魅族
        if (manufacturer.contains("meizu")) {
            return Intent().apply {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
        }
        // 默认：Android 通用通知设置页
        return Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        }
    }

    /**
     * Logs and returns when the file is absent; otherwise shares it through the
     * "<packageName>.fileProvider" authority, and getUriForFile throws if that provider cannot
     * serve the file's location.
     */
    private fun launchApkInstaller(path: String) {
        val file = File(path)
        if (!file.exists()) {
            Log.e("XSYX-Main", "launchApkInstaller: file not found: $path")
            return
        }
        val uri = FileProvider.getUriForFile(this, "$packageName.fileProvider", file)
        val installIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the package installer open the content URI handed to it.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(installIntent)
    }

    /** 从 DownloadManager 的本地 URI 解析真实文件路径 */
    private fun resolveFilePathFromUri(uriStr: String): String? {
        return try {
            val uri = Uri.parse(uriStr)
            if (uri.scheme == "file") return uri.path
            val cursor = contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            // use closes the cursor; a null cursor, an empty result or any exception gives null.
            cursor?.use {
                if (it.moveToFirst()) {
                    val colIdx = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                    it.getString(colIdx)
                } else null
            }
        } catch (e: Exception) {
            Log.e("XSYX-Main", "resolveFilePathFromUri failed: $uriStr", e)
            null
        }
    }
}
