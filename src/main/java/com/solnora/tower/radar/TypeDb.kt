package com.solnora.tower.radar

import android.content.Context
import java.io.IOException
import java.io.InputStream
import java.util.zip.GZIPInputStream

/** Type code → airframe info, loaded from the gzipped asset types.dat. */
class TypeDb(rows: Map<String, TypeInfo>) {
    private val map: Map<String, TypeInfo> = rows

    fun get(code: String): TypeInfo? =
        if (code.isEmpty()) null else map[code.uppercase()]

    val size: Int get() = map.size

    companion object {
        @Volatile private var cached: TypeDb? = null

        /** Loads from assets once; an empty DB if the asset is missing or unreadable. */
        fun get(context: Context): TypeDb {
            cached?.let { return it }
            return synchronized(this) {
                cached ?: runCatching {
                    context.assets.open("types.dat").use { parse(it) }
                }.getOrDefault(TypeDb(emptyMap())).also { cached = it }
            }
        }

        /** Reads a gzip stream of lines; lines with fewer than four fields or an empty
         *  first field are skipped. */
        @Throws(IOException::class)
        fun parse(input: InputStream): TypeDb {
            val map = HashMap<String, TypeInfo>(4096)
            GZIPInputStream(input).bufferedReader().forEachLine { line ->
                val p = line.split(*charArrayOf())
                if (p.size >= 4 && p[0].isNotEmpty())
                    map[p[0]] = TypeInfo(p[0], p[1], p[2], p[3])
            }
            return TypeDb(map)
        }
    }
}
