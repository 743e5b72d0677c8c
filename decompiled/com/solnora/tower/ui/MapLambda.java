/*
 * Carries two values, a flag, a j0.o_2, two ints and a kind, and on invoke sends them to a map
 * stat, a radar stat or a MapView basemap update. The six-argument constructor fixes kind at 2 and
 * stores a MapView and a LocalProjection, which only the default branch reads. The seven-argument
 * constructor stores two Strings with a caller-chosen kind. Any kind other than 0 or 1 given there
 * reaches the MapView casts and throws ClassCastException.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

import com.solnora.tower.geo.LocalProjection;
import com.solnora.tower.map.MapView;

public final class MapLambda implements e_2
{
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean flag;
    public final j0.o_2 callback;
    public final int width;
    public final int height;

    public MapLambda(MapView mapView, LocalProjection localProjection, boolean flag, j0.o_2 callback, int width, int height) {
        this.kind = 2;
        this.first = mapView;
        this.second = localProjection;
        this.flag = flag;
        this.callback = callback;
        this.width = width;
        this.height = height;
    }

    public MapLambda(String first, String second, j0.o_2 callback, boolean flag, int width, int height, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.callback = callback;
        this.flag = flag;
        // Argument order differs by branch. The stat branches pass callback before flag, while the
        // basemap branch passes flag before callback. width and height come last in all three.
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                // Kinds 0 and 1 share the same argument list and differ only in the target
                // function.
                return MapScreenKt.invokeStat((String) this.first, (String) this.second, this.callback, this.flag, this.width, this.height, composer, changed);
            }
            case 1: {
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return RadarScreenKt.radarStat((String) this.first, (String) this.second, this.callback, this.flag, this.width, this.height, composer, changed);
            }
            default: {
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return BasemapKt.updateMapViewBasemap((MapView) this.first, (LocalProjection) this.second, this.flag, this.callback, this.width, this.height, composer, changed);
            }
        }
    }
}
