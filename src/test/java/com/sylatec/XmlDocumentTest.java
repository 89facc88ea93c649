/*
 * Tests XmlDocument, which parses a stream into a DOM with root and prints an element or the root
 * with a fixed XML declaration in front. Output is checked at indent 0 (one line) and indent 2,
 * and indented output must parse back to the same text. A second test checks that bad XML and read
 * failures surface as SAXException and that an external entity's file content never appears.
 */
package com.sylatec;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.xml.XmlDocument;

@RunWith(RobolectricTestRunner.class)
public class XmlDocumentTest {
    /**
     * Every printed result starts with this declaration, whatever declaration the input had.
     */
    private static final String HEAD = "<?xml version='1.0' encoding='utf-8' ?>";

    private static XmlDocument parse(String xml) throws SAXException {
        return new XmlDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** A stream is parsed and its root printed on one line (indent 0) or indented. */
    @Test
    public void printsRootOnOneLineOrIndented() throws Exception {
        // The input has a comment, a processing instruction, padded text, an escaped ampersand and
        // a CDATA block.
        XmlDocument doc = parse("<?xml version=\"1.0\"?><!-- note --><r a=\"1\" b=\"x&amp;y\">\n"
                + "  <c>  hi \n</c>\n  <d><e/><![CDATA[ raw ]]></d><?pi x?>\n</r>");
        // Comment and processing instruction are dropped, "  hi \n" is trimmed to "hi", "&amp;"
        // stays escaped, an empty element prints as "<e />", and CDATA keeps its spaces.
        String line = HEAD + "<r a=\"1\" b=\"x&amp;y\"><c>hi</c><d><e /><![CDATA[ raw ]]></d></r>";
        assertEquals(line, doc.formatRoot(0));
        // Each level adds two spaces; the CDATA stays on the same line as "<e />", and "c",
        // holding only text, stays on one line.
        assertEquals(HEAD + "\n<r a=\"1\" b=\"x&amp;y\">\n  <c>hi</c>\n  <d>\n    <e /><![CDATA[ raw ]]>\n  </d>\n</r>",
                doc.formatRoot(2));
        // Indented output parsed again comes out the same: old indentation does not pile up.
        assertEquals(doc.formatRoot(2), parse(doc.formatRoot(2)).formatRoot(2));
        // formatElement prints the element it is given.
        Element d = (Element) doc.root.getElementsByTagName("d").item(0);
        assertEquals(HEAD + "<d><e /><![CDATA[ raw ]]></d>", doc.formatElement(d, 0));
    }

    /** Malformed XML and a failing stream both reach the caller as SAXException; external entities stay unread. */
    @Test
    public void badInputAndExternalEntities() throws Exception {
        // Mismatched tags: "a" is still open when "</r>" comes.
        assertThrows(SAXException.class, () -> parse("<r><a></r>"));
        // A stream that fails on its first read: the IOException must arrive wrapped, as the
        // SAXException's cause.
        SAXException e = assertThrows(SAXException.class, () -> new XmlDocument(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("disk gone");
            }
        }));
        assertTrue(e.getCause() instanceof IOException);

        // A temporary file with known text is referenced as an external entity; if the parser read
        // it, that text would appear in the output.
        File secret = Files.createTempFile("secret", ".txt").toFile();
        Files.write(secret.toPath(), "TOPSECRET".getBytes(StandardCharsets.UTF_8));
        XmlDocument doc = parse("<!DOCTYPE r [<!ENTITY x SYSTEM \"" + secret.toURI() + "\">]><r>&x;</r>");
        assertFalse(doc.formatRoot(0), doc.formatRoot(0).contains("TOPSECRET"));
    }
}
