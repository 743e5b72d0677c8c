/*
 * Provides thirty stateless zero-argument suppliers through one class. The only state is the case
 * index, and invoke returns the result of the matching static call. Indexes 0 to 6 cover screen
 * defaults and no-op gesture handlers, and indexes 7 onward look up icons on Sym.
 */
package com.solnora.tower.ui;

public final class ScreenSupplierFunction implements H2.a_2 {

    /**
     * Indexes 0 to 28 map to explicit cases. Any other value, including 29 or a negative number,
     * returns the open-in-new icon.
     */
    public final int caseIndex;

    public ScreenSupplierFunction(int i) {
        this.caseIndex = i;
    }

    @Override
    public Object invoke() {
        // Each case depends only on the index, so two instances with the same index return the
        // same calls.
        switch (this.caseIndex) {
            case 0: {
                return AirportsScreenKt.emptyAction();
            }
            case 1: {
                return BasemapArgs.noOpGestureStart();
            }
            case 2: {
                return BasemapArgs.noOpGestureEnd();
            }
            case 3: {
                return ComponentsKt.bottomBarSpaceDefault();
            }
            case 4: {
                return RadarScreenKt.aircraftBar();
            }
            case 5: {
                return RadarScreenKt.aircraftSheetUnit();
            }
            case 6: {
                return RadarScreenKt.aircraftSheet();
            }
            case 7: {
                // From here on every case returns a Sym icon; for example, index 16 yields the
                // zoom-in icon and index 18 the pause icon.
                return Sym.globeIcon();
            }
            case 8: {
                return Sym.closeIcon();
            }
            case 9: {
                return Sym.flightIcon();
            }
            case 10: {
                return Sym.addIcon();
            }
            case 11: {
                return Sym.warningIcon();
            }
            case 12: {
                return Sym.radioIcon();
            }
            case 13: {
                return Sym.deleteIcon();
            }
            case 14: {
                return Sym.refreshIcon();
            }
            case 15: {
                return Sym.infoIcon();
            }
            case 16: {
                return Sym.zoomInIcon();
            }
            case 17: {
                return Sym.zoomOutIcon();
            }
            case 18: {
                return Sym.pauseIcon();
            }
            case 19: {
                return Sym.pushPinIcon();
            }
            case 20: {
                return Sym.scheduleIcon();
            }
            case 21: {
                return Sym.localAirportIcon();
            }
            case 22: {
                return Sym.graphicEqIcon();
            }
            case 23: {
                return Sym.skipPreviousIcon();
            }
            case 24: {
                return Sym.skipNextIcon();
            }
            case 25: {
                return Sym.flightTakeoffIcon();
            }
            case 26: {
                return Sym.flightLandIcon();
            }
            case 27: {
                return Sym.navigationIcon();
            }
            case 28: {
                return Sym.speedIcon();
            }
        }
        // Default for index 29 and every out-of-range value.
        return Sym.openInNewIcon();
    }
}
