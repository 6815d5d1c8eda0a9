package app.videocall;

import android.content.Context;

/**
 * Broadcast actions of the IM layer. The package-named ones stay null until init has run.
 */
public final class BroadcastActions {
	/** IM login state changed (IMLoginManager.loginState). */
	public static String loginStateAction;
	/** A user's online state changed. */
	public static String userStateAction;
	/** The remaining service count of a consultation changed. */
	public static final String SERVICE_COUNT = "com.rallefen.hmpatient.action.service.count";

	public static void init(Context context) {
		String packageName = context.getPackageName();
		loginStateAction = packageName + ".action.im.login.state";
		userStateAction = packageName + ".action.im.user.state";
	}
}
