package app.videocall;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Follows whether any screen of the app is in front; chat screens mark messages read on pause only
 * while the app is still in front (leaving the chat, not the app).
 */
public final class ChatSettings implements Application.ActivityLifecycleCallbacks {
	private static ChatSettings instance;
	private int started;

	public static void init(Context context) {
		if (instance == null) {
			instance = new ChatSettings();
			((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
		}
	}

	public static ChatSettings getInstance() {
		return instance;
	}

	public boolean isReadEnabled() {
		return started > 0;
	}

	public boolean shouldReadMessages() {
		return isReadEnabled();
	}

	@Override
	public void onActivityStarted(Activity activity) {
		started++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		started--;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
