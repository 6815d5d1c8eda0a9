package app.text

import app.range.IntRange

/**
 * Returns the range of valid character indices for this char sequence.
 */
val CharSequence.indices: IntRange
    get() = IntRange(0, this.length - 1)
