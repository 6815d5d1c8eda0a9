/*
 * Yields first, first + step, and so on up to finalElement, which must be exactly reachable from
 * first by step, as IntProgression's last is.
 */
package app.range

class IntProgressionIterator(
    first: Int,
    private val finalElement: Int,
    private val step: Int
) : IntIterator() {

    private var hasNextValue = if (step > 0) first <= finalElement else first >= finalElement

    private var nextValue = if (hasNextValue) first else finalElement

    override fun hasNext(): Boolean = hasNextValue

    /**
     * Stops on equality with finalElement instead of stepping past it, so no addition runs beyond
     * the end. Calling on an empty or exhausted iterator throws NoSuchElementException.
     */
    override fun nextInt(): Int {
        val value = nextValue
        if (value == finalElement) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        } else {
            nextValue += step
        }
        return value
    }
}
