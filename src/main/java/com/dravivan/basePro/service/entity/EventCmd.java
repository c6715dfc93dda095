package com.dravivan.basePro.service.entity;

/**
 * Chat types of the boxes that are neither a single nor a group chat (see ChatBox.isOtherType).
 * The value lies apart from every IChatBox type.
 */
public final class EventCmd {

    /** 好友通知 */
    public static final int OTHER_TYPE_FRIEND = 200;

    /**
     * Private so this holder of constants is never instantiated.
     */
    private EventCmd() {
    }
}
