/*
 * Passes the String carried in each Message's obj to the registered listener. Empty or null
 * strings are dropped, as are messages that arrive while no listener is set.
 */
package org.zallatec.push.xiaomi;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/** 消息处理者 **/
public final class MessageHandler extends Handler {
	MessageListener listener;

	public final void setListener(MessageListener listener) {
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!TextUtils.isEmpty((String) msg.obj)) {

			if (listener != null)
				listener.onMessage((String) msg.obj);

		}
	}
}
