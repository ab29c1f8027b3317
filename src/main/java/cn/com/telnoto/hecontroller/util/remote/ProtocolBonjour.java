/*
 * Remote-control transport over UDP whose peer is found with Android NSD (DNS-SD). init opens a
 * UDP socket on a free local port and stores the owner id. startService advertises
 * "NSD_REMOTE_CONTROL" plus that id on the socket's port. connect searches for the name built from
 * the target id, resolves it and polls `state` until resolution, a failure callback, or the
 * timeout. send and recv then use the resolved address; before resolution they use ServerAPI.HOST
 * and port 6500. Call init before startService and before send or recv, because both read the
 * socket. close stops discovery and unregisters the service.
 */
package cn.com.telnoto.hecontroller.util.remote;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import cn.com.telnoto.hecontroller.util.GlobalApp;
import cn.com.telnoto.hecontroller.util.ServerAPI;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

/**
 * 使用Bonjour本地实现
 */

public class ProtocolBonjour implements RemoteControl.Protocol {

    private String owner;
    private String target;
    /**
     * Default destination; onServiceResolved overwrites both IP and port with the peer's values.
     */
    private String serverIp = ServerAPI.HOST;
    private int serverPort = 6500;

    private final String separator = "\005";

    private DatagramSocket socket = null;
    /**
     * 0 means waiting, 2 means the peer was resolved, and a negative value means a failure; NSD
     * callbacks write it on another thread while connect polls it, so it is volatile.
     */
    private volatile int state = 0;

    private NsdManager nsdManager;
    private NsdManager.RegistrationListener nsRegListener;
    private NsdManager.DiscoveryListener nsDisListener;
    private NsdManager.ResolveListener nsResolveListener;

    private String SERVICE_NAME = "NSD_REMOTE_CONTROL";
    private String SERVICE_TYPE = "_socket._udp.";

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Opens the socket whose local port registerService advertises; returns false and leaves
     * socket null if it cannot be created.
     */
    @Override
    public boolean init(String cmac) {
        this.owner = cmac;
        boolean result = true;
        try {
            socket = new DatagramSocket();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public boolean startService() {
        // Always returns true; a failed registration arrives later through the listener, which
        // sets state to -1 and shows an Info.
        registerService();
        return true;
    }

    @Override
    public boolean connect(String target, long timeout) {
        boolean result = false;
        this.target = target;

        long startTime = new Date().getTime();
        // Reset before discovery so that the result of an earlier connect cannot end this wait.
        state = 0;
        discoverService();
        // A timeout of 0 or less becomes 10000 ms; with 100 ms sleeps that is about 100 checks of
        // state.
        if (timeout <= 0) {
            timeout = 10 * 1000;
        }
        while ((new Date().getTime() - startTime) < timeout) {
            if (state == 2) {
                result = true;
                break;
            }
            else if (state < 0) {
                result = false;
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        // Also stops discovery, so close undoes both startService and connect.
        unregisterService();
    }

    @Override
    public int send(byte[] data, int timeout) {
        try {
            // Uses serverIp/serverPort as they are at send time, the resolved peer after a
            // successful connect. Returns the timeout argument unchanged on success and -1 on
            // error; the timeout does not affect sending.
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
            // 1400-byte buffer; a longer datagram is cut to 1400 bytes. setSoTimeout is in
            // milliseconds and 0 waits forever; a timeout or any error returns an empty array.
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
        // Type 1 identifies this NSD protocol; ProtocolTransmit returns 3.
        return 1;
    }

    public void registerService() {
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        // Name suffix is this side's id, so the other side matches it in onServiceFound with its
        // own target.
        serviceInfo.setServiceName(SERVICE_NAME + owner);
        serviceInfo.setServiceType(SERVICE_TYPE);
        // Advertises the port the socket from init listens on, so a peer that resolves this
        // service sends to that socket.
        serviceInfo.setPort(socket.getLocalPort());

        nsRegListener = new NsdManager.RegistrationListener() {
            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Info.show("Unregistration Failed");
                state = -1;
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {

            }

            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {

            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Info.show("Registration Failed");
                state = -1;
            }
        };

        nsdManager = (NsdManager) GlobalApp.getInstance().getApplicationContext().getSystemService(Context.NSD_SERVICE);
        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, nsRegListener);
    }

    public void discoverService() {

        nsDisListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Info.show("Start Discovery Failed");
                state = -1;
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Info.show("Stop Discovery Failed");
                state = -1;
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {

            }

            @Override
            public void onDiscoveryStopped(String serviceType) {

            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                // The type must equal the trailing-dot form "_socket._udp.", and the name must
                // equal the prefix plus target exactly.
                if (serviceInfo.getServiceType().equals(SERVICE_TYPE)
                        && serviceInfo.getServiceName().equals(SERVICE_NAME + target)) {
                    initResolveListener(serviceInfo);
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                // Losing the matched service sets state to -1, which ends a connect that is still
                // waiting.
                if (serviceInfo.getServiceName().equals(SERVICE_NAME + target)) {
                    state = -1;
                }
            }
        };

        nsdManager = (NsdManager) GlobalApp.getInstance().getApplicationContext().getSystemService(Context.NSD_SERVICE);
        nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, nsDisListener);
    }

    public void initResolveListener(NsdServiceInfo serviceInfo) {
        nsResolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Info.show("Resolve Failed");
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                // From here on, send goes to the resolved peer instead of the default host.
                serverIp = serviceInfo.getHost().getHostAddress();
                serverPort = serviceInfo.getPort();
                state = 2;
            }
        };

        nsdManager.resolveService(serviceInfo, nsResolveListener);
    }

    public void unregisterService() {
        // The listeners are cleared after use, so a second close skips the stop and unregister
        // calls.
        NsdManager nsdManager = (NsdManager) GlobalApp.getInstance().getApplicationContext().getSystemService(Context.NSD_SERVICE);
        if (null != nsDisListener)
            nsdManager.stopServiceDiscovery(nsDisListener);
        nsDisListener = null;
        if (null != nsRegListener)
            nsdManager.unregisterService(nsRegListener);
        nsRegListener = null;
    }
}
