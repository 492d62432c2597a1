/*
 * Callback that receives the non-empty strings MessageHandler passes on.
 */
package org.zallatec.push.xiaomi;

/** 消息监听器 **/
public interface MessageListener {
	void onMessage(String message);
}
