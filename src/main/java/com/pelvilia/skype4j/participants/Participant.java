package com.pelvilia.skype4j.participants;

import com.pelvilia.skype4j.chat.Chat;

/**
 * A member of a chat: a user or a bot.
 */
public interface Participant {

    /**
     * Gets the chat this participant belongs to
     */
    Chat getChat();
}
