/*
 * Marks constraints as not met, with an int reason. Two instances are equal exactly when their
 * reasons match, and the hash code comes from the reason alone.
 */
package app.constraints;

/** Constraints are not met; {@link #reason} tells why. */
public final class ConstraintsNotMet extends Constraint {

    /** Why the constraints are not met. */
    public final int reason;

    public ConstraintsNotMet(int reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConstraintsNotMet)) {
            return false;
        }
        // Only the reason is compared, so two separate failures with the same code are
        // interchangeable as set or map keys.
        return this.reason == ((ConstraintsNotMet) other).reason;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.reason);
    }

    @Override
    public final String toString() {
        return "ConstraintsNotMet(reason=" + this.reason + ")";
    }
}
