/*
 * User alert preferences; codes lists the enabled emergency squawks in fixed order, e.g. only
 * sq7600 and sq7500 on gives [7600, 7500].
 */
package com.solnora.tower.alerts

data class AlertSettings(
    val sq7700: Boolean = true,
    val sq7600: Boolean = true,
    val sq7500: Boolean = true,
    val scope: AlertScope = AlertScope.NATIONWIDE,
    val radiusNm: Int = 50,
    val goArounds: Boolean = true,
) {
    val codes: List<String> get() = buildList {
        if (sq7700) add("7700"); if (sq7600) add("7600"); if (sq7500) add("7500")
    }
}
