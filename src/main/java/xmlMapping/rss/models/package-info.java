/**
 * Applies package-level JAXB schema settings to the RSS model classes.
 */
@XmlSchema
package xmlMapping.rss.models;

import javax.xml.bind.annotation.XmlSchema;
