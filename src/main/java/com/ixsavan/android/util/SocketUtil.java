/*
 * Holds the socket event names and builds the room payload sent with the join and leave events.
 */
package com.ixsavan.android.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocketUtil {

    public final static String SOCKET_EVENT_CONNECT        = "connect";
    public final static String SOCKET_EVENT_JOIN_ROOM      = "join-room";
    public final static String SOCKET_EVENT_LEAVE_ROOM     = "leave-room";
    public final static String SOCKET_EVENT_NEW_MESSAGE = "message:new";
    public final static String SOCKET_EVENT_VIEW_MESSAGE = "message:view";

    private SocketUtil() {}

    public static JSONObject getRoomJson(long roomId) {
        JSONObject json = new JSONObject();
        try {
            // put declares JSONException, so it must be caught; on failure the object is returned
            // without the room key.
            json.put("room", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
