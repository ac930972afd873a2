/*
 * Parses an XML file with the JDK DOM parser and copies the document element into an XmlElement
 * tree: toXmlElement takes the tag name and the attributes, then recurses into each child element.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads an update metadata file into XmlElements. The file may not declare a DTD.
 */
public class XmlUpdateParser
{
    private final File file;

    public XmlUpdateParser(File file)
    {
        this.file = file;
    }

    public XmlElement parse() throws IOException, SAXException, ParserConfigurationException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With this feature on, a file that contains a DOCTYPE declaration fails with a
        // SAXException rather than being read.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return toXmlElement(factory.newDocumentBuilder().parse(file).getDocumentElement());
    }

    private static XmlElement toXmlElement(Element element)
    {
        XmlElement result = new XmlElement(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            result.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        // Only Element children are copied, so text, comments and CDATA are dropped; an element
        // holding only text comes back with no children.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element)
            {
                result.addChild(toXmlElement((Element) child));
            }
        }
        return result;
    }
}
