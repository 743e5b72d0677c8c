package com.solnora.tower.radar

import android.graphics.Path
import android.graphics.RectF

/**
 * Top-down aircraft silhouettes: unit Paths (nose toward -Y / heading 0, fits a ±11-unit box),
 * one per aircraft class (heli = main blade disc + tail rotor).
 */
object AcIcons {

    /**
     * Each class gets the same shared Path instance on every call, so mutating a returned Path
     * changes it for all later draws.
     */
    fun of(c: AcClass): Path = when (c) {
        AcClass.AIRLINER -> airliner
        AcClass.PROP -> prop
        AcClass.BIZJET -> bizjet
        AcClass.HELI -> heli
        AcClass.MILITARY -> military
        AcClass.OTHER -> other
    }

    /** Per-class size multiplier. */
    fun scale(c: AcClass): Float = when (c) {
        // AIRLINER is the reference size; the other classes are drawn smaller than it.
        AcClass.AIRLINER -> 1f
        AcClass.PROP -> 0.82f
        AcClass.BIZJET -> 0.85f
        AcClass.HELI -> 0.82f
        AcClass.MILITARY -> 0.95f
        AcClass.OTHER -> 0.80f
    }

    // Each outline mirrors its right half in x, so the shapes are symmetric about the heading axis.

    val airliner: Path = Path().apply { // jet airliner
        // The outline starts at the nose, runs down the right side to the tail, then mirrors back
        // up the left side to close at the nose.
        moveTo(0f, -11f); cubicTo(1.3f, -11f, 1.6f, -9f, 1.6f, -7.5f)
        // Wing root sits at x=1.6 and the tip at x=10.5; the tip lies further aft (y 2.2..4.4)
        // than the root (-2.8..1.6), which gives the sweep.
        lineTo(1.6f, -2.8f); lineTo(10.5f, 2.2f); lineTo(10.5f, 4.4f)
        lineTo(1.6f, 1.6f); lineTo(1.4f, 7.4f); lineTo(4.2f, 9.6f)
        lineTo(4.2f, 11.2f); lineTo(0f, 10f); lineTo(-4.2f, 11.2f)
        lineTo(-4.2f, 9.6f); lineTo(-1.4f, 7.4f); lineTo(-1.6f, 1.6f)
        lineTo(-10.5f, 4.4f); lineTo(-10.5f, 2.2f); lineTo(-1.6f, -2.8f)
        lineTo(-1.6f, -7.5f); cubicTo(-1.6f, -9f, -1.3f, -11f, 0f, -11f)
        close()
    }

    /**
     * The nose is at y=-8.5, leaving room ahead of it for the propeller bar.
     */
    val prop: Path = Path().apply { // straight-winged prop, plus a propeller bar and spinner at the nose
        moveTo(0f, -8.5f); cubicTo(1f, -8.5f, 1.3f, -7f, 1.3f, -5.5f)
        lineTo(1.3f, -3.2f); lineTo(10.5f, -2.6f); lineTo(10.5f, 0.2f)
        lineTo(1.2f, 0.6f); lineTo(0.9f, 6.5f); lineTo(4.2f, 7.2f)
        lineTo(4.2f, 9.2f); lineTo(0f, 9f); lineTo(-4.2f, 9.2f)
        lineTo(-4.2f, 7.2f); lineTo(-0.9f, 6.5f); lineTo(-1.2f, 0.6f)
        lineTo(-10.5f, 0.2f); lineTo(-10.5f, -2.6f); lineTo(-1.3f, -3.2f)
        lineTo(-1.3f, -5.5f); cubicTo(-1.3f, -7f, -1f, -8.5f, 0f, -8.5f)
        close()
        // These rects wind CW like the outline (nose, right side, tail, in y-down screen
        // coordinates). With the default winding fill, the spinner's overlap with the nose stays
        // filled rather than cancelling out.
        addRect(-4.6f, -10.6f, 4.6f, -9.4f, Path.Direction.CW)
        addRect(-0.5f, -10f, 0.5f, -8.2f, Path.Direction.CW)
    }

