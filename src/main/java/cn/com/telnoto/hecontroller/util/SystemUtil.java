/*
 * Reads the device's own line number from the telephony service of the global application context.
 */
package cn.com.telnoto.hecontroller.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SystemUtil {

    // 本机号码，没有时返回空串
    public static String getPhoneNum() {
        TelephonyManager manager = (TelephonyManager) GlobalApp.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String number = manager.getLine1Number();
        // The number is returned as reported, so a prefix such as +86 is kept.
        return number == null ? "" : number;
    }
}
