// Stand-in for com.unionpay.tsmservice.mi.UPTsmAddon (UnionPay TSM service SDK), which no registry
// serves; only what the first-commit UPTsmAddon$1 needs. The SDK's addon binds to UnionPay's TSM
// service; here nothing is ever bound: a connection listener only hears what is posted to the
// addon's handler (0 = connected, 1 = disconnected), which UPTsmAddon$1 turns into the two calls below.
// No payment is ever made, so no card is ever paid from.
package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class UPTsmAddon {

    public interface UPTsmConnectionListener {
        void onTsmConnected();

        void onTsmDisconnected();
    }

    private static final List<UPTsmConnectionListener> LISTENERS = new ArrayList<>();
    private static boolean connected;

    final Handler handler;

    public UPTsmAddon() {
        handler = new Handler(Looper.getMainLooper(), new UPTsmAddon$1(this));
    }

    public static synchronized void addConnectionListener(UPTsmConnectionListener listener) {
        LISTENERS.add(listener);
    }

    public static synchronized void removeConnectionListener(UPTsmConnectionListener listener) {
        LISTENERS.remove(listener);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Message 0: the TSM service connected.
     */
    static synchronized void notifyConnected() {
        connected = true;
        for (UPTsmConnectionListener l : new ArrayList<>(LISTENERS)) {
            l.onTsmConnected();
        }
    }

    /**
     * Message 1: the TSM service disconnected.
     */
    static synchronized void notifyDisconnected() {
        connected = false;
        for (UPTsmConnectionListener l : new ArrayList<>(LISTENERS)) {
            l.onTsmDisconnected();
        }
    }
}
