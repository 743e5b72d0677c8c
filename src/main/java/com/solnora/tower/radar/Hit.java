package com.solnora.tower.radar;

/** Hit-testing math for aircraft selection (pure 2D). */
public final class Hit {
    public static final Hit INSTANCE = new Hit();

    private Hit() {}

    /** Distance between (ax, ay) and (bx, by). */
    public final double distance(float ax, float ay, float bx, float by) {
        // hypot avoids overflow from squaring; units match the inputs.
        return Math.hypot(ax - bx, ay - by);
    }
}