    val bizjet: Path = Path().apply { // business jet: slimmer body with its own wings and rear engines
        moveTo(0f, -11f); cubicTo(1f, -11f, 1.2f, -9.5f, 1.2f, -8f)
        lineTo(1.2f, -1.5f); lineTo(8.8f, 3.6f); lineTo(8.8f, 5f)
        // These points and the next ones form a bump at x 1.1..3.4, y 4.6..7.6 on each side of the
        // fuselage, aft of the wing.
        lineTo(1.2f, 2.6f); lineTo(1.1f, 5f); lineTo(3.4f, 4.6f)
        lineTo(3.4f, 7.6f); lineTo(1f, 7.6f); lineTo(0.9f, 8.6f)
        lineTo(4.4f, 10.4f); lineTo(4.4f, 11.4f); lineTo(0f, 10.8f)
        lineTo(-4.4f, 11.4f); lineTo(-4.4f, 10.4f); lineTo(-0.9f, 8.6f)
        lineTo(-1f, 7.6f); lineTo(-3.4f, 7.6f); lineTo(-3.4f, 4.6f)
        lineTo(-1.1f, 5f); lineTo(-1.2f, 2.6f); lineTo(-8.8f, 5f)
        lineTo(-8.8f, 3.6f); lineTo(-1.2f, -1.5f); lineTo(-1.2f, -8f)
        cubicTo(-1.2f, -9.5f, -1f, -11f, 0f, -11f); close()
    }

    val heli: Path = Path().apply { // main disc r=10.5 ring (fill-rule cut), body, blades, tail rotor
        // Under EVEN_ODD, any area covered by an even number of shapes is left empty. The two
        // concentric circles therefore leave a ring 1.2 wide (10.5 − 9.3).
        setFillType(Path.FillType.EVEN_ODD)
        addCircle(0f, -2f, 10.5f, Path.Direction.CW)
        addCircle(0f, -2f, 9.3f, Path.Direction.CW)
        addOval(RectF(-2.9f, -7f, 2.9f, 3f), Path.Direction.CW) // body ellipse
        addRect(-0.7f, 2f, 0.7f, 10.5f, Path.Direction.CW)     // tail boom
        addRect(-3.2f, 9.6f, 3.2f, 10.8f, Path.Direction.CW)   // tail rotor
        addRect(-9.3f, -2.6f, 9.3f, -1.4f, Path.Direction.CW)  // main rotor blades
        // Both blades span exactly the inner circle's diameter (2 × 9.3, centred at y=-2), so they
        // end where the ring begins.
        addRect(-0.6f, -11.3f, 0.6f, 7.3f, Path.Direction.CW)
    }

    val military: Path = Path().apply { // fighter: swept arrow
        moveTo(0f, -12f)
        lineTo(1.2f, -8f); lineTo(1.4f, -3f); lineTo(9.8f, 5.2f); lineTo(9.8f, 7f)
        lineTo(1.6f, 5.2f); lineTo(1.6f, 7.2f); lineTo(4.6f, 10f); lineTo(4.6f, 11.4f)
        lineTo(0f, 10.6f); lineTo(-4.6f, 11.4f); lineTo(-4.6f, 10f); lineTo(-1.6f, 7.2f)
        lineTo(-1.6f, 5.2f); lineTo(-9.8f, 7f); lineTo(-9.8f, 5.2f); lineTo(-1.4f, -3f)
        lineTo(-1.2f, -8f); close()
    }

    /**
     * The notch at (0, 3.2) marks the tail, so heading stays readable.
     */
    val other: Path = Path().apply { // unknown: simple triangle — still heading-aware
        moveTo(0f, -7f)
        lineTo(5.5f, 6f); lineTo(0f, 3.2f); lineTo(-5.5f, 6f); close()
    }
}
