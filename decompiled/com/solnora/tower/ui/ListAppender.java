/*
 * Chooses behavior by kind: kind 0 forwards a boolean and the index to a selection callback, kind
 * 1 inserts a captured collection into a list at the index, and other kinds append item factories
 * to a builder starting at the index. The second constructor always sets kind 1, so source must
 * then be a Collection.
 */
package com.solnora.tower.ui;

import I1.k_2;

import h0.f_2;
import h0.s_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import y.E_2;
import y.P_2;
import y.Q_2;

// One of several single-argument lambdas working on an index, picked by kind.
public final class ListAppender implements H2.c_2 {
    public final int kind;
    public final Object source;
    public final int index;
    public ListAppender(int index, int kind, Object source) { this.kind=kind; this.source=source; this.index=index; }
    public ListAppender(int index, Collection source) { this.kind=1; this.index=index; this.source=source; }

    @Override public final Object invoke(Object p0) {
        switch (kind) {
            case 0: return ComponentsKt.selectIndex((H2.c_2) source, index, ((Boolean) p0).booleanValue());
            // Returns addAll's Boolean, true when the list changed; an index below zero or past
            // the list size throws IndexOutOfBoundsException.
            case 1: return ((List) p0).addAll(index, (Collection) source);
            default: {
                y.C_2 $this$appendItems = (y.C_2) p0;
                x.a_2 provider = ((x.t_2) source).a;
                f_2 parentObserver = s_2.e();
                H2.c_2 previousFactory = parentObserver != null ? parentObserver.e() : null;
                s_2.k(parentObserver, s_2.h(parentObserver), previousFactory);
                int i11 = index;
                // -1 means no count was given; two items are appended then
                int size = $this$appendItems.a != -1 ? $this$appendItems.a : 2;
                for (int i = 0; i < size; i++) {
                    // Item positions count up from the captured index, so index 5 with a count of
                    // 3 gives items 5, 6 and 7.
                    int index = i11 + i;
                    E_2 itemPlacement = $this$appendItems.c;
                    k_2 callbacks = itemPlacement.c;
                    // With no callbacks on the placement nothing is added, yet the loop still runs
                    // the full count.
                    if (callbacks != null) {
                        ArrayList arrayList = $this$appendItems.b;
						Q_2 itemContent = (Q_2) callbacks.d;
                        boolean isBaseline = itemContent instanceof y.b_2;
                        g2.t_2 contentHolder = itemPlacement.b;
                        P_2 contentFactory = new P_2(callbacks, index, contentHolder, null);
                        arrayList.add(contentFactory);
                    }
                }
                return u2.n_2.a;
            }
        }
    }
}
