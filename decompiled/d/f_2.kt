/*
 * Holds a flag, an optional listener, a d0_2 value and a copy-on-write list.
 */
package d

import T.d0_2
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.k_2

class f_2(val d: d0_2<*>, var a: Boolean) {
    var c: k_2? = null
    val b = CopyOnWriteArrayList<Any?>()
}
