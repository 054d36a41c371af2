/*
 * Streams MyApplication.vendorAid to Flutter once it is non-empty: a cached value is sent at once,
 * otherwise a Timer polls every 500 ms and sends and cancels on the first non-empty read.
 */
package com.renrerix.xiaoshiyouyuan

import io.flutter.plugin.common.EventChannel
import java.util.Timer
import java.util.TimerTask

class DeviceIdStreamHandler(private val activity: MainActivity) : EventChannel.StreamHandler {
    private var pollTimer: Timer? = null

    override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
        if (sink == null) return
        // 如果已有缓存值立即推送
        val cached = MyApplication.vendorAid
        if (!cached.isNullOrEmpty()) {
            sink.success(cached)
            return
        }
        // 否则轮询等待值赋值
        pollTimer = Timer()
        pollTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val aid = MyApplication.vendorAid
                if (!aid.isNullOrEmpty()) {
                    // The Timer runs on a background thread, so the send is handed to the
                    // activity's UI thread.
                    activity.runOnUiThread {
                        sink.success(aid)
                    }
                    pollTimer?.cancel()
                }
            }
        }, 0, 500)
    }

    override fun onCancel(arguments: Any?) {
        pollTimer?.cancel()
        pollTimer = null
    }
}
