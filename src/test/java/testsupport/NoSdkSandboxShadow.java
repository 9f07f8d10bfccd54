package testsupport;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets a screen embed other screens through LocalActivityManager (an ActivityGroup) under
 * Robolectric on SDK 35: ActivityThread.performLaunchActivity asks whether the intent is for an
 * SDK sandbox, which needs a system context and a package manager call that Robolectric does not
 * have. No activity of this app runs in an SDK sandbox. Install with
 * {@code @Config(shadows = NoSdkSandboxShadow.class)}.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandboxShadow {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
