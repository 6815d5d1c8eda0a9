/*
 * Computes the final value a stepped integer progression actually reaches, using remainders kept
 * non-negative so negative values work too.
 */
package app.progression

/**
 * For n > 0 the result lies in 0 until n; for a = -7, n = 3, -7 % 3 is -1, which becomes 2.
 */
private fun positiveMod(a: Int, n: Int): Int {
    val remainder = a % n
    return if (remainder < 0) remainder + n else remainder
}

private fun modDistance(a: Int, b: Int, n: Int): Int =
    positiveMod(positiveMod(a, n) - positiveMod(b, n), n)

/**
 * Returns the last element reached when stepping from [start] towards [end] with [step].
 */
fun lastElement(start: Int, end: Int, step: Int): Int {
    if (step > 0) {
        if (start >= end) return end
        // For start 0, end 10, step 3, (1 - 0) mod 3 is 1, so the last element is 9. When start >=
        // end, end is returned unchanged.
        return end - modDistance(end, start, step)
    } else if (step < 0) {
        if (start <= end) return end
        return end + modDistance(start, end, -step)
    } else {
        throw IllegalArgumentException("Step is zero.")
    }
}
