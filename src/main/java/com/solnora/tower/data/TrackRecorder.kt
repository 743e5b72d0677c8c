package com.solnora.tower.data

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

/**
 * Append-only flight recorder: one TSV line per aircraft per [append] call,
 * one file per ident. [load] reads back the last [keepHours] hours.
 */
class TrackRecorder(
    private val dir: File,
    private val keepHours: Int = 6,
) {
    init { dir.mkdirs() }

    private fun file(ident: String) = File(dir, "$ident.tsv")

    fun append(ident: String, now: Long, snapshot: List<Aircraft>) {
        // An empty snapshot writes nothing, so no file is created for it.
        if (snapshot.isEmpty()) return
        val sb = StringBuilder()
        for (a in snapshot) {
            // Column order must match the indices read in parse; null values become empty fields.
            sb.append(now).append('\t')
              .append(a.hex).append('\t')
              .append(a.callsign.replace('\t', ' ')).append('\t')
              .append(a.type).append('\t')
              .append(a.reg).append('\t')
              .append(a.lat).append('\t')
              .append(a.lon).append('\t')
              .append(a.altFt ?: "").append('\t')
              .append(if (a.onGround) 1 else 0).append('\t')
              .append(a.gsKt ?: "").append('\t')
              .append(a.trackDeg ?: "").append('\t')
              .append(a.vrateFpm ?: "").append('\n')
        }
        // One append per call, so every line from this snapshot shares the same timestamp.
        file(ident).appendText(sb.toString(), Charsets.UTF_8)
    }

    /** Total bytes on disk across all files in the recorder directory. */
    fun bytes(): Long = dir.listFiles()?.sumOf { it.length() } ?: 0L

    fun clear(ident: String? = null) {
        if (ident != null) file(ident).delete()
        else dir.listFiles()?.forEach { it.delete() }
    }

    /** Reads the file, drops everything older than [keepHours], rewrites it in
     *  place if anything aged out, and returns the surviving tracks keyed by hex. */
    fun load(ident: String, now: Long = System.currentTimeMillis()): Map<String, Track> {
        val f = file(ident)
        val tracks = LinkedHashMap<String, Track>()
        if (!f.exists()) return tracks
        // Long arithmetic avoids Int overflow; 6 hours gives 21,600,000 ms.
        val cutoff = now - keepHours * 3600_000L
        val kept = StringBuilder()
        var dropped = false
        BufferedReader(InputStreamReader(FileInputStream(f), Charsets.UTF_8)).forEachLine { line ->
            val quad = parse(line) ?: return@forEachLine
            if (quad.first < cutoff) { dropped = true; return@forEachLine }
            kept.append(line).append('\n')
            val (_, hex, info, point) = quad
            // Type and reg come from the first line seen for this hex.
            val tr = tracks.getOrPut(hex) { Track(hex, info[0], info[1], info[2]) }
            if (info[0].isNotEmpty()) tr.callsign = info[0] // latest non-empty wins
            tr.points.add(point)
        }
        // Rewrites only when something aged out, so a plain read leaves the file untouched.
        if (dropped) f.writeText(kept.toString())
        // sortBy is stable, so equal timestamps keep their file order.
        tracks.values.forEach { it.points.sortBy { p -> p.t } }
        return tracks
    }

    /** Drops records older than [keepHours] from every file. */
    fun prune(now: Long = System.currentTimeMillis()) {
        dir.listFiles()?.forEach { load(it.nameWithoutExtension, now) }
    }

    companion object {
        /** Parses one TSV line into (time, hex, [callsign, type, reg], point), or null if malformed. */
        fun parse(line: String): Quad4? {
            val parts = line.split('\t')
            // Extra columns beyond twelve are ignored.
            if (parts.size < 12) return null
            val t = parts[0].toLongOrNull() ?: return null
            val lat = parts[5].toDoubleOrNull() ?: return null
            val lon = parts[6].toDoubleOrNull() ?: return null
            return Quad4(
                t,
                parts[1],
                listOf(parts[2], parts[3], parts[4]),
                TrackPoint(
                    t = t, lat = lat, lon = lon,
                    altFt = parts[7].toIntOrNull(),
                    onGround = parts[8] == "1",
                    gsKt = parts[9].toDoubleOrNull(),
                    trackDeg = parts[10].toDoubleOrNull(),
                    vrateFpm = parts[11].toIntOrNull(),
                ),
            )
        }
    }
}
