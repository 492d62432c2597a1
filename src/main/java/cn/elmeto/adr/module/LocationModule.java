/*
 * A module that is a travel destination: travelTo calls its onArrival, and register adds it to the
 * header's location entries.
 */
package cn.elmeto.adr.module;

import cn.elmeto.adr.module.callback.MessageCallback;

public abstract class LocationModule
        extends Module {
    public LocationModule(MessageCallback viewRef) {
        super(viewRef);
    }

    public abstract void onArrival();

    public final boolean isCurrent() {
        // Compares case-insensitively against currentLocation, which travelTo updates only after
        // onArrival.
        return getId().compareToIgnoreCase(this.engine.currentLocation) == 0;
    }

    public abstract String getLocationName();

    public final void register() {
        this.engine.registerLocation(this);
    }
}
