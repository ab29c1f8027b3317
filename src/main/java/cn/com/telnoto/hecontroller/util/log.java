package cn.com.telnoto.hecontroller.util;

import android.content.Context;
import android.util.Log;

import cn.com.telnoto.hecontroller.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Level flags come from boolean resources. They are loaded on first use and stay fixed until
 * init() runs again.
 */
public class log {

    private static Context c;

    private static boolean debug;
    private static boolean info;
    private static boolean error;
    private static boolean warn;

    private static boolean init = false;

    /**
     * @Title: init
     * @Description: 初始化log输出
     * @return: void
     */
    public static synchronized void init() {
        // This needs the GlobalApp instance, so the first log call must come after the application
        // exists.
        c = GlobalApp.getInstance();

        debug = c.getResources().getBoolean(R.bool.debug);

        info = c.getResources().getBoolean(R.bool.info);
        error = c.getResources().getBoolean(R.bool.error);
        warn = c.getResources().getBoolean(R.bool.warn);

        init = true;
    }

    /**
     * @Title: printStatus
     * @Description: 打印当前log输出状态
     * @param:
     * @return: void
     */
    public static synchronized void printStatus() {
        String tag = "log.PringStatus";
        String msg = "debug:" + debug + "\n"
                + "info:" + info + "\n"
                + "error:" + error;

        Log.i(tag, msg);
    }

    /**
     * @Title: info
     * @Description: info级别的Log输出
     * @param: @param info
     * @return: void
     */
    public static void i(Object infoMsg) {

        // The public entry points call getCurrentClassName directly. This keeps the caller's frame
        // at the depth it expects.
        log.i(log.getCurrentClassName(), String.valueOf(infoMsg));
    }

    /**
     * @Title: Info
     * @Description: 设置info级别Log
     * @param: @param tag
     * @param: @param msg
     * @return: void
     */
    private static void i(String Tag, String msg) {
        // Lazy init: whichever level is logged first loads all the flags.
        if (!init)
            init();

        if (info)
            Log.i(Tag, msg);
    }

    /**
     * @Title: warn
     * @Description: warn级别的Log输出
     * @param: @param o
     * @return: void
     */
    public static void w(Object o) {
        log.w(log.getCurrentClassName(), String.valueOf(o));
    }

    /**
     * @Title: Warn
     * @Description: 设置warn级别Log
     * @param: @param Tag
     * @param: @param msg
     * @return: void
     */
    private static void w(String Tag, String msg) {
        if (!init)
            init();

        if (warn)
            Log.w(Tag, msg);
    }

    /**
     * @Title: debug
     * @Description: debug的Log输出
     * @param: @param debug
     * @return: void
     */
    public static void d(Object debug) {
        log.d(log.getCurrentClassName(), String.valueOf(debug));
    }

    /**
     * @Title: Debug
     * @Description: 设置debug级别Log
     * @param: @param Tag
     * @param: @param msg
     * @return: void
     */
    private static void d(String tag, String msg) {
        if (!init)
            init();

        if (debug)
            Log.d(tag, msg);
    }

    /**
     * @Title: Error
     * @Description: 处理异常信息，输出异常信息
     * @param: @param Tag
     * @param: @param exception
     * @param: @param logInfo
     * @return: void
     */
    public static void e(String Tag, Throwable exception, String logInfo) {
        if (!init)
            init();

        String msg = "";

        String className;
        String methodName;
        Long fileLine;

        // The full stack trace is written first. A one-line summary built from the top frame
        // follows.
        if (error)
            Log.e(Tag, StringUtil.getStackInfo(exception));

        if (exception != null) {
            StackTraceElement[] st = exception.getStackTrace();

            // An exception with an empty stack trace leaves msg as "", so an empty error line is
            // logged.
            if (0 < st.length) {
                StackTraceElement stackTraceElement = st[0];
                className = stackTraceElement.getClassName();
                methodName = stackTraceElement.getMethodName();
                fileLine = (long) stackTraceElement.getLineNumber();

                // A new formatter is made per call because SimpleDateFormat must not be shared
                // between threads.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

                Date curDate = new Date(System.currentTimeMillis());

                String curTime = formatter.format(curDate);

                msg = "[类:" + className + "]," + "在" + curTime + "，"
                        + "调用:" + methodName + "时在第" + fileLine + "行代码处发生异常!"
                        + "异常类型:" + exception.getClass().getName();

                // A null or empty logInfo both produce the "no stack info" text. e(Object) always
                // passes "".
                if (logInfo == null)
                    msg = msg + "堆栈信息:" + "无堆栈信息!";
                else if (logInfo.length() == 0)
                    msg = msg + "堆栈信息:" + "无堆栈信息!";
                else
                    msg = msg + "堆栈信息:" + logInfo;
            }
        }
        if (error)
            Log.e(Tag, msg);
    }

    /**
     * 将Exception级别的Log输出
     *
     * @param err 待输出的异常Exception
     */
    public static void e(Object err) {
        // Only Exception subclasses take the stack-trace path. Other Throwables, such as Error,
        // are logged as their string form.
        if (err instanceof Exception) {
            log.e(log.getCurrentClassName(), (Throwable) err, "");
        } else {
            String msg = String.valueOf(err);

            log.e(log.getCurrentClassName(), msg);
        }
    }

    /**
     * @Title: Error
     * @Description: 设置error级别Log
     * @param: @param Tag
     * @param: @param msg
     * @return: void
     */
    public static void e(String Tag, String exceptionClass, String msg) {
        // exceptionClass is not used. Only msg is written.
        if (!init)
            init();

        if (error) {
            Log.e(Tag, msg);
        }
    }

    /**
     * @Title: Error
     * @Description: 设置error级别Log
     * @param: @param Tag
     * @param: @param msg
     * @return: void
     */
    private static void e(String Tag, String msg) {
        if (!init)
            init();

        if (error)
            Log.e(Tag, msg);
    }

    /**
     * 获得当前执行的代码行
     */
    public static String getCurrentClassName() {
        StackTraceElement e = Thread.currentThread().getStackTrace()[4];
        return e.getFileName().replaceAll(".java", "") + "." + e.getMethodName() + "--" + e.getLineNumber();
    }
}
