/*
 * Declares no fields, so an emoji object read into it carries no data.
 */
package api.trello.models;

public class Emoji {
}
