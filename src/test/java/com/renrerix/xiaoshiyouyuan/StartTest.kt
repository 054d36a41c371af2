/*
 * Checks two effects of startup under Robolectric. MyApplication creates two high-importance
 * notification channels with the given names, and the push library's system_default_channel string
 * matches the first name. The app also leaves WebView content debugging off; a shadow records the
 * flag it passes.
 */
package com.renrerix.xiaoshiyouyuan

import android.app.NotificationManager
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun appStartsWithItsNotificationChannels() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)
        val nm = app.getSystemService(NotificationManager::class.java)!!
        for ((id, name) in listOf("default_channel" to "默认通知", "tuikit" to "聊天消息")) {
            val channel = nm.getNotificationChannel(id)
            assertEquals(name, channel.name)
            assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        }
        assertEquals("默认通知", app.getString(com.tencent.timpush.R.string.system_default_channel))
    }

    @Test
    @Config(shadows = [DebuggingFlagWebView::class])
    fun releaseBuildKeepsWebContentsDebuggingOff() {
        // enabled stays null if the app never calls the setter, so !! fails the test rather than
        // letting it pass.
        assertFalse(DebuggingFlagWebView.enabled!!)
    }
}

/** Keeps the flag that the app hands to WebView.setWebContentsDebuggingEnabled. */
@Implements(WebView::class)
class DebuggingFlagWebView {
    companion object {
        /**
         * Static so the test can read it after startup; null until the app calls the setter.
         */
        var enabled: Boolean? = null

        @JvmStatic
        @Implementation
        fun setWebContentsDebuggingEnabled(enabled: Boolean) {
            this.enabled = enabled
        }
    }
}
