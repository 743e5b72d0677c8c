package com.solnora.tower.ui;

import T.c0_2;

/**
 * What the replay clock shows. Three values that change on every frame of playback, so
 * they are observable state.
 */
public final class ReplayClock {
  /**
   * All three start at 0 until playback sets them. Reads and writes go through the holders, so
   * observers see each change.
   */
  private final c0_2 timeDelegate = new T.l0_2(0L);
  private final c0_2 fromDelegate = new T.l0_2(0L);
  private final c0_2 toDelegate = new T.l0_2(0L);

  public final long getT() { return ((T.l0_2) this.timeDelegate).g(); }

  public final void setT(long value) { ((T.l0_2) this.timeDelegate).h(value); }

  public final long getFrom() { return ((T.l0_2) this.fromDelegate).g(); }

  public final void setFrom(long value) { ((T.l0_2) this.fromDelegate).h(value); }

  public final long getTo() { return ((T.l0_2) this.toDelegate).g(); }

  public final void setTo(long value) { ((T.l0_2) this.toDelegate).h(value); }
}
