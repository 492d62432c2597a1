/*
 * Receives status messages on the looper it is built with and passes each StatusMessage to the
 * onStatus of every initialized module, timing each call. When verboseLog and timingLog are both
 * set, it logs the total time and the per-module times, e.g. "[room:3][outside:0]". All messages
 * then fall through to the base handler.
 */
package cn.elmeto.adr.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.elmeto.adr.module.storage.StatusMessage;

import com.orhanobut.logger.Logger;

import java.util.Map;

final class EngineHandler extends Handler {

    private final GameEngine engine;

    EngineHandler(GameEngine e, Looper l) {
        super(l);
        this.engine = e;
    }

    public final void handleMessage(Message msg) {
        // Both the what code and the payload type are checked, so a STATUS_UPDATE carrying another
        // obj is ignored.
        if(msg.what == MessageType.STATUS_UPDATE.ordinal() && msg.obj instanceof StatusMessage) {
            StatusMessage status = (StatusMessage) msg.obj;
            String timeStr = "";
            long time = System.currentTimeMillis();
            for(Map.Entry<String, Module> entry:engine.modules.entrySet()) {
                if (entry.getValue().isInitialized()) {
                    long mtime = System.currentTimeMillis();
                    entry.getValue().onStatus(status);
                    mtime = System.currentTimeMillis() - mtime;
                    timeStr += "[" + entry.getKey()+":"+mtime + "]";
                }
            }
            time = System.currentTimeMillis() - time;
            if (GameEngine.verboseLog && GameEngine.timingLog) {
                Logger.i(status.toString()+":"+time + " ms " + timeStr);
            }
        }

        super.handleMessage(msg);
    }
}
