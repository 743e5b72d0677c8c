package com.solnora.tower.radar;

public final class FlightSearchKt {
    /** Shown when a flight search's lookup fails. */
    public static final String FLIGHT_SEARCH_UNREACHABLE =
        "Couldn't reach the live traffic servers. Check your connection and try again.";
}
