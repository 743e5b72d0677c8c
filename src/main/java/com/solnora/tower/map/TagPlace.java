package com.solnora.tower.map;

import android.graphics.RectF;

import kotlin.ranges.RangesKt;

/**
 * Callsign-tag placement logic: pure coordinate math for the flip-and-clamp of a tag rect.
 */
public final class TagPlace {
    public static final TagPlace INSTANCE = new TagPlace();

    private TagPlace() {}

    /**
     * Place a tag rect of (w × h) px right of a blip at screen px (x, y), vertically centred on it.
     * The rect flips left when it would run off the right edge and then clamps on-canvas; a
     * non-positive width or height skips that axis.
     */
    public static RectF rect(float x, float y, float w, float h, float den, int width, int height) {
        float margin = 4f * den; // edge margin
        float left = x + 14f * den; // start right of the blip
        // Flips only when the right-hand spot would cross the right margin; the flipped tag ends
        // 14 dp left of the blip.
        if (width > 0 && left + w > width - margin) left = x - 14f * den - w; // flip left
        // The upper bound is floored at margin so coerceIn never gets min > max, which would throw;
        // a tag wider than the canvas sits at the margin.
        if (width > 0) left = RangesKt.coerceIn(left, margin, Math.max(margin, width - margin - w));

        float top = y - h / 2f; // centred on the blip
        if (height > 0) top = RangesKt.coerceIn(top, margin, Math.max(margin, height - margin - h));

        return new RectF(left, top, left + w, top + h);
    }
}
