package com.solnora.tower.audio

/** A single transcribed air-traffic-control utterance. */
data class TranscriptLine(
    val at: Long,
    val speaker: String,
    val text: String,
    val callsign: String?,
)
