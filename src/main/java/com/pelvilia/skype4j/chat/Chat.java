package com.pelvilia.skype4j.chat;

/**
 * A conversation; IndividualChat, BotChat and P2PChat are its kinds.
 */
public interface Chat {
}
