/*
 * Maps an RSS channel element for JAXB, binding every repeated item child into the items list
 * through field access.
 */
package xmlMapping.rss.models;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Channel {

	@XmlElement(name="item")
	public List<Item> items;


}
