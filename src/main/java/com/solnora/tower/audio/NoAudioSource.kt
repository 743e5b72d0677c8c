/*
 * Stands in as an audio source that offers nothing: its state stays Unavailable, canPlay always
 * returns false, play and stop do nothing, and the transcript and audio lookups come back empty.
 */
package com.solnora.tower.audio

import com.solnora.tower.data.Airport
import com.solnora.tower.data.Frequency
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow

/** Stub source: no audio, no transcript, never available. */
object NoAudioSource : AudioSource {
    override fun getName(): String = "None yet"
    /**
     * Nothing here ever updates this flow, so collectors only ever see Unavailable.
     */
    private val state = MutableStateFlow<AudioState>(AudioState.Unavailable)
    override fun getState(): StateFlow<AudioState> = state
    override fun transcript(): Flow<TranscriptLine> = emptyFlow()
    override fun canPlay(airport: Airport, feed: Frequency): Boolean = false
    override fun play(airport: Airport, feed: Frequency) = Unit
    override fun stop() = Unit
    /**
     * Returns null for every time range, since no audio is ever held.
     */
    override fun audioBetween(fromMillis: Long, toMillis: Long): ByteArray? = null
}
