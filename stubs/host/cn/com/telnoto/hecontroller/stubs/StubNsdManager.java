/*
 * Stand-in for the local network's service discovery (DNS-SD) under Robolectric, whose own
 * NsdManager shadow reports registrations but never finds or resolves a service. This shadow keeps
 * the registered services, reports each one of a type to that type's discovery listeners (also to
 * those that start later), resolves a service to this machine's loopback address and its
 * registered port, and drops it on unregister. Like the platform's, it refuses to unregister or stop
 * a listener that is not registered. Listeners are called at once, on the caller's thread.
 */
package cn.com.telnoto.hecontroller.stubs;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowNsdManager;

@Implements(NsdManager.class)
public class StubNsdManager extends ShadowNsdManager {
    private static final Map<NsdManager.RegistrationListener, NsdServiceInfo> services = new LinkedHashMap<>();
    private static final Map<NsdManager.DiscoveryListener, String> discoveries = new LinkedHashMap<>();

    @Implementation
    @Override
    protected void registerService(NsdServiceInfo serviceInfo, int protocolType, NsdManager.RegistrationListener listener) {
        List<NsdManager.DiscoveryListener> listeners = new ArrayList<>();
        synchronized (services) {
            // A listener that is already registered just takes the new service here, whereas the
            // platform's registerService throws IllegalArgumentException for a listener already in
            // use.
            services.put(listener, serviceInfo);
            discoveries.forEach((discovery, type) -> {
                if (type.equals(serviceInfo.getServiceType())) {
                    listeners.add(discovery);
                }
            });
        }
        listener.onServiceRegistered(serviceInfo);
        for (NsdManager.DiscoveryListener discovery : listeners) {
            discovery.onServiceFound(serviceInfo);
        }
    }

    @Implementation
    @Override
    protected void unregisterService(NsdManager.RegistrationListener listener) {
        NsdServiceInfo serviceInfo;
        synchronized (services) {
            serviceInfo = services.remove(listener);
        }
        if (serviceInfo != null) {
            listener.onServiceUnregistered(serviceInfo);
        } else {
            throw new IllegalArgumentException("listener not registered");
        }
    }

    @Implementation
    @Override
    protected void discoverServices(String serviceType, int protocolType, NsdManager.DiscoveryListener listener) {
        List<NsdServiceInfo> found = new ArrayList<>();
        synchronized (services) {
            // In the same way, a discovery listener already in use is bound to the new type here
            // rather than refused as the platform does.
            discoveries.put(listener, serviceType);
            for (NsdServiceInfo serviceInfo : services.values()) {
                if (serviceType.equals(serviceInfo.getServiceType())) {
                    found.add(serviceInfo);
                }
            }
        }
        listener.onDiscoveryStarted(serviceType);
        for (NsdServiceInfo serviceInfo : found) {
            listener.onServiceFound(serviceInfo);
        }
    }

    @Implementation
    @Override
    protected void stopServiceDiscovery(NsdManager.DiscoveryListener listener) {
        String serviceType;
        synchronized (services) {
            serviceType = discoveries.remove(listener);
        }
        if (serviceType != null) {
            listener.onDiscoveryStopped(serviceType);
        } else {
            throw new IllegalArgumentException("listener not registered");
        }
    }

    @Implementation
    @Override
    protected void resolveService(NsdServiceInfo serviceInfo, NsdManager.ResolveListener listener) {
        NsdServiceInfo resolved = null;
        synchronized (services) {
            for (NsdServiceInfo registered : services.values()) {
                if (registered.getServiceName().equals(serviceInfo.getServiceName())
                        && registered.getServiceType().equals(serviceInfo.getServiceType())) {
                    resolved = new NsdServiceInfo();
                    resolved.setServiceName(registered.getServiceName());
                    resolved.setServiceType(registered.getServiceType());
                    // Every service resolves to loopback here, whereas the platform gives the
                    // address the service was announced from.
                    resolved.setHost(InetAddress.getLoopbackAddress());
                    resolved.setPort(registered.getPort());
                }
            }
        }
        if (resolved != null) {
            listener.onServiceResolved(resolved);
        } else {
            listener.onResolveFailed(serviceInfo, NsdManager.FAILURE_INTERNAL_ERROR);
        }
    }

    @Resetter
    public static void reset() {
        ShadowNsdManager.reset();
        synchronized (services) {
            services.clear();
            discoveries.clear();
        }
    }
}
