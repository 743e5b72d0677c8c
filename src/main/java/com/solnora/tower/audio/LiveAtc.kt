package com.solnora.tower.audio

import com.solnora.tower.data.Airport
import java.net.URLEncoder

/** Links into LiveATC.net, the source of live ATC voice feeds. */
object LiveAtc {

    /** The LiveATC search page for an airport. */
    fun searchUrl(airport: Airport): String =
        "https://www.liveatc.net/search/?icao=" + URLEncoder.encode(airport.searchId, "UTF-8")
}
