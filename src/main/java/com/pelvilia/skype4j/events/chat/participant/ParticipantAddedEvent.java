/*
 * Event naming the participant who added others to a chat, along with the added participants. The
 * list is copied into a new ArrayList on construction and returned only as an unmodifiable view.
 */
package com.pelvilia.skype4j.events.chat.participant;

import com.pelvilia.skype4j.participants.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParticipantAddedEvent extends ParticipantEvent {

    private final List<Participant> addedParticipants;

    public ParticipantAddedEvent(Participant initiator, List<Participant> added) {
        super(initiator);
        this.addedParticipants = new ArrayList<>(added);
    }

    public List<Participant> getAddedParticipants() {
        return Collections.unmodifiableList(addedParticipants);
    }
}
