/*
 * Captures a flag and two integers, which the constructor takes integers first, and replays them
 * flag first in one radarRecompose call when invoked with a composer and an integer.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

public final class RadarScreenRecompose implements e_2 {
    public final boolean flag;
    public final int primary;
    public final int secondary;
    public RadarScreenRecompose(int primary, int secondary, boolean flag) { this.flag=flag; this.primary=primary; this.secondary=secondary; }

    @Override public final Object invoke(Object p0, Object p1) { return RadarScreenKt.radarRecompose(flag, primary, secondary, (k_2) p0, ((Integer) p1).intValue()); }
}
