package api.trello.models;

/**
 * Gson model of a board label as it appears in a card's labels.
 */
public class Label {

}
