/*
 * Holds one value and a kind, and on a no-argument invoke casts the value for the selected
 * function. The value is cast to H2.c_2 for kind 0, MapCamera for 1, String for 2 and T.a0_2 for
 * any other kind. A value of the wrong type fails with ClassCastException only at invoke.
 */
package com.solnora.tower.ui;

public final class ScreenSupplier implements H2.a_2
{
    public final int kind;
    public final Object value;

    public ScreenSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        Object value = this.value;
        switch (this.kind) {
            case 0:
                return AirportsScreenKt.clearQuery((H2.c_2) value);
            case 1:
                return MapScreenKt.invokeTimeFlow((MapCamera) value);
            case 2:
                return MapScreenKt.createStringState((String) value);
            default:
                return ReplayScreensKt.readProgress((T.a0_2) value);
        }
    }
}
