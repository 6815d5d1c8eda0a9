package app.text

/** Returns true if this character is whitespace or a space character. */
internal fun Char.isBlankChar(): Boolean =
    java.lang.Character.isWhitespace(this) || java.lang.Character.isSpaceChar(this)
