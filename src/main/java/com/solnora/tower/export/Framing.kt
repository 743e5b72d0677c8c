package com.solnora.tower.export

/**
 * Where the camera sits: the centre point and how many metres the view spans.
 */
data class Framing(
  val cx: Double,
  val cy: Double,
  val metersAcross: Double,
)
