/*
 * No-argument lambda that returns a fresh random UUID string for code 0 and null otherwise; f, g
 * and h hold codes 0 to 2.
 */
package d

import java.util.UUID
import kotlin.jvm.internal.Lambda

class c_2(arity: Int, val e: Int) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? = when (e) {
        0 -> UUID.randomUUID().toString()
        1 -> null
        else -> null
    }

    companion object {
        @JvmField
        val f = c_2(0, 0)

        @JvmField
        val g = c_2(0, 1)

        @JvmField
        val h = c_2(0, 2)
    }
}
