/*
 * No-argument lambda that writes its flag into the holder's field a, then runs the holder's
 * listener c if one is set.
 */
package d

import kotlin.jvm.internal.Lambda

class d_2(val e: f_2, val f: Boolean) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val holder = e
        holder.a = f
        val listener = holder.c
        if (listener != null) {
            (listener as Function0<*>).invoke()
        }
        return Unit
    }
}
