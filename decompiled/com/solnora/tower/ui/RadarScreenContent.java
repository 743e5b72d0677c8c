/*
 * Captures everything the radar screen's content needs, from model, camera memory and height to
 * scroll state and four state holders, and replays it as one radarContent call when invoked with a
 * composer and an integer.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

import U2.z_2;

import com.solnora.tower.radar.CamMemory;
import com.solnora.tower.radar.RadarModel;

public final class RadarScreenContent implements e_2 {
    public final RadarModel model;
    public final float height;
    public final CamMemory memory;
    public final T.d0_2 listState;
    public final g1.c_2 modifier;
    public final z_2 scrollState;
    public final T.d0_2 sheetState;
    public final T.d0_2 mapState;
    public final T.d0_2 photoState;
    /**
     * The four same-typed holders are told apart only by position, so callers must pass sheet,
     * map, photo and list state in this order.
     */
    public RadarScreenContent(RadarModel model, float height, CamMemory memory, z_2 scrollState, g1.c_2 modifier, T.d0_2 sheetState, T.d0_2 mapState, T.d0_2 photoState, T.d0_2 listState) { this.model=model; this.modifier=modifier; this.memory=memory; this.height=height; this.scrollState=scrollState; this.sheetState=sheetState; this.mapState=mapState; this.photoState=photoState; this.listState=listState; }

    @Override public final Object invoke(Object p0, Object p1) { return RadarScreenKt.radarContent(model, modifier, memory, height, scrollState, sheetState, mapState, photoState, listState, (k_2) p0, ((Integer) p1).intValue()); }
}
