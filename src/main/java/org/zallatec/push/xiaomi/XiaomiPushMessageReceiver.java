/*
 * Forwards push SDK callbacks to the app as Android Messages whose obj is a String, posted through
 * MyApp.getPushService(). Named commands are handled in place and post an empty string, while any
 * other command posts command.d(). Incoming messages post message.b() unless message.e() is true.
 * Exceptions are printed and swallowed, so a failing step posts nothing.
 */
package org.zallatec.push.xiaomi;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.elmeto.tools.MyApp;

import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.d;
import com.xiaomi.mipush.sdk.f;
import com.xiaomi.mipush.sdk.g;

import java.util.List;

// 该类接收信息 并把消息转入handler中
public class XiaomiPushMessageReceiver extends PushMessageReceiver {

	/** 命令返回值 **/
	@Override
	public final void a(Context context, f command) {
		try {
			String name = command.a();
			String message = "";

			if ("register".equals(name))
			// 注册返回状态 如果注册成功 获取必要数据
			{
				// The d calls run only when command.c() returns 0, and d.e(context) runs only when
				// the first argument is non-empty.
				if (command.c() == 0L) {
					List<String> args = command.b();
					String regId = null;
					if ((args != null) && (args.size() > 0)) {
						regId = args.get(0);
					}
					d.a(MyApp.getInstance(), MyApp.channel);
					d.f(MyApp.getInstance());
					if (!TextUtils.isEmpty(regId)) {
						d.e(context);
					}
				}
			} else if ("set-alias".equals(name)) {
				command.c();
			} else if ("unset-alias".equals(name)) {
				command.c();
			} else if (d.a_3.equals(name)) {
				command.c();
			} else if (d.b.equals(name)) {
				command.c();
			} else if ("accept-time".equals(name)) {
				command.c();
			} else
				message = command.d();

			// Every command name reaches this point, so the named commands above still post an
			// empty message.
			Message msg = Message.obtain();
			msg.obj = message;
			MyApp.getPushService().sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 接受消息并发送到handler
	@Override
	public final void a(g message) {
		try {
			Message msg = Message.obtain();
			msg.obj = message.b();
			// A message already shown as a notification is handed on empty, and the handler drops it.
			if (message.e()) {
				msg.obj = "";
			}
			MyApp.getPushService().sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
