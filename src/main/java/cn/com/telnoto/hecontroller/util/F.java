package cn.com.telnoto.hecontroller.util;

/**
 * to define something for the project
 */
public class F {

    /**
     * Command names whose values match the request class names.
     */
    public interface Cmd {

        String getAppVersion = "getAppVersion";  //获取app版本信息
        String getRemoteNumber = "getRemoteNumber";  //获取遥控器相关信息

    }
    public interface Request {
    }
    public interface Response {
    }
}
