/*
 * Captures an int and a state object for later use. With the three-argument constructor, index 0
 * calls setResolution and index 1 calls setSpeed with that int and the T.d0_2 state. The
 * two-argument constructor fixes the index at 2, so invoke instead resolves the int through the
 * O.x_2 owner.
 */
package com.solnora.tower.ui;

public final class ReplayStateSupplier implements H2.a_2 {

    public final int caseIndex;
    public final int index;
    public final Object state;

    public ReplayStateSupplier(O.x_2 owner, int i) {
        this.caseIndex = 2;
        this.state = owner;
        this.index = i;
    }

    /**
     * The index parameter comes last and the stored int comes first, the opposite order from the
     * other constructor.
     */
    public ReplayStateSupplier(int i, T.d0_2 state, int i2) {
        this.caseIndex = i2;
        this.index = i;
        this.state = state;
    }

    @Override
    public Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                return ReplayScreensKt.setResolution(this.index, (T.d0_2) this.state);
            }
            case 1: {
                return ReplayScreensKt.setSpeed(this.index, (T.d0_2) this.state);
            }
        }
        // Indexes 2 and above fall here. This reads the owner's e field as a U0.L_2 and passes the
        // stored int to b.d.
        return ((U0.L_2) ((O.x_2) this.state).e).b.d(this.index);
    }
}
