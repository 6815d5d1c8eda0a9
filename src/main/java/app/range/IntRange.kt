/*
 * Defines an inclusive range with step 1; any range whose first exceeds its last is empty.
 */
package app.range

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    fun isEmpty(): Boolean = first > last

    /**
     * All empty ranges compare equal, so IntRange(5, 3) equals IntRange(1, 0), and hashCode
     * returns -1 for every empty range to match.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (this.isEmpty() && other.isEmpty() ||
                this.first == other.first && this.last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * first + last

    override fun toString(): String = "$first..$last"

    companion object {
        private val EMPTY = IntRange(1, 0)
    }
}
