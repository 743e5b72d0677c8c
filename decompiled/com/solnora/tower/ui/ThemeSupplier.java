/*
 * Maps a kind to an icon getter. Kinds 0 to 12 read from Sym, 13 to 18 from Sym2, and 19 to 21
 * from Sym3. Every other value returns ThemeKt.isDark() instead of an icon. Because invoke returns
 * Object, a caller must know which kind it built in order to use the result correctly.
 */
package com.solnora.tower.ui;

public final class ThemeSupplier implements H2.a_2
{
    public final int kind;

    public ThemeSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Sym.pushPinFillIcon();
            case 1:
                return Sym.navigationFillIcon();
            case 2:
                return Sym.historyIcon();
            case 3:
                return Sym.errorFillIcon();
            case 4:
                return Sym.checkCircleFillIcon();
            case 5:
                return Sym.searchIcon();
            case 6:
                return Sym.starIcon();
            case 7:
                return Sym.arrowBackIcon();
            case 8:
                return Sym.playArrowIcon();
            case 9:
                return Sym.movieIcon();
            case 10:
                return Sym.shareIcon();
            case 11:
                return Sym.downloadIcon();
            case 12:
                return Sym.extraIcon();
            case 13:
                return Sym2.radarIcon();
            case 14:
                return Sym2.nearMeIcon();
            case 15:
                return Sym2.arrowForwardIcon();
            case 16:
                return Sym2.imageIcon();
            case 17:
                return Sym2.publicIcon();
            case 18:
                return Sym2.radarFillIcon();
            case 19:
                return Sym3.keyboardArrowDownIcon();
            case 20:
                return Sym3.keyboardArrowUpIcon();
            case 21:
                return Sym3.centerFocusStrongIcon();
            // Any kind outside 0 to 21, such as 22 or -1, reaches this branch, so an out-of-range
            // kind yields the theme result rather than failing.
            default:
                return ThemeKt.isDark();
        }
    }
}
