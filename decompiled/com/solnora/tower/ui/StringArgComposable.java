/*
 * Captures content, a flag and a label and, invoked with a composer and an integer, passes them to
 * iconLabel for kind 0 or to labeledFabContent for any other kind.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

import w0.f_2;

// One of two composables taking a painter, a flag and a label, picked by kind.
public final class StringArgComposable implements e_2 {
  public final int kind;
  public final f_2 content;
  public final boolean flag;
  public final String label;

  /**
   * The two constructors differ only in argument order, and the one called sets kind, so swapping
   * flag and content picks the other composable.
   */
  public StringArgComposable(boolean flag, f_2 content, String label) {
    this.kind = 0;
    this.flag = flag;
    this.content = content;
    this.label = label;
  }

  public StringArgComposable(f_2 content, boolean flag, String label) {
    this.kind = 1;
    this.content = content;
    this.flag = flag;
    this.label = label;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    int i0 = this.kind;
    k_2 p00 = (k_2) p0;
    // Unboxing throws NullPointerException if the second argument is null.
    int i = (Integer) p1;
    switch (i0) {
      case 0: return ComponentsKt.iconLabel(this.content, this.flag, this.label, p00, i);
      default:
              return RadarScreenKt.labeledFabContent(
                  this.content,
                  this.flag,
                  this.label,
                  p00,
                  i
              );
    }
  }
}
