/*
 * Presents one location: its name as status text, and on submit a click sound followed by travel
 * to that location's id.
 */
package cn.elmeto.adr.module.component;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.LocationModule;

public final class StatusPresenter {
    LocationModule location;

    public StatusPresenter(LocationModule location) {
        this.location = location;
    }

    public final String getStatus() {
        return location.getLocationName();
    }

    public final void submit() {
        GameEngine.playButtonClick();
        GameEngine.travelTo(location.getId());
    }
}
