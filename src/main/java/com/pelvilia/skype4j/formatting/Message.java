package com.pelvilia.skype4j.formatting;

/**
 * The formatted content of a chat message.
 */
public interface Message {
}
