package com.pelvilia.skype4j.participants.info;

import com.pelvilia.skype4j.Skype;

import java.util.List;

/**
 * Read-only profile of a bot: id, display name, description, developer, extra text, five user tile
 * image urls, webpage, terms and privacy links, a trust flag, capabilities, supported locales,
 * agent type and star rating. Nothing here changes the bot. Several getters are marked to be
 * checked against values sent by the server. Don't rely on them matching what was set locally.
 */
public interface BotInfo {
    /**
     * Gets the {@link Skype} instance tied to this bot
     */
    Skype getClient();

    /**
     * Gets the bot id
     */
    String getId();

    /**
     * Gets the displayed name of the bot
     */
    String getDisplayName();

    /**
     * Gets the description of the bot
     */
    String getDescription();

    /**
     * Gets the developer of the bot
     * TODO TEST THIS IS ACQUIRED FROM SERVER, BECAUSE MAYBE YOU CANT OVERWRITE IT LIKE WITH THE DISPLAY NAME
     */
    String getDeveloper();

    /**
     * Gets the extra information of the bot
     * TODO TEST THIS IS ACQUIRED FROM SERVER, BECAUSE MAYBE YOU CANT OVERWRITE IT LIKE WITH THE DISPLAY NAME
     */
    String getExtra();


    /**
     * Gets the bot's user tile small photo url
     */
    String getUserTileSmallUrl();

    /**
     * Gets the bot's user tile medium photo url
     */
    String getUserTileMediumUrl();

    /**
     * Gets the bot's user tile large photo url
     */
    String getUserTileLargeUrl();

    /**
     * Gets the bot's user tile extra large photo url
     */
    String getUserTileExtraLargeUrl();

    /**
     * Gets the bot's user tile static photo url
     */
    String getUserTileStaticUrl();


    /**
     * Gets the bot's webpage url
     */
    String getWebpage();

    /**
     * Gets the bot's tos url
     */
    String getTos();

    /**
     * Gets the bot's privacy statement url
     */
    String getPrivacyStatement();


    /**
     * Gets whether the bot is trusted
     * TODO TEST THIS IS ACQUIRED FROM SERVER, BECAUSE MAYBE YOU CANT OVERWRITE IT LIKE WITH THE DISPLAY NAME
     */
    boolean isTrusted();

    /**
     * Gets the bot's capabilities that are supported by the server
     * TODO TEST THIS
     */
    List<String> getCapabilities();

    /**
     * Gets the bot's supported message locales
     * TODO TEST THIS IS ACQUIRED FROM SERVER, BECAUSE MAYBE YOU CANT OVERWRITE IT LIKE WITH THE DISPLAY NAME
     */
    List<String> getSupportedLocales();


    /**
     * Gets the bot's agent type (BOT? or AGENT) TODO
     * TODO TEST THIS IS ACQUIRED FROM SERVER, BECAUSE MAYBE YOU CANT OVERWRITE IT LIKE WITH THE DISPLAY NAME
     */
    String getAgentType();

    /**
     * Gets the star rating of the bot
     * TODO TEST THIS IS ACQUIRED FROM SERVER, BECAUSE MAYBE YOU CANT OVERWRITE IT LIKE WITH THE DISPLAY NAME
     */
    double getStarRating();
}
