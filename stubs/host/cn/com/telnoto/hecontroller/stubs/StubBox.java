/*
 * Stand-in for the box (and for the relay server): a UDP peer on this machine that keeps and prints
 * every datagram it receives. Registered through NsdManager as "NSD_REMOTE_CONTROL" + "R_" + its box
 * number, it is the box that ProtocolBonjour finds; on port 6500 without a registration it is the
 * relay server that ProtocolTransmit sends to.
 */
package cn.com.telnoto.hecontroller.stubs;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StubBox implements Closeable {
    public static final int RELAY_PORT = 6500;

    private final DatagramSocket socket;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private NsdManager nsdManager;
    private NsdManager.RegistrationListener registration;

    // Port 0 takes any free port.
    public StubBox(int port) throws SocketException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::receive, "stub-box");
        thread.setDaemon(true);
        thread.start();
    }

    public void register(Context context, String boxNumber) {
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName("NSD_REMOTE_CONTROL" + "R_" + boxNumber);
        serviceInfo.setServiceType("_socket._udp.");
        serviceInfo.setPort(socket.getLocalPort());
        registration = new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo info) {
                System.out.println("box registered: " + info.getServiceName());
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo info) {
            }
        };
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registration);
    }

    // The next datagram received, with the separator \005 kept; null if none comes in time.
    public String next(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private void receive() {
        byte[] buffer = new byte[1400];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String data = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                System.out.println("box received: " + data.replace('\005', '|'));
                received.add(data);
            } catch (Exception e) {
                // closed
            }
        }
    }

    @Override
    public void close() {
        if (registration != null) {
            nsdManager.unregisterService(registration);
        }
        socket.close();
    }
}
