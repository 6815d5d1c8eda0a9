/*
 * Defines an iterable integer progression whose last is snapped to the final value actually
 * reachable from first by step; its iterator walks from first to that last.
 */
package app.range

import app.progression.lastElement

open class IntProgression(
    val first: Int,
    last: Int,
    private val step: Int
) : Iterable<Int> {

    /**
     * Runs before last is computed because initializers execute in order; Int.MIN_VALUE is
     * rejected because lastElement negates a negative step.
     */
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    val last: Int = lastElement(first, last, step)

    override fun iterator(): IntIterator =
        IntProgressionIterator(first, last, step)

    companion object
}
