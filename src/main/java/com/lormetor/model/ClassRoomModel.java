/*
 * Plain room record with getters and setters; roomUrl is an int, unlike the String URL fields in
 * the other models, so only numeric values fit it.
 */
package com.lormetor.model;

import java.io.Serializable;

public class ClassRoomModel implements Serializable {
    private String roomDe;
    private int roomId;
    private String roomName;
    private int roomUrl;

    public String getRoomDe() { return roomDe; }
    public void setRoomDe(String roomDe) { this.roomDe = roomDe; }
    public int getRoomId() { return roomId; }
    public void setRoomId(int roomId) { this.roomId = roomId; }
    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    public int getRoomUrl() { return roomUrl; }
    public void setRoomUrl(int roomUrl) { this.roomUrl = roomUrl; }
}
