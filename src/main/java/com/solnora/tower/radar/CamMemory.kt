package com.solnora.tower.radar

/**
 * The globe's camera memory: one slot records the minimized-open pose — saved when a card
 * raises the slot, restorable only while this memory OWNS it — plus the zoom-ladder memory.
 * Record on a closed→open transition, restore on the open→closed one; a gesture inside the
 * transition hands ownership away and nothing returns.
 */
class CamMemory {
    /**
     * Set only by a followed placed(); cleared by closed().
     */
    var openZoom: Double? = null
        private set
    /**
     * True only between placed() and the next hand(), closed() or minimized().
     */
    var ours = false
        private set
    var saved: CamPose? = null
        private set

    /** The open transition: [pose] is kept unless an owned pose is already remembered (rapid re-selects keep the FIRST). */
    fun opened(pose: CamPose?) { if (pose != null && (saved == null || !ours)) saved = pose }

    /** A restore's animation has started: the move is ours, inside a transition's window. */
    fun placed(zoom: Double? = null, followed: Boolean = false) {
        ours = true
        // A zoom is remembered only when the placement followed a selection.
        if (followed && zoom != null) openZoom = zoom
    }

    /** A gesture inside the transition window took the camera: hand it away, never snap it back. */
    fun hand() { ours = false }

    /** The restore-on-close transition: the pose to return to (if this memory owns the move),
     *  and any state reset — the slot is consumed either way. */
    fun closed(): CamPose? {
        // An unowned slot still gets cleared, so the pose is discarded.
        val pose = if (ours) saved else null
        saved = null; ours = false; openZoom = null
        return pose
    }

    /** The minimized transition: the pose to return to WITHOUT resetting, so a reopened slot
     *  records fresh (and restores again at the next minimize). */
    fun minimized(): CamPose? {
        // With nothing saved, ownership is left untouched.
        val pose = saved ?: return null
        if (!ours) return null
        // The pose is kept, but the next opened() may replace it because it is no longer owned. A
        // second minimized() returns null until placed() runs again.
        ours = false
        return pose
    }

    /** A selection follow wants zoom at least this level: the remembered zoom (or the default
     *  when none was remembered), held up to [minZoom] — but never zooming AWAY from where the user
     *  already is (floor = max(minZoom, current)). */
    fun followZoom(current: Double, minZoom: Double = CamMemory.MIN_ZOOM): Double =
        maxOf(current, maxOf(openZoom ?: DEFAULT_FOLLOW_ZOOM, minZoom))

    companion object {
        const val RESTORE_MS = 700
        /** Default floor for [followZoom]. */
        const val MIN_ZOOM = 2.0
        /** Follow zoom when no zoom has been remembered. */
        const val DEFAULT_FOLLOW_ZOOM = 9.0
    }
}
