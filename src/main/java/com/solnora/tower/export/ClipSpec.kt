package com.solnora.tower.export

/** Everything the encoder needs to render one video. */
data class ClipSpec(
  val airportCode: String,
  val title: String,
  val startMs: Long,
  val endMs: Long,
  val aspect: Aspect,
  val quality: Int,
  val showTags: Boolean,
  val showLabel: Boolean,
  val label: String,
  val fps: Int = 30,
) {
  /**
   * A reversed range gives zero frames; 2500 ms at 30 fps gives 75, with partial frames dropped.
   */
  val frames: Int
    get() = (((endMs - startMs).coerceAtLeast(0) * fps) / 1000).toInt()

  /** Output size in pixels, each side rounded down to an even number. */
  val size: Pair<Int, Int>
    get() =
      when (aspect) {
        // Quality sets the short side: 1080 gives 1920 by 1080.
        Aspect.WIDE -> quality * 16 / 9 to quality
        Aspect.TALL -> quality to quality * 16 / 9
        Aspect.SQUARE -> quality to quality
      }.let { (w, h) -> (w / 2 * 2) to (h / 2 * 2) }
}
