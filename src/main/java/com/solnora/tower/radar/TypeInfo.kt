package com.solnora.tower.radar

/** One airframe's info from the bundled type database. */
data class TypeInfo(
    val code: String,  // type code (original case; lookup uppercases)
    val name: String,  // display name
    val desc: String,  // type description: first character is the kind, third the engine
    val wtc: String,   // wake turbulence category
) {
    /** Airframe class from the description's first character, '?' if there is none. */
    val kind: Char
        get() = if (desc.isNotEmpty()) desc[0] else '?'

    /** Engine code from the description's third character, '?' if there is none. */
    val engine: Char
        get() = if (desc.length > 2) desc[2] else '?'

    /** Display name whose first word is lowercased, split, each part capitalized and
     *  rejoined with '-'; the rest of the name is kept as is. */
    val niceName: String
        get() {
            val sp = name.indexOf(' ')
            if (sp <= 0) return name
            val mfr = name.substring(0, sp).lowercase().split(*charArrayOf()).joinToString("-") { part ->
                part.replaceFirstChar { it.uppercase() }
            }
            return mfr + name.substring(sp)
        }

    override fun toString(): String =
        "TypeInfo(code=$code, name=$name, desc=$desc$wtc)"
}
