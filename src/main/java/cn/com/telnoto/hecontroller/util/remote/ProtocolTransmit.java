/*
 * Relay transport: every datagram goes to ServerAPI.HOST on port 6500 over UDP. init opens the
 * socket and sends one heartbeat. startService and connect do nothing and return true, so the
 * target is ignored. send and recv behave as in ProtocolBonjour, except that the destination is
 * fixed.
 */
package cn.com.telnoto.hecontroller.util.remote;

import cn.com.telnoto.hecontroller.util.ServerAPI;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 转发方式协议
 */

public class ProtocolTransmit implements RemoteControl.Protocol {

    private String owner;
    private final String serverIp = ServerAPI.HOST;
    private final int serverPort = 6500;

    private final String separator = "\005";

    private DatagramSocket socket = null;

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean init(String cmac) {
        this.owner = cmac;
        boolean result = true;
        try {
            socket = new DatagramSocket();
            // Sent once here only; if the socket or the heartbeat fails, init returns false.
            heart();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public boolean startService() {
        return true;
    }

    @Override
    public boolean connect(String target, long timeout) {
        // Target and timeout are not used; the relay host is fixed.
        return true;
    }

    @Override
    public void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    @Override
    public int send(byte[] data, int timeout) {
        try {
            InetAddress destination = InetAddress.getByName(serverIp);

            DatagramPacket packet = new DatagramPacket(data, data.length, destination, serverPort);

            socket.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
            timeout = -1;
        }
        return timeout;
    }

    @Override
    public byte[] recv(int timeout) {
        byte[] result;
        try {
            // Payloads longer than 1400 bytes are truncated; a timeout or an error yields an empty
            // array.
            byte[] data = new byte[1400];
            DatagramPacket packet = new DatagramPacket(data, data.length);

            socket.setSoTimeout(timeout);
            socket.receive(packet);
            result = new byte[packet.getLength()];
            System.arraycopy(packet.getData(), 0, result, 0, result.length);

        } catch (Exception e) {
            e.printStackTrace();
            result = new byte[0];
        }
        return result;
    }

    @Override
    public int getProtocolType() {
        // Type 3 identifies the relay protocol; ProtocolBonjour returns 1.
        return 3;
    }


    /**
     * Payload is owner, then char 5, then "heart", encoded with the platform default charset; an
     * owner of "X1" gives 8 bytes. It needs the socket that init has just created.
     */
    private void heart() throws Exception {
        // 向服务器发送心跳包
        // 发送格式：cmac + separator + "heart"

        String data = owner + separator + "heart";

        final InetAddress destination = InetAddress.getByName(serverIp);


        DatagramPacket packet = new DatagramPacket(
                data.getBytes(), data.getBytes().length, destination, serverPort);

        socket.send(packet);
        return;
    }

}
