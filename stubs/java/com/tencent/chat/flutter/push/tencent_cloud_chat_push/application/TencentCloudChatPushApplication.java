// Stand-in for the Tencent Cloud Chat push plug-in's Application base class: a plain Application.
package com.tencent.chat.flutter.push.tencent_cloud_chat_push.application;

import android.app.Application;

public class TencentCloudChatPushApplication extends Application {
}
