package com.solnora.tower.data

/** An aircraft's identity together with its track points. */
data class Trace(
  val hex: String,
  val reg: String,
  val type: String,
  val callsign: String,
  val points: List<TrackPoint>,
)
