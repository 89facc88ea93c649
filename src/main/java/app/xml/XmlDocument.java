/*
 * Parses an XML stream into a DOM tree once, in the constructor, keeping only its root element,
 * and turns it back into text on demand. formatElement sets up an XmlSerializer, writes the
 * declaration and hands off to writeElement. writeElement walks the tree recursively, writing
 * attributes, trimmed text, CDATA and child elements. writeNewlineIndent adds line breaks and
 * indentation when an indent width is given.
 */
package app.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class XmlDocument {

    /**
     * Stays null when no document builder can be made, because that exception is swallowed.
     * formatElement then fails and returns null.
     */
    public Element root;

    public XmlDocument(InputStream is) throws SAXException {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // The three calls share one try, so a feature this parser rejects skips the calls after
        // it. The constructor still goes on to parse.
        try {
            // Do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        try {
            DocumentBuilder builder = dbf.newDocumentBuilder();

            Document doc = builder.parse(is);

            root = doc.getDocumentElement();

        } catch (ParserConfigurationException e) {
            // ignore
        } catch (IOException e) {
            // Read failures are rethrown wrapped in SAXException, so callers handle one exception
            // type for both I/O and parse errors.
            throw new SAXException(e);
        }
    }

    public String formatRoot(int indent) {
        return formatElement(root, indent);
    }


    @Override
    public String toString() {
        return formatRoot(0);
    }

    public final String formatElement(Element rootElement, int indent) {
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            // Declares utf-8 in the header. A null standalone value leaves that attribute out.
            xmlSerializer.startDocument("utf-8", null);

            final String space;
            // A zero or negative indent leaves space null, which makes writeNewlineIndent do
            // nothing and keeps the output on one line. An indent of 2 gives a two-space unit,
            // repeated once per level.
            if (indent > 0) {
                char[] chars = new char[indent];
                Arrays.fill(chars, ' ');
                space = new String(chars);
            } else {
                space = null;
            }
            writeElement(rootElement, xmlSerializer, 0, space);
            xmlSerializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With space set to two spaces and level 2, this writes a newline and four spaces. At level 0
     * it still writes the newline, so indented output puts the root tag on its own line.
     */
    public final void writeNewlineIndent(XmlSerializer serializer, int level, String space) throws IOException {
        if (space != null) {
            serializer.text("\n");
            for (int i = 0; i < level; i++) {
                serializer.text(space);
            }
        }
    }

    /**
     * Text nodes are trimmed, so whitespace-only text between tags becomes empty. CDATA is kept as
     * is. Any other node type, or a null value, yields an empty string.
     */
    public final String getNodeText(Node node) {
        final String text;
        switch(node.getNodeType()) {
            case Node.CDATA_SECTION_NODE: {
                text = node.getNodeValue();
                break;
            }
            case Node.TEXT_NODE: {
                String value = node.getNodeValue();
                text = value != null ? value.trim() : null;
                break;
            }
            default:
                text = null;
                break;
        }
        return text == null ? "" : text;
    }

    public final void writeElement(Element element, XmlSerializer serializer, int level, String space) throws IOException {
        String elementName = element.getTagName();
        writeNewlineIndent(serializer, level, space);
        serializer.startTag("", elementName);

        // Attributes must go before any child content, since XmlSerializer only accepts attribute
        // calls directly after startTag.
        if (element.hasAttributes()) {
            NamedNodeMap namedNodeMap = element.getAttributes();
            for (int i = 0; i < namedNodeMap.getLength(); i++) {
                Attr attr = (Attr) namedNodeMap.item(i);
                String attrName = attr.getName();
                String attrValue = attr.getValue();
                serializer.attribute("", attrName, attrValue);
            }
        }

        if (element.hasChildNodes()) {

            int subElementCount = 0;
            NodeList nodeList = element.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {

                Node currentNode = nodeList.item(i);

                // Comments, processing instructions and other node types match no case and are
                // dropped.
                switch (currentNode.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        writeElement((Element) currentNode, serializer, level + 1, space);
                        subElementCount++;
                        break;

                    case Node.TEXT_NODE:
                        serializer.text(getNodeText(currentNode));
                        break;

                    case Node.CDATA_SECTION_NODE:
                        serializer.cdsect(getNodeText(currentNode));
                        break;

                }//switch

            }//for

            // With indent 2, <a><b>x</b></a> becomes: newline, <a>, newline and two spaces,
            // <b>x</b>, newline, </a>. An element holding only text closes on its own line.
            if (subElementCount > 0) {
                writeNewlineIndent(serializer, level, space);
            }
        }//if
        serializer.endTag("", elementName);
    }

}
