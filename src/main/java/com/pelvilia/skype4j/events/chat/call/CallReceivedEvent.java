package com.pelvilia.skype4j.events.chat.call;

import com.pelvilia.skype4j.chat.Chat;
import com.pelvilia.skype4j.events.chat.ChatEvent;
import com.pelvilia.skype4j.participants.Participant;

/**
 * One event type covers calls starting and other call changes. Check isCallStarted to tell a start
 * from the rest.
 */
public class CallReceivedEvent extends ChatEvent {
    private final Participant sender;
    private final boolean callStarted;

    public CallReceivedEvent(Chat chat, Participant sender, boolean callStarted) {
        super(chat);
        this.sender = sender;
        this.callStarted = callStarted;
    }

    /**
     * Gets the user that is in the call
     */
    public Participant getSender() {
        return sender;
    }

    /**
     * Gets whether this event indicates a call was started
     */
    public boolean isCallStarted() {
        return callStarted;
    }
}
