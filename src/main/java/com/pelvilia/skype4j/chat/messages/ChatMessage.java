package com.pelvilia.skype4j.chat.messages;

import com.pelvilia.skype4j.Skype;
import com.pelvilia.skype4j.chat.Chat;
import com.pelvilia.skype4j.formatting.Message;
import com.pelvilia.skype4j.participants.Participant;

/**
 * One message in a chat, with its content, sender, send time and the chat it belongs to.
 */
public interface ChatMessage {

    /**
     * Gets the content of the chat represented by this chat message
     * @return The message content
     */
    Message getContent();

    /**
     * Gets the time that the chat message was sent
     * @return A timestamp representing the time that the chat message was sent
     */
    long getSentTime();

    /**
     * Gets the sender of the chat message
     * @return The sender of the chat message
     */
    Participant getSender();

    /**
     * Gets the chat that this message was sent in
     */
    Chat getChat();

    /**
     * Gets the Skype instance this message belongs to.
     */
    Skype getClient();

    String getClientId();

    String getId();
}
