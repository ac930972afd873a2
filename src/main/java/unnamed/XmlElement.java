package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element: its name, attributes in the order set, and element children.
 */
public class XmlElement
{
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<XmlElement> children = new ArrayList<XmlElement>();
    private XmlStyle style = XmlStyle.DEFAULT;

    public XmlElement(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The attribute's value, or null when the element has no such attribute.
     */
    public String getAttribute(String attributeName)
    {
        return attributes.get(attributeName);
    }

    public void setAttribute(String attributeName, String value)
    {
        attributes.put(attributeName, value);
    }

    public Map<String, String> getAttributes()
    {
        return attributes;
    }

    public List<XmlElement> getChildren()
    {
        return children;
    }

    public void addChild(XmlElement child)
    {
        children.add(child);
    }

    public XmlStyle getStyle()
    {
        return style;
    }

    public void setStyle(XmlStyle style)
    {
        this.style = style;
    }
}
