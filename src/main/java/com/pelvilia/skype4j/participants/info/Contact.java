package com.pelvilia.skype4j.participants.info;

/**
 * An entry of your contact list.
 */
public interface Contact {

    /**
     * A pending request from someone to be added to your contacts.
     */
    interface ContactRequest {
    }
}
