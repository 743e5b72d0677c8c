package com.solnora.tower.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import com.solnora.tower.map.MapView;

/**
 * Where the map camera is.
 *
 *   [shown] is the camera the map is told to show.
 *
 *   [user] is the view the user has moved to, null when there is none. [userFor]
 *   remembers which subject that view is of.
 */
public final class MapCamera {
  private final MutableState<MapView> user = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
  private final MutableState<MapView> shown = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
  private Object userFor = null;

  public final MutableState<MapView> getShown() {
    return this.shown;
  }

  public final MutableState<MapView> getUser() {
    return this.user;
  }

  public final Object getUserFor() {
    return this.userFor;
  }

  public final void setUserFor(Object value) {
    this.userFor = value;
  }

  /**
   * Returns the same holder as getShown, under its read-only type.
   */
  public final State<MapView> getView() {
    return this.shown;
  }

  /** Forget the user's view and the subject it was of. */
  public final void reset() {
    // userFor is cleared as well, so a later user view is not matched to the old subject.
    this.user.setValue(null);
    this.userFor = null;
  }
}
