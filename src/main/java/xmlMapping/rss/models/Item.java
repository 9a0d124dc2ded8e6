package xmlMapping.rss.models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One item element of the channel; each field binds the child element of the same name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Item {

	public String title;

	public String link;

	public String guid;

	public String pubDate;

}
