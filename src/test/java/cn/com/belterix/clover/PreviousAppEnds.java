package cn.com.belterix.clover;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Robolectric plug-in (META-INF/services): before each test's app is made, the previous test's app ends its work in
 * the background, and what that work posted to the main thread after its test ended is dropped, since Robolectric
 * runs the main thread while it makes the next app, before that app exists.
 */
public final class PreviousAppEnds implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		if (!JobFlow.appMade) {
			return;
		}
		try {
			JobFlow.endPreviousApp();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		ShadowPausedLooper.resetLoopers();
	}
}
