/*
 * Two-argument lambda that casts its first argument and passes it to l_2.a with the stored action
 * and flag; the second argument is ignored.
 */
package d

import T.k_2
import T.q_2
import i3.l_2
import kotlin.jvm.internal.Lambda

class e_2(
    val e: Boolean,
    val f: () -> Unit,
    val g: Int,
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as k_2
        // Setting bit 0 first means g = 6 reaches q_2.B as 7.
        val flags = q_2.B(g or 1)
        val enabled = e
        l_2.a(f, enabled, composer, flags)
        return Unit
    }
}
