/*
 * Sets up application-wide services and holds one Socket.IO connection per signed-in user. On
 * start it stores itself as a static singleton, initialises the Facebook SDK and the local user
 * data manager, then sets up Google Analytics. connectSocket registers three listeners and
 * connects. When the connection opens, the user's room is joined. New-message and message-read
 * events are passed to SocketRxBus. disconnectSocket undoes these steps in reverse.
 */
package com.ixsavan.android;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.util.SocketRxBus;
import com.ixsavan.android.util.SocketUtil;

public class IxsavanApplication extends MultiDexApplication {

    private static IxsavanApplication application;

    private static GoogleAnalytics googleAnalytics;
    private static Tracker tracker;

    private Long userId;
    private Socket socket;

    public synchronized static IxsavanApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Until this runs, getApplication returns null.
        application = this;

        initServices();


        //googleAnalytics tracker
        googleAnalytics = GoogleAnalytics.getInstance(this);
        googleAnalytics.enableAutoActivityReports(this);
    }

    /**
     * Relies on onCreate having set googleAnalytics. The tracker is built only on the first call;
     * later calls only change its app id.
     */
    public synchronized void initTracker(String uaID) {
        if (tracker == null) {
            tracker = googleAnalytics.newTracker(uaID);
        }
        tracker.setAppId(uaID);
    }

    public void connectSocket(Portal portal, long userId) {
        try {
            // Stored before connecting because onConnect builds the join-room payload from this
            // id.
            this.userId = userId;
            socket = IO.socket(portal.getAppUrl());
            socket.on(Socket.EVENT_CONNECT, onConnect);
            socket.on("message:new", onNewMessage);
            socket.on("message:view", onMessageRead);
            socket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnectSocket() {
        if (socket != null) {
            socket.off(Socket.EVENT_CONNECT, onConnect);
            socket.off("message:new", onNewMessage);
            socket.off("message:view", onMessageRead);
            // Emitted before disconnecting and before userId is cleared, since the leave payload
            // is built from userId.
            leaveRoom();
            socket.disconnect();
            userId = null;
        }
    }

    private void joinRoom() {
        socket.emit("join-room", SocketUtil.getRoomJson(userId));
    }

    private void leaveRoom() {
        socket.emit("leave-room", SocketUtil.getRoomJson(userId));
    }

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            joinRoom();
        }
    };

    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            SocketRxBus.publishGetMessages(args);
        }
    };

    private Emitter.Listener onMessageRead = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            SocketRxBus.publishReadMessage(args);
        }
    };

    /**
     * Facebook needs its application id set before sdkInitialize is called.
     */
    private void initServices() {

        //Facebook
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(getApplicationContext());

        OTUserLocalDataManagerImpl.getInstance().init(this);


    }


}
