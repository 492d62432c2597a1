package cn.elmeto.adr.module.component;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.LocationModule;

/**
 * Shows the location's name and travels to its id when submitted.
 */
public final class StatusPresenter {
    LocationModule engine;

    public StatusPresenter(LocationModule engine) {
        this.engine = engine;
    }

    public final String getStatus() {
        return engine.getLocationName();
    }

    public final void submit() {
        // The click sound plays before travelling starts.
        GameEngine.playButtonClick();
        GameEngine.travelTo(engine.getId());
    }
}
