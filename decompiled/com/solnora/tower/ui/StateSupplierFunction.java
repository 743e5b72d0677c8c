/*
 * Defers a read of one T.d0_2 state. invoke passes the captured state to the RadarScreen, Basemap
 * or MapScreen helper picked by the case index, and every index outside 0 to 3 calls radarState.
 */
package com.solnora.tower.ui;

public final class StateSupplierFunction implements H2.a_2 {

    public final int caseIndex;
    /**
     * The same state object goes to whichever helper runs; nothing here reassigns or replaces it.
     */
    public final T.d0_2 state;

    public StateSupplierFunction(int i, T.d0_2 state) {
        this.caseIndex = i;
        this.state = state;
    }

    @Override
    public Object invoke() {
        int index = this.caseIndex;
        T.d0_2 state = this.state;
        switch (index) {
            case 0:
                return RadarScreenKt$RadarScreen$7$1$1.readBottomFor(state);
            case 1:
                return BasemapKt.airportSource(state);
            case 2:
                return BasemapKt.mapLibreSource(state);
            case 3:
                return MapScreenKt.clearSelectedState(state);
            default:
                return RadarScreenKt.radarState(state);
        }
    }
}
