package com.pelvilia.skype4j.chat;

import com.pelvilia.skype4j.participants.Bot;

/**
 * A chat whose other side is a bot rather than a user.
 */
public interface BotChat extends Chat {

    /**
     * Gets the {@link Bot} represented in this chat
     */
    Bot getBot();
}
