package com.galtenor.cloudapp.uiautomation;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Remote UI automation over the player session: requests and replies are UTF-8 JSON objects
 * passed through the transport; accessibility events arrive through onMessage.
 */
public class UiAutomationClient {
    /** onMessage type carrying an accessibility event ({"eventType": n}). */
    public static final int MSG_ACCESSIBILITY_EVENT = 1;

    public interface ConnectionTransport {
        byte[] transact(byte[] data);
    }

    public interface EventListener {
        void onAccessibilityEvent(AccessibilityEventWrapper event);
    }

    private final ConnectionTransport transport;
    private volatile boolean connected;
    private AccessibilityServiceInfo serviceInfo = new AccessibilityServiceInfo();
    private Handler eventHandler;
    private EventListener eventListener;

    public UiAutomationClient(ConnectionTransport transport) {
        this.transport = transport;
    }

    private JSONObject call(String cmd, String key, Object value) {
        try {
            JSONObject request = new JSONObject().put("cmd", cmd);
            if (key != null) {
                request.put(key, value);
            }
            byte[] reply = transport.transact(request.toString().getBytes(StandardCharsets.UTF_8));
            return reply == null ? null : new JSONObject(new String(reply, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }

    public void connect(int flags) {
        JSONObject reply = call("connect", "flags", flags);
        connected = reply != null && reply.optBoolean("ok");
    }

    public boolean isConnected() {
        return connected;
    }

    public AccessibilityServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(AccessibilityServiceInfo info) {
        serviceInfo = info;
        call("setServiceInfo", "flags", info.flags);
    }

    public synchronized void setEventListener(Looper looper, EventListener listener) {
        eventHandler = listener == null ? null : new Handler(looper);
        eventListener = listener;
    }

    public AccessibilityNodeInfoWrapper getRootInActiveWindow() {
        JSONObject reply = call("getRootInActiveWindow", null, null);
        return reply == null || !reply.has("id") ? null : new AccessibilityNodeInfoWrapper(reply);
    }

    /**
     * A message the remote side sent; events go to the listener on its looper. Returns the
     * reply for the native side (none here).
     */
    public Object onMessage(int type, byte[] data) {
        if (type != MSG_ACCESSIBILITY_EVENT || data == null) {
            return null;
        }
        final EventListener listener;
        final Handler handler;
        synchronized (this) {
            listener = eventListener;
            handler = eventHandler;
        }
        if (listener == null) {
            return null;
        }
        try {
            final AccessibilityEventWrapper event = new AccessibilityEventWrapper(
                    new JSONObject(new String(data, StandardCharsets.UTF_8)).optInt("eventType"));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAccessibilityEvent(event);
                }
            });
        } catch (JSONException ignored) {
        }
        return null;
    }

    public void destroy() {
        if (connected) {
            call("disconnect", null, null);
        }
        connected = false;
        setEventListener(null, null);
    }
}
