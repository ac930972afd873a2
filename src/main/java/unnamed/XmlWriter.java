/*
 * Converts an XmlElement tree into a new DOM Document and serialises it through a JAXP
 * Transformer: toElement copies each name, the attributes in map order and the children
 * recursively, and write sets the output options before transforming. Only the root's style is
 * read, so a child's style has no effect on the output.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes an XmlElement as a UTF-8 XML document, indented as the element's style says.
 */
public class XmlWriter
{
    public static void write(XmlElement root, OutputStream out) throws ParserConfigurationException, TransformerException
    {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The converted root is the document's single child and so becomes its document element.
        document.appendChild(toElement(document, root));
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // The JDK's built-in transformer reads this key only when INDENT is yes; with
        // XmlStyle.DEFAULT each nesting level gets 2 spaces.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(root.getStyle().getIndent()));
        transformer.transform(new DOMSource(document), new StreamResult(out));
    }

    private static Element toElement(Document document, XmlElement xmlElement)
    {
        Element element = document.createElement(xmlElement.getName());
        for (Map.Entry<String, String> attribute : xmlElement.getAttributes().entrySet())
        {
            element.setAttribute(attribute.getKey(), attribute.getValue());
        }
        for (XmlElement child : xmlElement.getChildren())
        {
            element.appendChild(toElement(document, child));
        }
        return element;
    }
}
