/*
 * Event for an image received in a chat, holding the chat, the sender, the file name as sent and
 * the image itself. All of these are set once by the constructor and only read afterwards.
 */
package com.pelvilia.skype4j.events.chat.sent;

import com.pelvilia.skype4j.chat.Chat;
import com.pelvilia.skype4j.events.chat.ChatEvent;
import com.pelvilia.skype4j.participants.Participant;

import java.awt.image.BufferedImage;

public class PictureReceivedEvent extends ChatEvent {
    private final Participant sender;
    /**
     * File name the image had when it was sent, kept apart from the image data.
     */
    private final String originalName;
    private final BufferedImage sentImage;

    public PictureReceivedEvent(Chat chat, Participant sender, String originalName, BufferedImage sentImage) {
        super(chat);
        this.sender = sender;
        this.originalName = originalName;
        this.sentImage = sentImage;
    }

    /**
     * Gets the participant that sent the image
     */
    public Participant getSender() {
        return sender;
    }

    /**
     * Gets the image that was sent
     */
    public BufferedImage getSentImage() {
        return sentImage;
    }

    public String getOriginalName() {
        return originalName;
    }
}
