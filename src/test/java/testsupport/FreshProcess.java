package testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The test host's part: each test is a new app process, but the JVM's default uncaught-exception
 * handler outlives it. The app's CrashHandler keeps the handler it found and passes crashes on to
 * it, so without this every earlier test's handler would stay chained behind the next one, each
 * reporting on its finished test's threads. Set as a listener in surefire's configuration.
 */
public class FreshProcess extends RunListener {
    @Override
    public void testFinished(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
