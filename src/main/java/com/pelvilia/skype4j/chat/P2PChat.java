package com.pelvilia.skype4j.chat;

/**
 * Legacy P2P chat. This interface extends Chat rather than IndividualChat
 */
@Deprecated
public interface P2PChat extends Chat {

}
