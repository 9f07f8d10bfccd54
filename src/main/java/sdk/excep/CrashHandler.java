/*
 * Process-wide uncaught exception handler used as one shared instance: init installs it and
 * remembers the previous default handler, and each crash is logged, passed to
 * LogAnaUtil.Ana_Crash, then handed to that previous handler.
 */
package sdk.excep;

import android.app.Application;
import android.content.Context;

import com.renvinix.znlib.util.LogUtils;

import sdk.manger.CrashAdapter;
import sdk.util.LogAnaUtil;

/**
 * 未捕获异常处理：记录崩溃类型和堆栈并上报，再交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context, Application application) {
        this.context = context;
        // The check stops a second init from saving this handler as its own previous one, which
        // would make it call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // Logging comes before forwarding, so the record is made before the previous handler runs.
        LogUtils.print("crash: " + CrashAdapter.getExType(ex) + " " + CrashAdapter.getExMsg(ex));
        LogAnaUtil.Ana_Crash(ex, null);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, ex);
        }
    }
}
