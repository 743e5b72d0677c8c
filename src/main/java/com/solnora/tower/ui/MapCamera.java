package com.solnora.tower.ui;

import T.q_2;

/**
 * Where the map camera is.
 *
 *   [shown] is the camera the map is told to show.
 *
 *   [user] is the view the user has moved to, null when there is none. [userFor]
 *   remembers which subject that view is of.
 */
public final class MapCamera {
  private final T.d0_2 user = q_2.t(null);
  private final T.d0_2 shown = q_2.t(null);
  private Object userFor = null;

  public final T.d0_2 getShown$app_release() {
    return this.shown;
  }

  public final T.d0_2 getUser$app_release() {
    return this.user;
  }

  public final Object getUserFor$app_release() {
    return this.userFor;
  }

  public final void setUserFor$app_release(Object value) {
    this.userFor = value;
  }

  /**
   * Returns the same holder as getShown$app_release, under its read-only type.
   */
  public final T.a1_2 getView() {
    return this.shown;
  }

  /** Forget the user's view and the subject it was of. */
  public final void reset() {
    // userFor is cleared as well, so a later user view is not matched to the old subject.
    this.user.setValue(null);
    this.userFor = null;
  }
}
