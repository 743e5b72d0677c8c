/*
 * Bridges java.util.function.Consumer to the Locate delivery helpers. accept casts each incoming
 * object to Location and passes it, with the stored LocateCallbackFunction, to deliverLocation for
 * index 0 or to deliverLocationRaw for any other index.
 */
package com.solnora.tower.ui;

import android.location.Location;

import java.util.function.Consumer;

public final class LocationConsumer implements Consumer {

    public final int caseIndex;
    public final LocateCallbackFunction locator;

    public LocationConsumer(LocateCallbackFunction locations, int i) {
        this.caseIndex = i;
        this.locator = locations;
    }

    @Override
    public void accept(Object obj) {
        int index = this.caseIndex;
        LocateCallbackFunction locations = this.locator;
        // A non-Location argument fails the cast before either helper runs.
        switch (index) {
            default:
                Locate.deliverLocationRaw(locations, (Location) obj);
                return;
            case 0:
                Locate.deliverLocation(locations, (Location) obj);
                return;
        }
    }
}
