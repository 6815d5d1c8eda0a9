package app.text

/**
 * 如果字符序列为空或仅包含空格、制表符、换行等空白字符，则返回 `true`，否则返回 `false`。
 */
fun CharSequence.isBlank(): Boolean = length == 0 || indices.all { this[it].isBlankChar() }
