package com.pelvilia.skype4j;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

import com.pelvilia.skype4j.chat.Chat;
import com.pelvilia.skype4j.events.chat.call.CallReceivedEvent;
import com.pelvilia.skype4j.events.chat.participant.LegacyMemberAddedEvent;
import com.pelvilia.skype4j.events.chat.participant.ParticipantAddedEvent;
import com.pelvilia.skype4j.events.chat.sent.PictureReceivedEvent;
import com.pelvilia.skype4j.events.contact.ContactRequestEvent;
import com.pelvilia.skype4j.participants.Participant;
import com.pelvilia.skype4j.participants.info.Contact;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.testng.annotations.Test;

public class SkypeEventsTest {

    private final Chat chat = new Chat() {};
    private final Participant sender = () -> chat;

    @Test
    public void eventsCarryChatSenderImageAndRequest() {
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        PictureReceivedEvent picture = new PictureReceivedEvent(chat, sender, "cat.png", image);
        assertSame(picture.getChat(), chat);
        assertSame(picture.getSender(), sender);
        assertSame(picture.getSentImage(), image);
        assertEquals(picture.getOriginalName(), "cat.png");

        assertTrue(new CallReceivedEvent(chat, sender, true).isCallStarted());

        Contact.ContactRequest request = new Contact.ContactRequest() {};
        assertSame(new ContactRequestEvent(request).getRequest(), request);
    }

    @Test
    public void participantEventsTakeTheParticipantsChat() {
        Participant other = () -> chat;
        List<Participant> added = new ArrayList<>(Arrays.asList(sender, other));
        ParticipantAddedEvent event = new ParticipantAddedEvent(sender, added);
        added.clear();

        assertSame(event.getChat(), chat);
        assertSame(event.getParticipant(), sender);
        assertEquals(event.getAddedParticipants(), Arrays.asList(sender, other));
        assertThrows(UnsupportedOperationException.class, () -> event.getAddedParticipants().add(other));
        assertSame(new LegacyMemberAddedEvent(other).getChat(), chat);
    }
}
