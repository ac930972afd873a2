package unnamed;

/**
 * How an XML document is written: the number of spaces that indent each level.
 */
public class XmlStyle
{
    public static final XmlStyle DEFAULT = new XmlStyle(2);
    private final int indent;

    public XmlStyle(int indent)
    {
        this.indent = indent;
    }

    public int getIndent()
    {
        return indent;
    }
}
