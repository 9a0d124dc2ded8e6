package com.pelvilia.skype4j.chat;

import com.pelvilia.skype4j.participants.Participant;

/**
 * A one-to-one chat; getPartner returns the other side, never you.
 */
public interface IndividualChat extends Chat {

    /**
     * Gets the {@link Participant} in this chat who is NOT you
     */
    Participant getPartner();

}
