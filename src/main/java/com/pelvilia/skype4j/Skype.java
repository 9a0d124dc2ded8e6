package com.pelvilia.skype4j;

/**
 * A logged-in Skype client; chats, messages and bot infos point back to the client they belong
 * to.
 */
public interface Skype {
}
