package com.solnora.tower.audio;

import U2.N_2;
import U2.h_2;

import com.solnora.tower.data.Airport;
import com.solnora.tower.data.Frequency;

/**
 * A source of radio audio for an airport's frequencies, one at a time.
 */
public interface AudioSource {
    String getName();

    N_2 getState();

    h_2 transcript();

    boolean canPlay(Airport airport, Frequency frequency);

    /**
     * One frequency at a time, per the type's contract, so a new play takes the place of whatever
     * is playing.
     */
    void play(Airport airport, Frequency frequency);

    void stop();

    /**
     * Returns raw audio bytes for the span between the two times.
     */
    byte[] audioBetween(long startMs, long endMs);
}
