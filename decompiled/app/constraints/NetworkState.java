/*
 * Immutable snapshot of four network flags with value semantics. equals compares all four fields,
 * hashCode folds them with the multiply-by-31 scheme, and toString lists them by name. Note that
 * isNotRoaming is true when the device is not roaming, unlike the other three flags.
 */
package app.constraints;

/** State of the current network. */
public final class NetworkState {

    /** an underlying network exists */
    public final boolean isConnected;
    /** the internet reaches out (not just a captive portal) */
    public final boolean isValidated;
    /** data costs money (cellular) as opposed to free (wifi) */
    public final boolean isMetered;
    /** not roaming */
    public final boolean isNotRoaming;

    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NetworkState)) {
            return false;
        }
        NetworkState that = (NetworkState) other;
        // Fields are checked in declaration order and the first difference returns false. A new
        // field must be added here, in hashCode and in toString together.
        if (this.isConnected != that.isConnected) {
            return false;
        }
        if (this.isValidated != that.isValidated) {
            return false;
        }
        if (this.isMetered != that.isMetered) {
            return false;
        }
        return this.isNotRoaming == that.isNotRoaming;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. With all flags true the result
        // is ((1231*31+1231)*31+1231)*31+1231, and int overflow simply wraps.
        int result = Boolean.hashCode(this.isConnected);
        result = result * 31 + Boolean.hashCode(this.isValidated);
        result = result * 31 + Boolean.hashCode(this.isMetered);
        return result * 31 + Boolean.hashCode(this.isNotRoaming);
    }

    @Override
    public final String toString() {
        return "NetworkState(isConnected=" + this.isConnected
                + ", isValidated=" + this.isValidated
                + ", isMetered=" + this.isMetered
                + ", isNotRoaming=" + this.isNotRoaming + ")";
    }
}
