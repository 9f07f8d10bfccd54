package testsupport;

import java.security.Permission;

/** Catches the app's System.exit, so that a test sees the app end instead of the JVM ending. */
public final class Exits {
    private Exits() {
    }

    private static final class Exited extends SecurityException {
        final int status;

        Exited(int status) {
            this.status = status;
            this.setStackTrace(new StackTraceElement[0]);
        }
    }

    /** Runs the action and gives the status the app exited with, or null when it did not exit. */
    @SuppressWarnings("removal")
    public static Integer trap(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exited(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (Exited e) {
            return e.status;
        } finally {
            System.setSecurityManager(before);
        }
    }
}
