/*
 * Exposes a static blank check that delegates to TextBlankKtKt.isBlank.
 */
package app.text;

/**
 * 文件描述: 封装调用
 */
public final class CharSequences extends TextBase {

    public static boolean isEmpty(CharSequence charSequence) {
        return TextBlankKtKt.isBlank(charSequence);
    }
}
