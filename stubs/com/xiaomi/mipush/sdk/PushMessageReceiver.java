package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push service's receiver: a broadcast with a "command" extra (with "args",
 * "result" and "reason") is a command result; one with a "content" extra (with "notified") is a
 * message.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("command")) {
            a(context, new f(intent.getStringExtra("command"), intent.getStringArrayListExtra("args"),
                    intent.getLongExtra("result", 0L), intent.getStringExtra("reason")));
        } else {
            a(new g(intent.getStringExtra("content"), intent.getBooleanExtra("notified", false)));
        }
    }

    public void a(Context context, f command) {
    }

    public void a(g message) {
    }
}
