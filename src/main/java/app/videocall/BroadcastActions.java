package app.videocall;

import android.content.Context;

/**
 * Broadcast actions of the IM layer. The package-named ones stay null until init has run.
 */
public final class BroadcastActions {
	/** The remaining service count of a consultation changed. */
	public static final String SERVICE_COUNT = "com.rallefen.hmpatient.action.service.count";
	/** IM login state changed (IMLoginManager.loginState). */
	public static String loginStateAction;
	/** The same broadcast as loginStateAction, under the name the conversation list listens for. */
	public static String IM_BROADCAST_ACTION;
	/**
	 * A system message about a consultation's remaining service count; the same broadcast as
	 * SERVICE_COUNT, which the chat screen listens for.
	 */
	public static String userStateAction = SERVICE_COUNT;

	public static void init(Context context) {
		String packageName = context.getPackageName();
		loginStateAction = packageName + ".action.im.login.state";
		IM_BROADCAST_ACTION = loginStateAction;
	}
}
