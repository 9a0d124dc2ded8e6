package xmlMapping.rss.models;

/**
 * One item element of the channel.
 */
public class Item {

}
