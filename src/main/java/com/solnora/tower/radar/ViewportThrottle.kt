package com.solnora.tower.radar

import com.solnora.tower.geo.Geo

/**
 * Pure fetch-scheduling decision for a map viewport: *when* should a viewport change actually
 * trigger a fetch? The caller owns the clock and the fetch itself; this class owns step snapping,
 * the settle/gap floors, the refresh cadence and the last-fetch bookkeeping.
 *
 * Usage: call [decide] each time a scroll settles (with `lastScrollAt`/`now` supplied by the
 * caller). On [Decision.Fetch], the caller should perform the fetch and then call [fetched] with
 * the viewport it actually used. On [Decision.Wait], the caller re-checks after `ms` without
 * starting any fetch.
 */
class ViewportThrottle(
    /** How long a scroll must stay idle before a fetch may start. */
    private val settleMs: Long = 700,
    /** Floor between any two requests. */
    private val minGapMs: Long = 3000,
) {
    /** A fetched viewport and the time it was fetched. */
    data class Fetched(val vp: Viewport, val at: Long)

    sealed class Decision {
        /** Start a fetch with [vp] — the snapped viewport the decision selected. */
        data class Fetch(val vp: Viewport) : Decision()

        /** Not yet: re-check after [ms], without starting a fetch. */
        data class Wait(val ms: Long) : Decision()
    }

    /** The last viewport passed to [fetched]. */
    var last: Fetched? = null
        private set

    /**
     * Decides what to do at a scroll-settle. Fetches when the view reaches outside the previous
     * fetched range, otherwise keeps showing the previous fetch until its refresh interval runs out.
     */
    fun decide(
        view: Viewport,
        lastScrollAt: Long,
        now: Long,
    ): Decision {
        // Settle: wait for the scroll to stop.
        if (now - lastScrollAt < settleMs) {
            // Remaining settle time: 300 ms after the last scroll with settleMs 700 gives
            // Wait(400).
            return Decision.Wait(settleMs - (now - lastScrollAt))
        }

        // Snaps the radius up to a step with a 15% margin: a 40 nm view needs 46, so 50 nm is
        // fetched.
        val fetchTarget = view.copy(radiusNm = radiusFor(view.radiusNm))
        // With no fetch recorded, a settled view fetches at once, with no gap floor.
        val prev = last ?: return Decision.Fetch(fetchTarget)
        // Safety floor between actual requests; wide views get a higher floor.
        val wide = fetchTarget.radiusNm > WIDE_NM ||
            prev.vp.radiusNm > WIDE_NM
        // A wide current target or a wide previous fetch raises the floor to at least WIDE_GAP_MS.
        val gap = if (wide) maxOf(minGapMs, WIDE_GAP_MS) else minGapMs
        if (now - prev.at < gap) {
            return Decision.Wait(gap - (now - prev.at))
        }
        // Reuse-first: if the view lies inside the previous fetched range, keep the previous result.
        val travelNm = Geo.distanceNm(prev.vp.lat, prev.vp.lon, view.lat, view.lon)
        // Covered when the view radius, capped at the largest fetch, plus the centre's travel fits
        // inside the previous radius with 0.5 nm slack: 20 + 25 <= 50 + 0.5.
        if (minOf(view.radiusNm, MAX_RADIUS_NM) + travelNm <= prev.vp.radiusNm + 0.5) {
            // Covered views stay cached for up to the refresh interval, then refresh.
            val refreshMs = refreshMs(prev.vp.radiusNm)
            if (now - prev.at < refreshMs) {
                return Decision.Wait(refreshMs - (now - prev.at))
            }
            return Decision.Fetch(fetchTarget)
        }
        return Decision.Fetch(fetchTarget)
    }

    /** Records [vp] as the last fetched viewport. */
    fun fetched(vp: Viewport, at: Long) {
        // Coverage is measured against the viewport passed here, so the caller should pass the one
        // it actually fetched.
        last = Fetched(vp, at)
    }

    /** Clears the fetch history so the next decision always fetches. */
    fun reset() {
        last = null
    }

    companion object {
        /** Fetch radius steps in nm. */
        val STEPS = doubleArrayOf(5.0, 10.0, 25.0, 50.0, 100.0, 200.0, 400.0, 800.0, 1500.0)

        /** Largest fetch radius (nm). */
        const val MAX_RADIUS_NM = 1500.0

        /** WIDE_NM is the wide-view threshold; WIDE_GAP_MS is its request floor. */
        const val WIDE_NM = 250.0
        const val WIDE_GAP_MS = 10_000L

        /** True once [radiusNm] with the 1.15 margin exceeds the largest fetch radius. */
        fun capped(radiusNm: Double): Boolean = radiusNm * 1.15 > MAX_RADIUS_NM

        /** Smallest allowed fetch radius for [nm]: the next step up past the 1.15 margin. */
        fun radiusFor(nm: Double): Double {
            // Infinite and NaN radii map to the largest step, and any need above 1500 also ends at
            // MAX_RADIUS_NM.
            val need = if (nm.isFinite()) nm * 1.15 else MAX_RADIUS_NM
            return STEPS.firstOrNull { it >= need } ?: MAX_RADIUS_NM
        }

        /** How long a cached viewport stays displayable at [radiusNm]. */
        fun refreshMs(radiusNm: Double): Long = when {
            radiusNm <= 50.0 -> 10_000L
            radiusNm <= 200.0 -> 15_000L
            radiusNm <= 400.0 -> 30_000L
            radiusNm <= 800.0 -> 45_000L
            else -> 60_000L
        }
    }
}
