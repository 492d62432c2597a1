/*
 * Carries a message's subject and detail to the UI thread, where run passes them to the fragment's
 * onMessage.
 */
package cn.elmeto.adr.fragment;

final class UiCallRunnable implements Runnable {
	final BaseFragment fragment;
	
	private final String tag;
	private final String text;

	UiCallRunnable(BaseFragment fragment,String tag, String text) {
		this.fragment = fragment;
		this.tag = tag;
		this.text = text;
	}

	@Override
	public final void run() {
		fragment.onMessage(tag, text);
	}
}
