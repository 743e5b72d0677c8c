/*
 * Binds a T.d0_2 holder to one of eight handlers and on invoke passes it the single argument, cast
 * for that handler. Kinds 0 to 5 cast to String, u_2, g1.l_2 or Integer. Kind 6 and every other
 * kind unbox a Boolean, so a null value there throws.
 */
package com.solnora.tower.ui;

import H0.u_2;

public final class DataHandlerLambda implements H2.c_2
{
    public final int kind;
    public final T.d0_2 state;

    public DataHandlerLambda(int kind, T.d0_2 state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return MapScreenKt.setStateValue(this.state, (String) value);
            case 1:
                return RadarScreenKt.radarEffect(this.state, (u_2) value);
            case 2:
                return RadarScreenKt.aircraftSheetEntry(this.state, (g1.l_2) value);
            case 3:
                return RadarScreenKt.aircraftSheetHeader(this.state, (g1.l_2) value);
            case 4:
                // Unlike the other branches, this call takes the value first and the state second.
                return ReplayScreensKt.setIntValue((Integer) value, this.state);
            case 5:
                return ReplayScreensKt.setTextValue(this.state, (String) value);
            case 6: {
                boolean booleanValue = (Boolean) value;
                return ReplayScreensKt.setSwitchValue(this.state, booleanValue);
            }
            default: {
                boolean booleanValue = (Boolean) value;
                return ReplayScreensKt.setSwitchState(this.state, booleanValue);
            }
        }
    }
}
