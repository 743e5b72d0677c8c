/*
 * Renders a time-lapse of recorded tracks to an MP4 in Downloads. export creates a pending
 * MediaStore entry and sets up an H.264 encoder whose input surface is painted frame by frame with
 * drawFrame. It drains the encoded output into a MediaMuxer, then either clears the pending flag
 * or deletes the entry if anything fails. drawFrame projects the map from the framing, places
 * aircraft through draws at the frame's timestamp, and overlays the optional label badge and the
 * attribution. Frame times come from startMs, the frame index and fps, and muxed timestamps come
 * from a count of written samples.
 */
package com.solnora.tower.export

import android.content.ContentValues
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.Surface

import com.solnora.tower.data.Replay
import com.solnora.tower.data.Track
import com.solnora.tower.map.AcDraw
import com.solnora.tower.map.DrawOptions
import com.solnora.tower.map.MapPalette
import com.solnora.tower.map.MapRenderer
import com.solnora.tower.map.MapView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Renders time-lapse clips to MP4 with [MediaCodec] + [MediaMuxer]. Each frame goes through the
 * [MapRenderer] onto a [Canvas] that is the input surface of an H.264 encoder, then is muxed into
 * Downloads/Tower/.
 *
 * Rendering is **deterministic**: frame `i` is always at `spec.startMs + i * 1000 / fps`, and
 * every moving part of the picture (trail, heading, position, label time) derives from that one
 * timestamp.
 */
object ClipExporter {

    /**
     * Draw one frame: the map at the recorded [framing], then a time/label badge at the top-left
     * and a small attribution line at the bottom-right.
     */
    fun drawFrame(
        canvas: Canvas,
        width: Int,
        height: Int,
        timeMs: Long,
        spec: ClipSpec,
        framing: Framing,
        renderer: MapRenderer,
        tracks: Collection<Track>,
        palette: MapPalette,
        altText: (Int?) -> String,
    ) {
        // Everything is proportional to the output size, so the badge is the same fraction of the
        // picture at any resolution and aspect ratio.
        val s = min(width, height) / 360f

        // Scale is pixels per meter, chosen so framing.metersAcross spans the shorter side:
        // 1080x1920 with 5000 m gives 0.216 px/m.
        val proj = MapView(
            cx = framing.cx,
            cy = framing.cy,
            scale = min(width, height).toDouble() / framing.metersAcross,
            width = width,
            height = height,
        )
        // Aircraft are recomputed from timeMs for every frame; dp = s scales the renderer's marks
        // the same way as the overlays.
        renderer.draw(
            canvas, proj, palette, draws(tracks, timeMs, altText),
            DrawOptions(
                showTags = spec.showTags,
                dp = s,
            ),
        )

        // One Paint serves the badge pill, the badge text and the attribution text, so typeface,
        // size and colour are reset before each use.
        val p = Paint(Paint.ANTI_ALIAS_FLAG)

        // Badge: the label and the frame's time on a translucent pill.
        if (spec.showLabel) {
            val label = spec.label + " · " + timeFmt().format(Date(timeMs))
            p.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            p.textSize = 13f * s
            val w = p.measureText(label)
            val badgeHeight = 30f * s
            // pad is both the pill's extra width (10s on each side of the text) and the baseline
            // offset from the pill's top; with 13s text in a 30s pill, the text sits roughly
            // centred.
            val pad = 20f * s
            val bx = 12f * s
            val by = 12f * s
            // At a 1080-pixel shorter side, s = 3, so the pill is 90 px tall and starts at (36,
            // 36).
            val r = RectF(bx, by, bx + w + pad, by + badgeHeight)
            // The top byte of each ARGB constant is alpha below FF, which makes the pill
            // translucent over the map.
            p.color = if (palette.dark) 0xE61A1C1E.toInt() else 0xEBFFFFFF.toInt()
            canvas.drawRoundRect(r, 15f * s, 15f * s, p)
            p.color = palette.tagText
            canvas.drawText(label, r.left + 10f * s, r.top + pad, p)
        }

        // Attribution, in the bottom-right, over a translucent pill.
        p.typeface = Typeface.DEFAULT
        p.textSize = 9.5f * s
        p.color = palette.ringText
        val credit = "Map © OpenStreetMap contributors · ADS-B adsb.lol (ODbL) · Tower"
        val tw = p.measureText(credit)
        val bg = Paint(Paint.ANTI_ALIAS_FLAG)
        bg.color = if (palette.dark) 0xCC1A1C1E.toInt() else 0xD9FFFFFF.toInt()
        val x0 = width.toFloat()
        val y0 = height.toFloat()
        // The pill is 18s tall and inset 4s from the right and bottom edges; the text starts 7s
        // inside its left edge.
        val cb = RectF(x0 - tw - 18f * s, y0 - 22f * s, x0 - 4f * s, y0 - 4f * s)
        canvas.drawRoundRect(cb, 8f * s, 8f * s, bg)
        canvas.drawText(credit, x0 - tw - 11f * s, y0 - 9.5f * s, p)
    }

