/*
 * Carries one share-status result: a return code, a caller id, a share room id, lat and lng
 * strings and a long time value, all set by one constructor and changeable through setters.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusQueryShareStatusEvent {

    private int returnCode;
    private String lat;
    private String lng;
    private String calluserId;
    private String shareRoomId;
    private long time;

    /**
     * Parameter order is code, caller, room, lat, lng, time, which differs from the field order;
     * lat and lng are both String, so swapping them at a call site compiles silently.
     */
    public ZXBusQueryShareStatusEvent(int returnCode, String callUserId, String shareRoomId, String lat, String lng, long time) {
        this.returnCode = returnCode;
        this.calluserId = callUserId;
        this.shareRoomId = shareRoomId;
        this.lat = lat;
        this.lng = lng;
        this.time = time;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCalluserId() {
        return calluserId;
    }

    public void setCalluserId(String calluserId) {
        this.calluserId = calluserId;
    }

    public String getShareRoomId() {
        return shareRoomId;
    }

    public void setShareRoomId(String shareRoomId) {
        this.shareRoomId = shareRoomId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
