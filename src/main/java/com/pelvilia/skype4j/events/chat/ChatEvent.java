package com.pelvilia.skype4j.events.chat;

import com.pelvilia.skype4j.chat.Chat;
import com.pelvilia.skype4j.events.Event;

/**
 * Base class of the events that happen in a chat.
 */
public abstract class ChatEvent extends Event {
    private final Chat chat;

    public ChatEvent(Chat chat) {
        this.chat = chat;
    }

    /**
     * Gets the chat this event happened in
     */
    public Chat getChat() {
        return chat;
    }
}
