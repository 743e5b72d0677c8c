/*
 * Holds the ARGB colors the map canvas draws with, all fixed in the constructor. Three accent
 * colors come in from the caller as given; each other color is either picked from a built-in pair
 * by the dark flag or is one shared value for both variants. The getters only read final fields,
 * so switching between dark and light means building a new palette.
 */
package com.solnora.tower.map;

/**
 * Resolved colors for the map canvas, in a dark and a light variant.
 */
public final class MapPalette {
    private final boolean dark;
    /**
     * primary, selected and emergency are the only caller-supplied colors, and the palette stores
     * them unchanged whichever variant is chosen.
     */
    private final int primary;
    private final int selected;
    private final int emergency;
    private final int land;
    private final int water;
    private final int coast;

    private final int field;
    private final int apron;
    private final int apronEdge;
    private final int terminal;
    private final int hangar;
    private final int taxi;
    private final int taxiEdge;
    private final int taxiLine;
    private final int runway;
    private final int runwayEdge;
    private final int marking;
    private final int signBg;
    private final int signText;
    private final int hold;

    private final int tagBg;
    private final int tagText;
    private final int tagSub;

    private final int ground;
    private final int ring;
    private final int ringText;

    private final int shadow;

    public MapPalette(boolean dark, int primary, int selected, int emergency) {
        this.dark = dark;
        this.primary = primary;
        this.selected = selected;
        this.emergency = emergency;
        // Each color is an int with alpha in its top byte, then red, green and blue; alpha 0xFF is
        // fully opaque, so land and water hide whatever lies beneath them.
        this.land = dark ? 0xFF1B1F23 : 0xFFEFF1F3;
        this.water = dark ? 0xFF13283A : 0xFFCFE3EF;
        this.coast = dark ? 0xFF2B4A63 : 0xFFB6D2E3;
        this.field = dark ? 0xFF1F2A22 : 0xFFE1ECDA;
        this.apron = dark ? 0xFF2A2F35 : 0xFFE3E6EA;
        this.apronEdge = dark ? 0xFF353B42 : 0xFFD3D8DE;
        this.terminal = dark ? 0xFF3A4048 : 0xFFC9CED6;
        this.hangar = dark ? 0xFF33383F : 0xFFD5D9DF;
        this.taxi = dark ? 0xFF3B4148 : 0xFFFFFFFF;
        this.taxiEdge = dark ? 0xFF4A5159 : 0xFFC9CFD6;
        // taxiLine, marking, signBg, signText and hold take one value whatever the flag, so these
        // look the same in dark and light.
        this.taxiLine = 0xFFE0A800;
        this.runway = dark ? 0xFF50565E : 0xFF3F454C;
        this.runwayEdge = dark ? 0xFF60666E : 0xFF2F343A;
        this.marking = 0xFFFFFFFF;
        this.signBg = 0xFF1F2328;
        this.signText = 0xFFF5C518;
        this.hold = 0xFFE0A800;
        // Tag backgrounds are nearly opaque: alpha 0xF0 is 240 of 255 in dark and 0xF2 is 242 in
        // light, letting a trace of the map show through.
        this.tagBg = dark ? 0xF0262B31 : 0xF2FFFFFF;
        this.tagText = dark ? 0xFFE2E2E5 : 0xFF1A1C1E;
        this.tagSub = dark ? 0xFFC0C7CF : 0xFF40484E;
        this.ground = dark ? 0xFF8C9AA6 : 0xFF5B6B78;
        // ring keeps alpha low, 0x33 (51 of 255, about 20%) in dark and 0x2A (42, about 16%) in
        // light, so it stays faint.
        this.ring = dark ? 0x33FFFFFF : 0x2A40484E;
        this.ringText = dark ? 0xFF9AA4AD : 0xFF71787F;
        // shadow is black at alpha 0x66 (about 40%) in dark and 0x33 (about 20%) in light.
        this.shadow = dark ? 0x66000000 : 0x33000000;
    }

    public int getApron() {
        return apron;
    }

    public int getApronEdge() {
        return apronEdge;
    }

    public int getCoast() {
        return coast;
    }

    public boolean getDark() {
        return dark;
    }

    public int getEmergency() {
        return emergency;
    }

    public int getField() {
        return field;
    }

    public int getGround() {
        return ground;
    }

    public int getHangar() {
        return hangar;
    }

    public int getHold() {
        return hold;
    }

    public int getLand() {
        return land;
    }

    public int getMarking() {
        return marking;
    }

    public int getPrimary() {
        return primary;
    }

    public int getRing() {
        return ring;
    }

    public int getRingText() {
        return ringText;
    }

    public int getRunway() {
        return runway;
    }

    public int getRunwayEdge() {
        return runwayEdge;
    }

    public int getSelected() {
        return selected;
    }

    public int getShadow() {
        return shadow;
    }

    public int getSignBg() {
        return signBg;
    }

    public int getSignText() {
        return signText;
    }

    public int getTagBg() {
        return tagBg;
    }

    public int getTagSub() {
        return tagSub;
    }

    public int getTagText() {
        return tagText;
    }

    public int getTaxi() {
        return taxi;
    }

    public int getTaxiEdge() {
        return taxiEdge;
    }

    public int getTaxiLine() {
        return taxiLine;
    }

    public int getTerminal() {
        return terminal;
    }

    public int getWater() {
        return water;
    }
}
