/*
 * Measures elapsed time under a tag. lap logs the time since the last lap, and finish also logs
 * the total since construction. Output appears only when debug is true.
 */
package cn.elmeto.tools;

import android.util.Log;

public final class TimeTracker {

	private long startTime;
	private long lastTime;
	private String tag;
	private boolean debug=false;
	
	public TimeTracker(String tag) {
		startTime = System.currentTimeMillis();
		lastTime = startTime;
		this.tag = tag;
		log("["+tag+"]start");
	}

	private void log(String msg) {
		if (debug) {
			Log.e("ts", msg);
		}
	}

	public void lap() {
		log("["+tag+"]"+(System.currentTimeMillis()-startTime));
		startTime = System.currentTimeMillis();
	}

	public void finish() {
		lap();
		log("["+tag+"]used:"
				+ (System.currentTimeMillis() - lastTime) + " ms ");
	}
}