    /** [altText] formats a raw altitude (feet) for the label; [onProgress] gets 0..1. */
    suspend fun export(
        context: Context,
        spec: ClipSpec,
        framing: Framing,
        renderer: MapRenderer,
        tracks: Collection<Track>,
        palette: MapPalette,
        altText: (Int?) -> String,
        onProgress: (Float) -> Unit,
    ): Uri = withContext(Dispatchers.IO) {
        // size is (width, height) in pixels and is used for both the encoder and the canvas.
        val w = spec.size.first
        val h = spec.size.second
        val stamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date(spec.startMs))
        val name = "Tower-${spec.airportCode}-$stamp.mp4"

        val vals = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, name)
            put(MediaStore.Downloads.MIME_TYPE, "video/mp4")
            put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/Tower")
            // IS_PENDING = 1 keeps the entry hidden from other apps until the update after
            // encoding clears it.
            put(MediaStore.Downloads.IS_PENDING, 1)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, vals)
            ?: error("Couldn't create the file in Downloads")
        // ok becomes true only after the pending flag is cleared, so any exception or cancellation
        // before then deletes the half-written entry.
        var ok = false
        try {
            resolver.openFileDescriptor(uri, "rw")!!.use { pfd ->
                val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, w, h).apply {
                    // Surface colour format means frames arrive through createInputSurface, not
                    // through input buffers.
                    setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
                    // 8 Mbps at 1080p and above, 4 Mbps below.
                    setInteger(MediaFormat.KEY_BIT_RATE, if (spec.quality >= 1080) 8_000_000 else 4_000_000)
                    setInteger(MediaFormat.KEY_FRAME_RATE, spec.fps)
                    setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
                    // With no B-frames, output order matches input order, which the counter-based
                    // re-stamping in drain depends on.
                    setInteger(MediaFormat.KEY_MAX_B_FRAMES, 0)
                }
                val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
                val surface: Surface
                val muxer: MediaMuxer
                try {
                    // configure, createInputSurface and start must run in this order for a
                    // surface-input encoder.
                    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    surface = codec.createInputSurface()
                    codec.start()
                    // The muxer is created here but is started only when the encoder reports its
                    // output format.
                    muxer = MediaMuxer(pfd.fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                } catch (e: Throwable) {
                    // Until the try below takes over, a failed set-up releases the encoder here.
                    codec.release()
                    throw e
                }

                // track, muxing and frameCount are shared by drain and the cleanup code; muxing
                // tells the cleanup whether stop is allowed.
                var track = -1
                var muxing = false
                var frameCount = 0L
                val bufInfo = MediaCodec.BufferInfo()

                // Without end of stream, drain returns as soon as no output is ready. With it,
                // each dequeue waits up to 20 ms and the loop runs until the end-of-stream buffer
                // arrives.
                fun drain(endOfStream: Boolean) {
                    while (true) {
                        val out = codec.dequeueOutputBuffer(bufInfo, if (endOfStream) 20_000L else 0L)
                        when {
                            out == MediaCodec.INFO_TRY_AGAIN_LATER -> { if (!endOfStream) return }
                            out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                                // The track can only be added once the encoder's real output
                                // format is known, and nothing is written before this.
                                track = muxer.addTrack(codec.outputFormat)
                                muxer.start()
                                muxing = true
                            }
                            out >= 0 -> {
                                val data = codec.getOutputBuffer(out)!!
                                // Codec-config buffers are already carried in the output format,
                                // so their size is zeroed and they are not written as samples.
                                if (bufInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                                    bufInfo.size = 0
                                }
                                if (bufInfo.size > 0 && muxing) {
                                    // Re-stamp from the frame counter: exact, monotonic, and keeps
                                    // playback at the spec'd fps regardless of dequeue jitter.
                                    bufInfo.presentationTimeUs = frameCount * 1_000_000L / spec.fps
                                    frameCount++
                                    data.position(bufInfo.offset)
                                    data.limit(bufInfo.offset + bufInfo.size)
                                    muxer.writeSampleData(track, data, bufInfo)
                                }
                                codec.releaseOutputBuffer(out, false)
                                if (bufInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
                            }
                        }
                    }
                }

                try {
                    // At least one frame is rendered even if spec.frames is zero or negative.
                    val totalFrames = max(spec.frames, 1)
                    for (i in 0 until totalFrames) {
                        // A cancelled coroutine throws here, and the finally blocks then release
                        // the codec and delete the entry.
                        coroutineContext.ensureActive()
                        // Integer division: at 30 fps, frame 1 is 33 ms after startMs and frame 45
                        // is 1500 ms after.
                        val t = spec.startMs + i * 1000L / spec.fps
                        // Falls back to a software canvas when a hardware canvas can't be locked.
                        val canvas = try {
                            surface.lockHardwareCanvas()
                        } catch (e: Throwable) {
                            surface.lockCanvas(null)
                        }
                        try {
                            drawFrame(canvas, w, h, t, spec, framing, renderer, tracks, palette, altText)
                        } finally {
                            // The canvas is always posted, even if drawing threw, so the surface
                            // isn't left locked.
                            surface.unlockCanvasAndPost(canvas)
                        }
                        // Draining after every frame keeps the encoder's output queue from filling
                        // up and stalling input.
                        drain(false)
                        // Progress is reported every 15 frames and stays below 1 until the file is
                        // finalised.
                        if (i % 15 == 0) onProgress(i.toFloat() / totalFrames)
                    }
                    // Surface input has no buffers to flag, so end of stream is signalled here and
                    // drain(true) then collects the remaining output.
                    codec.signalEndOfInputStream()
                    drain(true)
                } finally {
                    // stop can throw if the codec is in an error state, so release still runs
                    // after it.
                    runCatching { codec.stop() }
                    codec.release()
                    surface.release()
                    if (muxing) runCatching { muxer.stop() }
                    muxer.release()
                }
                // Throwing here leaves ok false, so the empty entry is deleted.
                if (frameCount == 0L) error("The encoder produced no frames")
            }
            resolver.update(uri, ContentValues().apply { put(MediaStore.Downloads.IS_PENDING, 0) }, null, null)
            ok = true
            onProgress(1f)
            uri
        } finally {
            if (!ok) runCatching { resolver.delete(uri, null, null) }
        }
    }

    /** Every track placed at [timeMs], as the frame draws it; the replay screen shows the same. */
    fun draws(tracks: Collection<Track>, timeMs: Long, altText: (Int?) -> String): List<AcDraw> {
        val draws = ArrayList<AcDraw>()
        for (track in tracks) {
            // Tracks with no position at timeMs are left out of the frame.
            val pos = Replay.at(track, timeMs) ?: continue
            // On the ground, "ground" replaces the altitude; empty parts are dropped so no stray
            // separator appears, e.g. an empty type gives just the altitude text.
            val detail = listOf(pos.type, if (pos.onGround) "ground" else altText(pos.altFt))
                .filter { it.isNotEmpty() }.joinToString(" · ")
            draws.add(
                AcDraw(
                    pos.hex,
                    pos.label,
                    detail,
                    pos.lat,
                    pos.lon,
                    pos.trackDeg,
                    pos.onGround,
                    false,
                    pos.trail,
                )
            )
        }
        return draws
    }

    /**
     * A new instance is returned on each call because SimpleDateFormat isn't thread-safe; the
     * output looks like "3:04:05 PM".
     */
    fun timeFmt(): SimpleDateFormat = SimpleDateFormat("h:mm:ss a", Locale.US)
}
