/*
 * Parses the raw string once, in the constructor. It splits on ';', cuts each part at its first
 * '=', trims both sides and drops one pair of enclosing braces, then keeps the three known keys
 * for the getters.
 */
package pay;

import android.text.TextUtils;

/**
 * The result string that an Alipay payment returns, "resultStatus={..};result={..};memo={..}",
 * split into its parts. resultStatus "9000" means paid, "8000" still being confirmed.
 */
public class AlipayResult {
    private final String raw;
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(String raw) {
        this.raw = raw;
        parse();
    }

    /**
     * All three fields are cleared first, so a null or empty raw, or a missing key, reads as null.
     */
    public void parse() {
        resultStatus = null;
        result = null;
        memo = null;
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        for (String part : raw.split(";")) {
            int eq = part.indexOf('=');
            // Parts without '=' are skipped and other keys are ignored; a repeated key keeps its
            // last value.
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            // For example, "memo={}" leaves an empty memo, while "memo=ok" keeps ok unchanged.
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
