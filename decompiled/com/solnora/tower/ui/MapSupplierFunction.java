/*
 * Defers one of six zero-argument actions until invoke is called. The constructor captures a case
 * index and two objects. invoke casts those objects to the types the chosen case needs and calls
 * the matching static function in MapCanvasKt, MapScreenKt, OtherScreensKt, RadarScreenKt or
 * ReplayScreensKt.
 */
package com.solnora.tower.ui;

import android.content.Context;

import com.solnora.tower.data.Aircraft;
import com.solnora.tower.data.Airport;
import com.solnora.tower.map.MapView;
import com.solnora.tower.radar.PhotoInfo;

public final class MapSupplierFunction implements H2.a_2 {

    public final int caseIndex;
    /**
     * Holds a different type in each case, such as MapCamera, Context or H2.c_2, so first and
     * second must be supplied in the order the selected case casts them.
     */
    public final Object first;
    public final Object second;

    public MapSupplierFunction(int i, Object obj, Object obj2) {
        this.caseIndex = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                return MapCanvasKt.syncShownView((MapCamera) this.first, (MapView) this.second);
            }
            case 1: {
                return MapScreenKt.openLiveAtcAction((Context) this.first, (Airport) this.second);
            }
            case 2: {
                return OtherScreensKt.emitUnpin((H2.c_2) this.first, (Airport) this.second);
            }
            case 3: {
                return RadarScreenKt.photoCredit((Context) this.first, (PhotoInfo) this.second);
            }
            case 4: {
                return RadarScreenKt.overheadSheetRow((H2.c_2) this.first, (Aircraft) this.second);
            }
        }
        // Reached for any index other than 0 to 4. Here first is cast to T.d0_2 and second to
        // Context, the reverse of cases 1 and 3, where Context comes first.
        return ReplayScreensKt.shareClip((T.d0_2) this.first, (Context) this.second);
    }
}
