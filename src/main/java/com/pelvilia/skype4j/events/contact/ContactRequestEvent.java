/*
 * Event carrying one contact request; it extends Event directly, so it has no chat attached.
 */
package com.pelvilia.skype4j.events.contact;

import com.pelvilia.skype4j.events.Event;
import com.pelvilia.skype4j.participants.info.Contact;

public class ContactRequestEvent extends Event {

    private Contact.ContactRequest request;

    public ContactRequestEvent(Contact.ContactRequest request) {
        this.request = request;
    }

    public Contact.ContactRequest getRequest() {
        return request;
    }

}
