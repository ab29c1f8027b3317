/*
 * Carries one bus event: a command string that receivers match on, plus a payload of any type;
 * both start null.
 */
package cn.com.telnoto.hecontroller.entity;

/**
 * RxBus 传递的事件：命令名和数据
 */
public class MEvent<T> {
    private String cmd;
    private T data;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
