/*
 * Base for chat events about one participant: the constructor asks the participant for its chat
 * and passes it up, so a null participant fails there.
 */
package com.pelvilia.skype4j.events.chat.participant;

import com.pelvilia.skype4j.events.chat.ChatEvent;
import com.pelvilia.skype4j.participants.Participant;

public abstract class ParticipantEvent extends ChatEvent {

    private final Participant user;

    public ParticipantEvent(Participant user) {
        super(user.getChat());
        this.user = user;
    }

    public Participant getParticipant() {
        return user;
    }
}
