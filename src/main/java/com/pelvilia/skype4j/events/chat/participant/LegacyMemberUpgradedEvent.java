/*
 * Participant event with no extra data; ParticipantEvent takes its chat from the participant.
 */
package com.pelvilia.skype4j.events.chat.participant;

import com.pelvilia.skype4j.participants.Participant;

public class LegacyMemberUpgradedEvent extends ParticipantEvent {
    public LegacyMemberUpgradedEvent(Participant user) {
        super(user);
    }
}
