/*
 * Participant that also exposes its bot profile through getBotInfo.
 */
package com.pelvilia.skype4j.participants;

import com.pelvilia.skype4j.participants.info.BotInfo;

public interface Bot extends Participant {

    BotInfo getBotInfo();
}
