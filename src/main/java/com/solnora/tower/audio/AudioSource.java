package com.solnora.tower.audio;

import com.solnora.tower.data.Airport;
import com.solnora.tower.data.Frequency;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * A source of radio audio for an airport's frequencies, one at a time.
 */
public interface AudioSource {
    String getName();

    StateFlow<AudioState> getState();

    Flow<TranscriptLine> transcript();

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
