/*
 * Runs one of many small actions picked by an integer code, each acting on a single target object
 * and giving back a value or Unit, so that one function type can stand in for many different
 * callbacks. The constructor fixes both the code and the target. Each call to invoke casts the
 * target to the type its branch expects and does that branch's work. Several branches keep their
 * results on the target, such as lazily created graphics layers, a delegated surface node or job
 * info, so repeated calls reuse that state instead of rebuilding it.
 */
package app.dispatch

import activity.WindowSize
import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.RemoteAction
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.L_2
import androidx.work.impl.WorkDatabase_Impl
import animation.AnimatedValue
import bundles.BundleFactory
import cleanup.TaskCleaner
import color.ColorRegistry
import com.solnora.tower.requestNotificationPermission
import compat.OptionsFactory
import dimension.DimensionKeys
import dimension.DimensionSource
import drawing.DrawingOwner
import foundation.OffsetState
import foundation.ValueProvider
import geometry.Offset
import geometry.Position
import graphics.GraphicsLayer
import host.HostObserver
import host.LifecycleHost
import input.ViewBinder
import input.ViewHolder
import jobs.JobHost
import jobs.JobInfo2
import jobs.JobRegistry
import jobs.JobResult
import model.Holder
import node.NodeHelper
import path.PathNode
import path.PathNodeAlt
import platform.GraphicsOwner
import app.saved.PointerInput
import producer.Producer
import runtime.ReadableState
import scheduling.JobHelper
import scheduling.JobSchedulerUtils
import scroll.ScrollHost
import scrollable.ActionCallback
import scrollable.LambdaHolder
import scrollable.MeasureKey
import scrollable.MeasureResult
import scrollable.ScrollableNode
import scrollable.StateHolder
import selection.SelectionBuilder
import selection.SelectionState
import snapshot.Cache
import snapshot.CacheEntry
import surface.Drawer
import surface.DrawerDefaults
import surface.Surface2
import tasks.SchedulerHelper
import tasks.TaskRunnable
import tasks.TaskStopper
import text.EmptySelection
import text.Resource
import transition.AnimationData
import transition.Transition
import unit.Dimension
import util.MathUtils

/**
 * The kind picks the branch in invoke and the target must have the type that branch casts to, or
 * the call fails with a ClassCastException. A kind with no branch of its own, including any
 * negative value or any value above 28, falls through to the job-registry branch.
 */
