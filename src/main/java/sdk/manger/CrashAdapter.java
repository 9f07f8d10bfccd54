/*
 * Turns a Throwable into report text: its class name as the crash type, and its message followed
 * by the full printed stack trace as the details.
 */
package sdk.manger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 崩溃信息处理类
 *
 */
public class CrashAdapter {

	/**
	 * 获取Crash的类型
	 *
	 * @param   ex 异常基类
	 * @return 异常类名
	 */
	public static String getExType(Throwable ex) {
		return ex.getClass().getName();
	}

	/**
	 * 获取Crash的详细错误信息
	 * @param ex
	 *            异常基类
	 * @return 异常信息和堆栈，失败时为空字符串
	 */
	public static String getExMsg(Throwable ex) {
		String s = "";
		try {
			StringBuffer sb = new StringBuffer();
			// A null message is appended by StringBuffer as the text "null".
			sb.append(ex.getMessage());
			sb.append("\n");
			sb.append(msg(ex));
			s = sb.toString();
		} catch (Exception e) {
		}
		return s;
	}

	private static String msg(Throwable ex) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		// Captures the stack trace in memory instead of writing it to standard error.
		ex.printStackTrace(ps);
		String exception = baos.toString();
		ps.close();
		baos.close();
		return exception;
	}
}
