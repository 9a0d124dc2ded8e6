package com.pelvilia.skype4j.participants;

import com.pelvilia.skype4j.participants.info.Contact;

public interface User extends Participant {

    /**
     * Gets the username of this user
     */
    String getUsername();


    /**
     * Gets the contact entry for this user.
     */
    Contact getContact();
}