class DispatchInvoker(@JvmField val kind: Int, @JvmField val target: Any?) : () -> Any? {
    /**
     * Branches that only act for their side effects return Unit. The others return the value they
     * compute, which may be null in kinds 25, 27 and the final branch.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                val state = target as ToggleState
                // Passes the inverse of the current isOn flag, so each call asks for the opposite
                // of the state it reads.
                state.onToggle.invoke(!state.isOn)
                Unit
            }
            1 -> {
                val owner = target as DrawingOwner
                // The layer is created only on the first call and stored on the owner, so later
                // calls hand back the same instance.
                var layer = owner.graphicsLayer
                if (layer == null) {
                    layer = (NodeHelper.requireOwner(owner) as GraphicsOwner).graphicsContext.createLayer()
                    owner.graphicsLayer = layer
                }
                layer
            }
            2 -> (target as ValueProvider<*>).provide()
            3 -> OffsetState(target as ScrollHost, 0.0f)
            4 -> (target as Producer<*>).produce()
            5 -> {
                (target as Resource).close()
                Unit
            }
            6 -> {
                val actionIntent = (target as RemoteAction).actionIntent
                // Only the SDK 34+ path passes options; on both paths a cancelled intent is logged.
                try {
                    if (Build.VERSION.SDK_INT >= 34) {
                        actionIntent.send(OptionsFactory.withBackgroundStartAllowed(ActivityOptions.makeBasic()).toBundle())
                    } else {
                        actionIntent.send()
                    }
                } catch (e: PendingIntent.CanceledException) {
                    Log.e("TextClassification", "error sending pendingIntent: $actionIntent error: $e")
                }
                Unit
            }
            7 -> {
                val state = target as SelectionState
                // An unattached state never reaches the builder and yields the shared empty
                // selection.
                if (state.isAttached) SelectionBuilder.build(state) else EmptySelection.DEFAULT
            }
            8 -> {
                val host = target as LifecycleHost
                host.lifecycle.a(HostObserver(0, host))
                Unit
            }
            // Looks up the input method service through the context of the bound view, so the view
            // must already be a View with a context.
            9 -> ((target as ViewBinder).view as View).context.getSystemService("input_method") as InputMethodManager
            // The false argument makes this a plain input connection rather than a full editor.
            10 -> BaseInputConnection((target as ViewHolder).view, false)
            11 -> {
                val node = target as PathNode
                // Drops the cached path before invalidating, so the next measure and draw pass
                // rebuilds it. Placement, measurement and draw are all invalidated.
                node.cachedPath = null
                NodeHelper.invalidatePlacement(node)
                NodeHelper.invalidateMeasurement(node)
                NodeHelper.invalidateDraw(node)
                true
            }
            12 -> {
                // Same steps as kind 11, applied to the alternate path node type.
                val node = target as PathNodeAlt
                node.cachedPath = null
                NodeHelper.invalidatePlacement(node)
                NodeHelper.invalidateMeasurement(node)
                NodeHelper.invalidateDraw(node)
                true
            }
            13 -> {
                ColorRegistry.converter
                Offset(((target as ReadableState<*>).value as Offset).packedValue)
            }
            14 -> target as ViewParent
            15 -> {
                val key = MeasureKey.local
                val node = target as ScrollableNode
                // Keeps the surface node in step with whether the local measure value is present.
                // When it is absent, any existing surface is undelegated and cleared. When it is
                // present and no surface exists yet, a new one is built. When it is present and a
                // surface already exists, nothing changes, so repeated calls are harmless.
                if (NodeHelper.currentValueOf(node, key) as MeasureResult? == null) {
                    val surfaceNode = node.surfaceNode
                    if (surfaceNode != null) {
                        node.undelegate(surfaceNode)
                    }
                    node.surfaceNode = null
                } else if (node.surfaceNode == null) {
                    // The first holder goes straight to the Drawer, while the holders made with
                    // ids 2 and 1 are wrapped in the ActionCallback.
                    val first = LambdaHolder(node, 0)
                    val second = LambdaHolder(node, 2)
                    val third = LambdaHolder(node, 1)
                    val callback = ActionCallback(node, second, third, 0)
                    DrawerDefaults.defaultSpec
                    val surfaceNode = Surface2()
                    val radius = node.radius
                    val interaction = node.interaction
                    val enabled = node.enabled
                    surfaceNode.delegate(Drawer(interaction, enabled, radius, first, callback))
                    node.delegate(surfaceNode)
                    // Recording the surface node here lets the next call skip rebuilding it and
                    // lets the absent branch find it to undelegate.
                    node.surfaceNode = surfaceNode
                }
                Unit
            }
            16 -> {
                // Interpolates between the two size keys by the source fraction. For example, with
                // bounds 40 and 56, a fraction of 0.25 gives 44.
                val size = MathUtils.lerp(DimensionKeys.minSize, DimensionKeys.maxSize, (target as DimensionSource).fraction())
                Dimension(size)
            }
            17 -> {
                @Suppress("UNCHECKED_CAST")
                val value = (target as () -> Any?).invoke()
                // The target lambda must return a Number, which is narrowed to a Float and clamped
                // into the range 0 to 1.
                clampUnit((value as Number).toFloat())
            }
            18 -> {
                (target as StateHolder).activeState.value as Boolean
                Unit
            }
            19 -> {
                NodeHelper.invalidateDraw(target as Drawer)
                Unit
            }
            20 -> {
                val holder = target as Holder
                var layer = holder.layer as GraphicsLayer?
                if (layer == null) {
                    // Same lazy create-and-cache pattern as kind 1, but the layer is stored on the
                    // holder and the owner is found through the holder's node.
                    layer = (NodeHelper.requireOwner(holder.node as Drawer) as GraphicsOwner).graphicsContext.createLayer()
                    holder.layer = layer
                }
                layer
            }
            21 -> {
                TaskCleaner.clean(target as TaskStopper)
                Unit
            }
            22 -> {
                val runnable = target as TaskRunnable
                val sdk = Build.VERSION.SDK_INT
                JobSchedulerUtils.TAG
                val context = runnable.context
                // On SDK 34 and later, the scheduler from JobHelper is cleared first. On every SDK
                // level, each pending job found on the platform scheduler is then cancelled by id.
                if (sdk >= 34) {
                    JobHelper.getScheduler(context).cancelAll()
                }
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
                val jobs = JobSchedulerUtils.getPendingJobs(context, jobScheduler)
                // A null or empty pending list skips the cancel loop.
                if (jobs != null && !jobs.isEmpty()) {
                    for (job in jobs) {
                        JobSchedulerUtils.cancelJob(jobScheduler, (job as JobInfo).id)
                    }
                }
                // Runs the DAO's reset statement inside the c and k bracket. The p call is reached
                // only when execute returns normally, while k runs even if execute throws.
                val database = runnable.workDatabase
                val dao = database.u()
                val db = dao.database as WorkDatabase_Impl
                db.b()
                val pool = dao.resetStatement
                val statement = pool.acquire()
                try {
                    db.c()
                    try {
                        statement.execute()
                        db.p()
                    } finally {
                        db.k()
                    }
                } finally {
                    // The statement goes back to its pool in the outer finally, so it is released
                    // even when c or execute fails.
                    pool.release(statement)
                }
                // Rescheduling runs only after the cancellations and the reset have all completed.
                SchedulerHelper.schedule(runnable.configuration, database, runnable.schedulers)
                Unit
            }
            23 -> L_2.f(target as WindowSize)
            24 -> (target as PointerInput).requestNotificationPermission()
            25 -> {
                val animated = target as AnimatedValue
                var result: Any? = null
                // 9205357640488583168L is the packed marker of an unspecified position
                if ((animated.positionState.value as Position).packedValue != 9205357640488583168L) {
                    val state = animated.positionState
                    if (!Position.isInvalid((state.value as Position).packedValue)) {
                        val packed = (state.value as Position).packedValue
                        result = animated.mapper.map(packed)
                    }
                }
                result
            }
            26 -> {
                val transition = target as Transition
                val animator = transition.animator
                val value = transition.value
                    ?: throw IllegalArgumentException("Value should be initialized")
                animator.evaluate(transition, value)
            }
            27 -> {
                var result: Any? = null
                val saver = (target as AnimationData).saver
                if (saver != null) {
                    val bundle = BundleFactory.of()
                    saver.saveTo(bundle)
                    // Returns the bundle only if the saver wrote at least one entry. With no
                    // saver, or with a saver that writes nothing, the result is null.
                    if (!bundle.isEmpty) {
                        result = bundle
                    }
                }
                result
            }
            28 -> {
                val cache = target as Cache
                // The pass repeats for as long as hasPendingChanges reports more work after a pass
                // ends.
                do {
                    synchronized(cache.lock) {
                        // The isNotifying flag, read and set under the cache lock, keeps a nested
                        // call from starting a second dispatch while one is running. The finally
                        // block resets the flag even if a callback throws.
                        if (!cache.isNotifying) {
                            cache.isNotifying = true
                            try {
                                val entries = cache.entries
                                val content = entries.content
                                val size = entries.size
                                for (i in 0 until size) {
                                    val entry = content[i] as CacheEntry
                                    val changes = entry.changes
                                    val elements = changes.elements
                                    val metadata = changes.metadata
                                    val lastIndex = metadata.size - 2
                                    if (lastIndex >= 0) {
                                        var groupIndex = 0
                                        // walk the metadata groups, 8 slots per long, and visit every full slot
                                        while (true) {
                                            var word = metadata[groupIndex]
                                            if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                                // The count is 8 for each group before lastIndex. At
                                                // lastIndex, the difference is 0, its inverse is -1
                                                // and the unsigned shift gives 1, so the count is 7
                                                // and the loop breaks after that group.
                                                val count = 8 - ((groupIndex - lastIndex).inv() ushr 31)
                                                for (slot in 0 until count) {
                                                    // A low byte below 128 marks a full slot, whose
                                                    // element index is the group index times 8 plus the
                                                    // slot. Shifting the word by 8 moves to the next
                                                    // slot's byte.
                                                    if ((word and 0xffL) < 128L) {
                                                        val element = elements[(groupIndex shl 3) + slot]
                                                        entry.onChanged.invoke(element)
                                                    }
                                                    word = word shr 8
                                                }
                                                if (count != 8) {
                                                    break
                                                }
                                            }
                                            if (groupIndex == lastIndex) {
                                                break
                                            }
                                            groupIndex++
                                        }
                                    }
                                    // Each entry's change set is cleared after its callbacks run,
                                    // so a later pass only sees changes recorded since.
                                    changes.clear()
                                }
                            } finally {
                                cache.isNotifying = false
                            }
                        }
                    }
                } while (cache.hasPendingChanges())
                Unit
            }
            else -> {
                val key = JobRegistry.local
                val host = target as JobHost
                // Stores whatever the registry currently holds for this host, including null. A
                // result is built from it only when it is present, so a missing value clears both
                // fields.
                val info = NodeHelper.currentValueOf(host, key) as JobInfo2?
                host.jobInfo = info
                var result: JobResult? = null
                if (info != null) {
                    result = JobResult(info.context, info.density, info.glowColor, info.padding)
                }
                host.jobResult = result
                Unit
            }
        }

    companion object {
        /**
         * For example, -0.3 gives 0, 1.7 gives 1 and 0.4 is returned unchanged.
         */
        private fun clampUnit(x: Float) = if (x < 0f) 0f else if (x > 1f) 1f else x
    }
}
