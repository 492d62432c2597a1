/*
 * Base for engine modules: it takes the engine and its State at construction, forwards status and
 * view events to its MessageCallback, and runs onInit lazily through ensureInit.
 */
package cn.elmeto.adr.module;

import cn.elmeto.adr.module.callback.MessageCallback;
import cn.elmeto.adr.module.storage.State;
import cn.elmeto.adr.module.storage.StatusMessage;

import com.orhanobut.logger.Logger;

public abstract class Module extends LocalizedBase {

    private boolean initialized = false;
    public GameEngine engine;
    public State state;
    private MessageCallback view;

    public Module(MessageCallback viewRef) {
        this.view = viewRef;
        // The engine must already exist; with none, getEngine returns null and the getState call
        // below fails.
        this.engine = GameEngine.getEngine();
        this.state = engine.getState();
    }

    public abstract String getId();

    public void onStatus(StatusMessage message) {
        this.sendViewEvent(message.catalog, message.name);
    }

    public void onEnter(String triggerName) {
    }

    public final void sendViewEvent(String subject, String detail) {
        if (view != null) {
            view.sendMessage(subject, detail);
        } else {
            Logger.d("module[%1$s]'s mView is null", getId());
        }
    }

    protected abstract void onInit();

    public final void ensureInit() {
        // initialized is set only after onInit returns, so an onInit that throws is retried on the
        // next call.
        if (!initialized) {
            onInit();
        }
        initialized = true;
    }

    public final boolean isInitialized() {
        return initialized;
    }
}
