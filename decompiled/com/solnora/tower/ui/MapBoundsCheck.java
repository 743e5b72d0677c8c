package com.solnora.tower.ui;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.w_2;

/** Checks a point against the map and its camera state. */
public final class MapBoundsCheck {
  public final w_2 map;
  public final T.a1_2 cameraState;

  public MapBoundsCheck(w_2 map, T.a1_2 state) {
    this.map = map;
    this.cameraState = state;
  }

  /**
   * Calls isInView with the captured map and camera state each time it is asked.
   */
  public final boolean contains(LatLng point) {
    return BasemapKt$MapLibreBasemap$2$1.isInView(this.map, this.cameraState, point);
  }
}
