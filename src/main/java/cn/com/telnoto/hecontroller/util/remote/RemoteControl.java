/*
 * Drives a box through a pluggable Protocol. initSender runs the protocol's setup steps and
 * connects, send frames each key command with the key and target, and close shuts the protocol
 * down. Every outcome is reported as a number through the caller's State callback. initSender must
 * come before send, because send reads the target that initSender stores.
 */
package cn.com.telnoto.hecontroller.util.remote;

/**
 * 遥控器：通过协议找到盒子并发送按键命令
 */
public class RemoteControl {

    // 连接盒子的超时（毫秒）
    private static final long CONNECT_TIMEOUT = 3000;
    /**
     * Timeout in milliseconds handed to each protocol send.
     */
    private static final int SEND_TIMEOUT = 1000;

    private final String separator = "\005";

    private final String key;
    private final Protocol protocol;
    private final State state;
    private String target;

    public RemoteControl(String key, Protocol protocol, State state) {
        this.key = key;
        this.protocol = protocol;
        this.state = state;
    }

    /**
     * 初始化协议并连接目标；状态 9 连接中，2 已连接，1 失败
     */
    public boolean initSender(String target) {
        this.target = target;
        state.stateChange(9);
        // The chain short-circuits: the first step that returns false skips the rest, and the
        // state becomes 1.
        boolean result = protocol.isSupported()
                && protocol.init(key)
                && protocol.startService()
                && protocol.connect(target, CONNECT_TIMEOUT);
        state.stateChange(result ? 2 : 1);
        return result;
    }

    // 发送格式：key + separator + target + separator + command + separator + priv
    public void send(String command, String priv) {
        // With key 13800138000, target R_1001, command call and priv 1, this joins those four
        // parts with the character whose code is 5.
        String data = key + separator + target + separator + command + separator + priv;
        // A negative count from the protocol marks failure; getBytes uses the platform default
        // charset.
        if (protocol.send(data.getBytes(), SEND_TIMEOUT) < 0) {
            state.stateChange(1);
        }
    }

    public void close() {
        protocol.close();
        // Reports 0 even if connecting failed or close has already run.
        state.stateChange(0);
    }

    public interface Protocol {
        boolean isSupported();

        boolean init(String cmac);

        boolean startService();

        boolean connect(String target, long timeout);

        void close();

        int send(byte[] data, int timeout);

        byte[] recv(int timeout);

        int getProtocolType();
    }

    public interface State {
        void stateChange(int state);
    }
}
