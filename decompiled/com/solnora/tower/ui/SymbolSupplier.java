/*
 * Maps a kind fixed at construction to one icon getter on Sym, so a single class covers thirty
 * icons. Each instance calls the same getter on every invoke. Kinds 0 to 28 each pick a distinct
 * getter. Any other value, such as 29 or a negative, yields warningFillIcon.
 */
package com.solnora.tower.ui;

public final class SymbolSupplier implements H2.a_2
{
    public final int kind;

    public SymbolSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The kind number does not follow icon style. For example, notificationsIcon is at 15 but
        // notificationsFillIcon is at 23, and settingsFillIcon is at 24 but settingsIcon is at 27.
        // Adding an icon means choosing a new number, because existing numbers are already passed
        // by callers.
        switch (this.kind) {
            case 0:
                return Sym.heightIcon();
            case 1:
                return Sym.cellTowerIcon();
            case 2:
                return Sym.errorIcon();
            case 3:
                return Sym.subtitlesIcon();
            case 4:
                return Sym.chevronRightIcon();
            case 5:
                return Sym.removeIcon();
            case 6:
                return Sym.paletteIcon();
            case 7:
                return Sym.straightenIcon();
            case 8:
                return Sym.darkModeIcon();
            case 9:
                return Sym.lightModeIcon();
            case 10:
                return Sym.headphonesIcon();
            case 11:
                return Sym.wifiOffIcon();
            case 12:
                return Sym.videocamIcon();
            case 13:
                return Sym.crop169Icon();
            case 14:
                return Sym.cropPortraitIcon();
            case 15:
                return Sym.notificationsIcon();
            case 16:
                return Sym.cropSquareIcon();
            case 17:
                return Sym.locationOnIcon();
            case 18:
                return Sym.mapFillIcon();
            case 19:
                return Sym.flightFillIcon();
            case 20:
                return Sym.localAirportFillIcon();
            case 21:
                return Sym.myLocationIcon();
            case 22:
                return Sym.subtitlesFillIcon();
            case 23:
                return Sym.notificationsFillIcon();
            case 24:
                return Sym.settingsFillIcon();
            case 25:
                return Sym.starFillIcon();
            case 26:
                return Sym.playArrowFillIcon();
            case 27:
                return Sym.settingsIcon();
            case 28:
                return Sym.historyFillIcon();
            default:
                // The default branch also catches any mistyped or out-of-range kind, so such a
                // kind shows this icon instead of failing.
                return Sym.warningFillIcon();
        }
    }
}
