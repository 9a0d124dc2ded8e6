/*
 * Event for a joined chat that carries the chat, through ChatEvent, and the user who started it,
 * both fixed at construction.
 */
package com.pelvilia.skype4j.events.chat;

import com.pelvilia.skype4j.chat.Chat;
import com.pelvilia.skype4j.participants.User;

public class ChatJoinedEvent extends ChatEvent {
    private final User initiator;

    public ChatJoinedEvent(Chat chat, User initiator) {
        super(chat);
        this.initiator = initiator;
    }

    /**
     * Gets the user that initiated the group chat
     */
    public User getInitiator() {
        return initiator;
    }
}
