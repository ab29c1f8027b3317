/*
 * Two static string helpers: a null-or-empty test and a full stack trace as text.
 */
package cn.com.telnoto.hecontroller.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil {

    // 为 null 或空串
    public static boolean isNull(String s) {
        return s == null || s.length() == 0;
    }

    // 异常的堆栈信息
    public static String getStackInfo(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // printStackTrace writes the trace, with its cause chain, into the in-memory writer.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
