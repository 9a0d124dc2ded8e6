package api.trello.models;

/**
 * Gson model of a card's badges: the counters Trello shows on the card front.
 */
public class Badges {

}
