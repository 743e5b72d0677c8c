package com.solnora.tower.audio

import com.solnora.tower.data.Frequency

/** What the audio layer is doing. */
sealed interface AudioState {
    /**
     * Neither tuned to a feed nor reporting a failure.
     */
    data object Idle : AudioState
    /** Tuned to [feed]. */
    data class Playing(val feed: Frequency) : AudioState
    /** Last attempt failed. Carries a short reason. */
    data class Error(val message: String) : AudioState
    /** The audio layer isn't available. */
    data object Unavailable : AudioState
}
