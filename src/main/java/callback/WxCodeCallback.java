package callback;

/**
 * Receives the authorisation code of a WeChat login (see WXEntryActivity.authListener).
 */
public interface WxCodeCallback {
    void onCodeReceived(String code);
}
