package com.solnora.tower.ui;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.SnapshotLongStateKt;

/**
 * What the replay clock shows. Three values that change on every frame of playback, so
 * they are observable state.
 */
public final class ReplayClock {
  /**
   * All three start at 0 until playback sets them. Reads and writes go through the holders, so
   * observers see each change.
   */
  private final MutableLongState timeDelegate = SnapshotLongStateKt.mutableLongStateOf(0L);
  private final MutableLongState fromDelegate = SnapshotLongStateKt.mutableLongStateOf(0L);
  private final MutableLongState toDelegate = SnapshotLongStateKt.mutableLongStateOf(0L);

  public final long getT() { return this.timeDelegate.getLongValue(); }

  public final void setT(long value) { this.timeDelegate.setLongValue(value); }

  public final long getFrom() { return this.fromDelegate.getLongValue(); }

  public final void setFrom(long value) { this.fromDelegate.setLongValue(value); }

  public final long getTo() { return this.toDelegate.getLongValue(); }

  public final void setTo(long value) { this.toDelegate.setLongValue(value); }
}
