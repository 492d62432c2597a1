/*
 * Logger callback for the push SDK. Both of its methods discard every message and throwable.
 */
package cn.elmeto.tools;

final class SilentXiaomiLogger implements com.xiaomi.a.a.b.a {

	final MyApp app;

	SilentXiaomiLogger(MyApp app) {
		this.app = app;
	}

	@Override
	public void a(String msg) {

	}

	@Override
	public void a(String msg, Throwable t) {
	}

}
