package org.telegram.messenger;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Stand-in for the client framework's NotificationCenter: keeps observers per id and delivers
 * each posted id with its arguments to them, in the order they were added. Any int is an id, so
 * the app's own ids (NotificationCenterConstForLive: 0, -1, -2, ...) travel the same way; the
 * framework's ids below are positive.
 */
public class NotificationCenter {

    private static int totalEvents = 1;

    public static final int didUpdateConnectionState = totalEvents++;
    public static final int proxySettingsChanged = totalEvents++;
    public static final int proxyDefaultChanged = totalEvents++;
    public static final int didSetNewTheme = totalEvents++;
    public static final int didEndCall = totalEvents++;
    public static final int applyGroupCallVisibleParticipants = totalEvents++;
    public static final int showVpnConnectNotice = totalEvents++;
    public static final int stopAllHeavyOperations = totalEvents++;
    public static final int startAllHeavyOperations = totalEvents++;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, int account, Object... args);
    }

    private static final int GLOBAL = -1;
    private static final SparseArray<NotificationCenter> instances = new SparseArray<>();

    private final int currentAccount;
    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();

    private NotificationCenter(int account) {
        currentAccount = account;
    }

    public static NotificationCenter getGlobalInstance() {
        return getInstance(GLOBAL);
    }

    public static synchronized NotificationCenter getInstance(int account) {
        NotificationCenter center = instances.get(account);
        if (center == null) {
            center = new NotificationCenter(account);
            instances.put(account, center);
        }
        return center;
    }

    public synchronized void addObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    /**
     * Observers run at once on the calling thread, each from a copy of the list, so one may remove
     * itself while being called; the client framework's center is used on the main thread and can
     * hold notifications back while its animations run.
     */
    public void postNotificationName(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> copy;
        synchronized (this) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (NotificationCenterDelegate observer : copy) {
            observer.didReceivedNotification(id, currentAccount, args);
        }
    }
}
