/*
 * Wraps six untyped values and a kind code as a zero-argument function. Kinds 0, 1 and 2 cast the
 * values back and pass them to radarScreenLoad, radarScreenRefresh or radarScreenSetup. Any other
 * kind reads the same slots as holder, registry, key and field values instead. Casts happen only
 * in invoke, so a kind that does not match its slots throws ClassCastException at call time.
 */
package com.solnora.tower.ui

import android.content.Context
import android.os.CancellationSignal
import com.solnora.tower.radar.RadarModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Zero-argument callback. [kind] 0, 1 and 2 select a radar-screen action;
 * any other value updates a saveable-state holder.
 */
@Suppress("UNCHECKED_CAST")
class DeferredCall(
    val context: Any?,
    val radar: Any?,
    val loadBusy: Any?,
    val clickScope: Any?,
    val selected: Any?,
    val camera: Any?,
    val kind: Int,
) : () -> Any {

    /**
     * Always builds kind 2, so the call runs radarScreenSetup.
     */
    constructor(
        context: Context,
        radar: RadarModel,
        loadBusy: Array<CancellationSignal?>,
        clickScope: d.j_2,
        selected: T.d0_2,
        camera: MutableStateFlow<*>,
    ) : this(context, radar, loadBusy, clickScope, selected, camera, 2)

    override operator fun invoke(): Any = when (kind) {
        0 -> radarScreenLoad(
            context as Context, radar as RadarModel, loadBusy as Array<CancellationSignal?>,
            clickScope as d.j_2, selected as T.d0_2, camera as MutableStateFlow<*>,
        )
        1 -> radarScreenRefresh(
            context as Context, radar as RadarModel, loadBusy as Array<CancellationSignal?>,
            clickScope as d.j_2, selected as T.d0_2, camera as MutableStateFlow<*>,
        )
        2 -> radarScreenSetup(
            context as Context, radar as RadarModel, loadBusy as Array<CancellationSignal?>,
            clickScope as d.j_2, selected as T.d0_2, camera as MutableStateFlow<*>,
        )
        else -> {
            // Re-register the holder's entry when its registry or key changed.
            val holder = context as g0.a_2
            val registry = loadBusy as g0.f_2
            var changed = false
            // The registry is compared by identity and the key by equals, so an equal but distinct
            // registry still counts as a change.
            if (holder.e !== registry) {
                holder.e = registry
                changed = true
            }
            val key = clickScope as String
            if (holder.f != key) {
                holder.f = key
                changed = true
            }
            // These three fields are overwritten on every call, changed or not.
            holder.d = radar as g0.j_2
            holder.g = selected
            holder.h = camera as Array<Any?>
            val entry = holder.i
            // Only an existing entry with a change triggers z, clearing i and a(); when i is null,
            // nothing more happens.
            if (entry != null && changed) {
                (entry as g2.t_2).z()
                holder.i = null
                holder.a()
            }
            Unit
        }
    }
}
