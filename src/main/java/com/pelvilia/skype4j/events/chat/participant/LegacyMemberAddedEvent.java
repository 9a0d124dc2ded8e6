/*
 * Participant event with no extra data; ParticipantEvent takes its chat from the participant.
 */
package com.pelvilia.skype4j.events.chat.participant;

import com.pelvilia.skype4j.participants.Participant;

public class LegacyMemberAddedEvent extends ParticipantEvent {
    public LegacyMemberAddedEvent(Participant user) {
        super(user);
    }
}
