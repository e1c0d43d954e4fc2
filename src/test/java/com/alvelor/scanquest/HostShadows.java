/*
 * Shadows that let Robolectric run a TabActivity whose tabs hold ActivityGroups, with each group's
 * screens as child activities. The empty TabHost, TabSpec, group and tab shadows declare no
 * methods, so only the real framework code runs for them. ShadowChildActivity's parent and finish
 * handling is inherited down through ShadowActivityGroup and ShadowTabActivity.
 */
package com.alvelor.scanquest;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets Robolectric host the app's TabActivity and ActivityGroups as Android does: the shadows
 * with no methods of their own let the real tab and group code run.
 */
public class HostShadows {

	@Implements(TabHost.class)
	public static class ShadowTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class ShadowTabSpec {
	}

	/** A child of a group has the group as its parent, and finishing it tells the group. */
	@Implements(Activity.class)
	public static class ShadowChildActivity extends ShadowActivity {
		@RealObject
		Activity realActivity;

		@Implementation
		@Override
		public Activity getParent() {
			Activity parent = super.getParent();
			// When the shadow has no parent recorded, the framework's mParent field, which the
			// hosting group sets, is returned instead.
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}

		@Implementation
		@Override
		protected void finish() {
			// Read from the field rather than through getParent, so an activity with no mParent
			// still finishes through Robolectric's own finish.
			Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
			if (parent != null)
				parent.finishFromChild(realActivity);
			else
				super.finish();
		}
	}

	@Implements(ActivityGroup.class)
	public static class ShadowActivityGroup extends ShadowChildActivity {
	}

	@Implements(TabActivity.class)
	public static class ShadowTabActivity extends ShadowActivityGroup {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class ShadowSdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so no started intent is treated as an SDK-sandbox activity.
			return false;
		}
	}
}
