/*
 * Lists the two basemap sources and checks whether a source can serve tiles. probe fetches the
 * style, takes the tile template of its first vector source (read from a linked JSON when needed)
 * and fetches the Web-Mercator tile that covers the point, at a zoom capped by that source's
 * maxzoom.
 */
package com.solnora.tower.map

import org.json.JSONObject
import java.util.Locale
import kotlin.math.PI
import kotlin.math.asinh
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan

object BasemapSources {
    val OPENFREEMAP = BasemapSource(
        name = "OpenFreeMap",
        light = "https://tiles.openfreemap.org/styles/positron",
        dark = "https://tiles.openfreemap.org/styles/dark",
        waterLayer = "water",
        credit = "© OpenStreetMap contributors · OpenFreeMap · OpenMapTiles",
    )
    val CARTO = BasemapSource(
        name = "CARTO",
        light = "https://basemaps.cartocdn.com/gl/positron-gl-style/style.json",
        dark = "https://basemaps.cartocdn.com/gl/dark-matter-gl-style/style.json",
        waterLayer = "water",
        credit = "© OpenStreetMap contributors · © CARTO",
    )

    val ALL = listOf(OPENFREEMAP, CARTO)

    fun fmt(lat: Double, lon: Double, zoom: Double) =
            String.format(Locale.US, "%.5f,%.5f z%.2f", lat, lon, zoom)

    fun probe(src: BasemapSource, dark: Boolean, lat: Double, lon: Double, zoom: Double, get: (String) -> String): Boolean {
        return try {
            val tpl = vectorTemplate(get(src.style(dark)), get) ?: return false
            get(tileUrl(tpl.first, lat, lon, zoom.toInt().coerceIn(0, tpl.second)))
            true
        } catch (e: Throwable) {
            false
        }
    }

    fun tileUrl(template: String, lat: Double, lon: Double, z: Int): String {
        val (tx, ty) = tileXY(lat, lon, z)
        return template.replace("{z}", z.toString()).replace("{x}", tx.toString()).replace("{y}", ty.toString())
    }

    fun tileXY(lat: Double, lon: Double, z: Int): Pair<Int, Int> {
        val n = 1 shl z
        // Clamping latitude to ±85 degrees keeps tan bounded at the poles.
        val lr = lat.coerceIn(-85.0, 85.0) * PI / 180
        // At z1 (n=2), lon 0 gives x = floor(180/360*2) = 1 and lat 0 gives y = floor(0.5*2) = 1;
        // both indices are clamped to 0..n-1.
        return Pair(
                floor((lon + 180) / 360 * n).toInt().coerceIn(0, n - 1),
                floor((1 - asinh(tan(lr)) / PI) / 2 * n).toInt().coerceIn(0, n - 1),
        )
    }

    fun vectorTemplate(styleJson: String, get: (String) -> String): Pair<String, Int>? {
        val sources = JSONObject(styleJson).optJSONObject("sources") ?: return null
        val keys = sources.keys()
        while (keys.hasNext()) {
            val src = sources.getJSONObject(keys.next())
            if (src.optString("type") != "vector") continue
            // A source with inline tiles is used as it is; otherwise its url is fetched and
            // parsed, and a source with neither is skipped.
            val def = if (src.has("tiles")) src
            else if (src.has("url")) JSONObject(get(src.getString("url"))) else continue
            val tiles = def.optJSONArray("tiles") ?: continue
            if (tiles.length() == 0) continue
            // maxzoom defaults to 14 when the definition lacks it.
            return Pair(tiles.getString(0), def.optInt("maxzoom", 14))
        }
        return null
    }

    /** Web-Mercator zoom at which a degree of longitude spans [pxPerDegLon] pixels on
     *  512 x [density] pixel tiles. */
    fun zoomFor(pxPerDegLon: Double, density: Float): Double =
            ln(pxPerDegLon * 360.0 / (density * 512.0)) / ln(2.0)
}
