/*
 * Checks that participant events take their chat from the participant, and that
 * ParticipantAddedEvent keeps its own unmodifiable copy of the added list. The chat is an empty
 * anonymous Chat, and the participants are lambdas that return it.
 */
package com.pelvilia.skype4j;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.assertThrows;

import com.pelvilia.skype4j.chat.Chat;
import com.pelvilia.skype4j.events.chat.participant.LegacyMemberAddedEvent;
import com.pelvilia.skype4j.events.chat.participant.ParticipantAddedEvent;
import com.pelvilia.skype4j.participants.Participant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.testng.annotations.Test;

public class SkypeEventsTest {

    private final Chat chat = new Chat() {};
    /**
     * Participant is used as a functional interface whose single method returns the participant's
     * chat.
     */
    private final Participant sender = () -> chat;

    @Test
    public void participantEventsTakeTheParticipantsChat() {
        Participant other = () -> chat;
        List<Participant> added = new ArrayList<>(Arrays.asList(sender, other));
        ParticipantAddedEvent event = new ParticipantAddedEvent(sender, added);
        // Clearing the caller's list after construction shows the event keeps its own copy.
        added.clear();

        assertSame(event.getChat(), chat);
        assertEquals(event.getAddedParticipants(), Arrays.asList(sender, other));
        // The event's list rejects changes.
        assertThrows(UnsupportedOperationException.class, () -> event.getAddedParticipants().add(other));
        // The legacy event takes one participant and reaches the chat through it too.
        assertSame(new LegacyMemberAddedEvent(other).getChat(), chat);
    }
}
