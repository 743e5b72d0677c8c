/*
 * One-argument lambda whose behaviour depends on which constructor built it, recorded in e. Mode 0
 * registers a result callback under a key in a registry, delivers any result already held for that
 * key, and gives the holder a launcher. Mode 1 attaches a popup view and configures it with a
 * callback, settings, name and option. Both modes return an L_2 built from the holder or popup,
 * and g, h, i and j hold differently typed inputs in each mode.
 */
package d

import D.L_2
import T.d0_2
import Y1.q_2
import android.os.Bundle
import android.view.WindowManager
import f.e_2
import f.i_2
import g1.m_2
import k1.o_2
import k1.s_2
import kotlin.jvm.internal.Lambda

class b_2 : Lambda<Any?>, (Any?) -> Any? {
    /**
     * 0 for the registry constructor, 1 for the popup constructor; invoke treats any value other
     * than 0 as mode 1.
     */
    val e: Int
    val g: Any?
    val h: Any?
    val f: String
    val i: Any?
    val j: Any?

    constructor(holder: a_2, registry: f.j_2, key: String, converter: g.a_2, state: d0_2<*>) : super(1) {
        e = 0
        g = holder
        h = registry
        f = key
        i = converter
        j = state
    }

    constructor(popup: o_2, callback: () -> Unit, settings: s_2, name: String, option: m_2) : super(1) {
        e = 1
        g = popup
        h = callback
        i = settings
        f = name
        j = option
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (e) {
        0 -> {
            val callback = q_2(this.j as d0_2<*>)
            val registry = this.h as f.j_2
            val key = f
            val converter = i as g.a_2
            registry.c(key)
            registry.e.put(key, e_2(converter, callback))
            val parsed = registry.f_3
            // A value already stored for this key is removed before the callback receives it, so
            // it is delivered only once.
            if (parsed.containsKey(key)) {
                val value = parsed.get(key)
                parsed.remove(key)
                callback.b(value)
            }
            val pending: Bundle = registry.g
            // A pending result in the bundle is also removed, then converted with its code before
            // it reaches the callback.
            val result = p3.b_2.w(key, pending) as f.a_2?
            if (result != null) {
                pending.remove(key)
                val code = result.d
                callback.b(converter.c(result.e, code))
            }
            val launcher = i_2(registry, key, converter)
            val holder = g as a_2
            holder.a = launcher
            L_2(4, holder)
        }
        else -> {
            val popup = g as o_2
            val params: WindowManager.LayoutParams = popup.t
            // The popup is added with its layout params t before m configures it.
            popup.s.addView(popup, params)
            val name = f
            val option = this.j as m_2
            popup.m(this.h as () -> Unit, i as s_2, name, option)
            L_2(6, popup)
        }
    }
}
