/*
 * Holds the state of one call between two users: both user ids and indexes, call and room ids, a
 * key, a UDP address, a lifecycle Status and the local and remote media flags. Every field is set
 * through plain setters and nothing checks the values. Equality rests only on callId, and getIndex
 * picks the index that belongs to a given user id.
 */
package com.dravivan.basePro.service.entity.mediachat;

public class MediaChatEntry {
    int fromId;
    int toId;
    String callId;
    String roomId;
    int fromIndex;
    int toIndex;
    String key;
    String udpIp;
    int udpPort;

    /**
     * A new entry starts in Status.init, and only setStatus moves it on.
     */
    Status status = Status.init;

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public void setFromIndex(int fromIndex) {
        this.fromIndex = fromIndex;
    }

    public int getToIndex() {
        return toIndex;
    }

    public void setToIndex(int toIndex) {
        this.toIndex = toIndex;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUdpIp() {
        return udpIp;
    }

    public void setUdpIp(String udpIp) {
        this.udpIp = udpIp;
    }

    public int getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }


   /**
    * An entry equals itself through Object.equals. Otherwise another MediaChatEntry is equal only
    * when this callId is non-null and matches its callId, so two distinct entries with null
    * callIds are never equal.
    */
   @Override
   public boolean equals(Object o) {
      boolean res = false;
      if (super.equals(o)) {
         res = true;
      }
      else {
         if (o instanceof MediaChatEntry) {
            MediaChatEntry entry = (MediaChatEntry) o;
            if (callId != null) {
               return callId.equals(entry.getCallId());
            }
         }
      }
      return res;
   }

    /**
     * Returns toIndex when uid matches toId and fromIndex for any other uid. With fromId 5 and
     * toId 9, getIndex(9) gives toIndex, and both getIndex(5) and getIndex(7) give fromIndex.
     */
    public int getIndex(int uid){
        return uid==toId?toIndex:fromIndex;
    }

    /**
     * Both media fields hold plain int codes from MediaStatus and start at INIT (3).
     */
    private int mediaStatus=MediaStatus.INIT; // 自己的媒体状态
    private int remoteMediaStatus=MediaStatus.INIT;// 对方的媒体状态

    /**
     * These are int constants, not an enum, so the setters accept any int even though only 1, 2
     * and 3 are named.
     */
    public final class MediaStatus{
        public static final int VIDEO_ON=1;
        public static final int AUDIO_ON=2;
        public static final int INIT=3;
    }


    public void setMediaStatus(int mediaStatus){
        this.mediaStatus=mediaStatus;
    }

    public int getMediaStatus(){
        return mediaStatus;
    }

    public int getRemoteMediaStatus(){
        return remoteMediaStatus;
    }

    public void setRemoteMediaStatus(int remoteMediaStatus) {
        this.remoteMediaStatus = remoteMediaStatus;
    }

    /**
     * The class only stores this value, and setStatus accepts any transition in any order.
     */
    public enum Status {

        init,
        inviteing,
        callcome,
        //被叫通知服务器已经同意视频通话
        connecting,

        // 音视频通话中
        chating,
        // 主叫发送呼叫请求还没有得到服务器端的回应
        chating_req_upstatus,
        // 主叫发送呼叫已经获得服务器端的回应
        chating_upstatus,
        // 被叫收到服务器端的通话状态推送
        chating_upstatus_push,
        reject,
        //主叫收到被叫通知同意视频通话
        agree,
        reqHangup,
        //主叫和被叫通知服务器已经挂断
        hangup,
    }

    @Override
    public String toString() {
        // Debug text of the addresses, ids, indexes and both media flags. Status is left out, and
        // some labels run straight into their values.
        return " udpIp "+udpIp +" udpPort "+udpPort+" key ="+key+" fromId "+fromId+" fromIndex" +fromIndex
           +" toId "+toId+"toIndex"+toIndex+" callId "+callId+" roomId "+roomId
           +"mediaStatus"+mediaStatus+"remoteMediaStatus"+remoteMediaStatus;
    }
}
