package app.text;

/**
 * Common parent of the static text helpers of this package.
 */
public class TextBase {
}
