/*
 * Exercises the util.io stream helpers and the XML helpers in memory. The XML tests build or write
 * content, then check both the produced text and what parses back from it. The compression tests
 * pair a Deflater or writer on one side with an Inflater in nowrap mode on the other, so both
 * sides deal in raw deflate data. The circular-buffer tests repeat a cycle of fillFromStream,
 * prepare, reading through getInputStream and compact on a buffer of 8 bytes that the messages
 * outgrow.
 */
package com.dorratra.util.io;

import static org.junit.Assert.*;

import com.dorratra.util.xml.BadlyFormedXMLException;
import com.dorratra.util.xml.XMLAssistant;
import com.dorratra.util.xmlserialization.IXmlizable;
import com.dorratra.util.xmlserialization.XmlWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The XML assistant and writer, compressed object arrays, multiplexed output and the circular buffer. */
public class XmlAndStreamsTest {
    @Test
    public void documentRoundTripsThroughUtf8() throws Exception {
        Document doc = XMLAssistant.getDocument(null, "Settings");
        doc.getDocumentElement().appendChild(XMLAssistant.createDOMElementForInteger(doc, "Port", 8080));
        doc.getDocumentElement().appendChild(XMLAssistant.createDOMElementForString(doc, "Name", "A & B"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XMLAssistant.serializeDocumentThroughUTF8(doc, bytes);
        // The ampersand in the string value must come out escaped as &amp; in the UTF-8 bytes; on
        // failure, the assertion message shows the whole serialized document.
        assertTrue(bytes.toString("UTF-8"), bytes.toString("UTF-8").contains("<Name>A &amp; B</Name>"));
        Document back = XMLAssistant.parseDocumentThroughUTF8(new ByteArrayInputStream(bytes.toByteArray()), false, null);
        Element port = (Element) XMLAssistant.getDirectDescendentElementsByTagName(back.getDocumentElement(), "Port").get(0);
        assertEquals(8080, XMLAssistant.parseDOMElementAsInteger(port, "Port"));
        // Parsing the element under a name other than its tag, Host instead of Port, must raise
        // BadlyFormedXMLException rather than return a number.
        try {
            XMLAssistant.parseDOMElementAsInteger(port, "Host");
            fail();
        } catch (BadlyFormedXMLException expected) {
        }
    }

    /**
     * Written by reflection: the expected text holds fX and fLabel under the names X and Label,
     * escapes the less-than sign in the label as &lt; and leaves out the transient fCache.
     */
    static class Point implements IXmlizable {
        private int fX = 3;
        private String fLabel = "a<b";
        private transient int fCache = 9;
    }

    @Test
    public void xmlWriterSerializesFieldsByReflection() throws Exception {
        StringWriter out = new StringWriter();
        XmlWriter writer = new XmlWriter(out);
        writer.writeElement("P", new Point());
        writer.close();
        assertEquals("<P><Object Type=\"" + Point.class.getName() + "\"><Field Name=\"X\" Type=\"int\"><Value>3</Value></Field>"
            + "<Field Name=\"Label\" Type=\"java.lang.String\"><Value>a&lt;b</Value></Field></Object></P>", out.toString());
    }

    /**
     * Covers a boxed number, a primitive array, a list holding a null and an Object-typed field
     * holding a string.
     */
    static class Sample implements IXmlizable {
        private Integer fCount = 7;
        private int[] fSizes = { 1, 2 };
        private List<String> fNames = Arrays.asList("a", null);
        private Object fTag = "t";
    }

    @Test
    public void xmlWriterWritesNumberFieldsArraysAndLists() throws Exception {
        StringWriter out = new StringWriter();
        XmlWriter writer = new XmlWriter(out);
        writer.writeElement("S", new Sample());
        writer.close();
        // Type attributes follow the declared field type, so Names shows java.util.List rather
        // than the list's runtime class and Tag shows java.lang.Object; int[] appears as its class
        // name [I, and the null list element as the text NULL.
        assertEquals("<S><Object Type=\"" + Sample.class.getName() + "\">"
            + "<Field Name=\"Count\" Type=\"java.lang.Integer\"><Value>7</Value></Field>"
            + "<Field Name=\"Sizes\" Type=\"[I\"><Value><Array Length=\"2\"><Value>1</Value><Value>2</Value></Array></Value></Field>"
            + "<Field Name=\"Names\" Type=\"java.util.List\"><Value><List Length=\"2\"><Value>a</Value><Value>NULL</Value></List></Value></Field>"
            + "<Field Name=\"Tag\" Type=\"java.lang.Object\"><Value>t</Value></Field></Object></S>", out.toString());
    }

    @Test
    public void compressedObjectArrayRoundTrips() throws Exception {
        CompressedObjectOutputByteArray out = new CompressedObjectOutputByteArray();
        out.getObjectOutput().writeObject("metric|value");
        out.getObjectOutput().writeInt(42);
        out.close();
        // Inflater(true) reads raw deflate data with no zlib header, and the reads must follow the
        // write order: the object first, then the int.
        CompressedObjectInputByteArray in = new CompressedObjectInputByteArray(out.getData(), new Inflater(true));
        assertEquals("metric|value", in.getObjectInput().readObject());
        assertEquals(42, in.getObjectInput().readInt());
        in.close();
    }

    /** A gzip file as the gzip tool writes it, with the file name stored, read from a stream whose skip stops short. */
    @Test
    public void fastGzipStreamReadsPastAStoredFileName() throws Exception {
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        gz.write(new byte[] { 0x1f, (byte) 0x8b, 8, 8, 0, 0, 0, 0, 0, 3 });
        // A zero-terminated file name follows the fixed header, so the reader has to step over it
        // before the deflated body starts.
        gz.write("access.log\0".getBytes());
        DeflaterOutputStream body = new DeflaterOutputStream(gz, new Deflater(Deflater.DEFAULT_COMPRESSION, true));
        body.write("GET /shop/cart".getBytes());
        body.finish();
        InputStream slow = new FilterInputStream(new ByteArrayInputStream(gz.toByteArray())) {
            public long skip(long n) throws IOException {
                // Each skip moves at most 4 bytes, so any step over the header that trusts a
                // single skip call to cover its full count would start inflating inside the
                // header.
                return super.skip(Math.min(n, 4));
            }
        };
        assertEquals("GET /shop/cart", new String(new FastGZIPInputStream(slow, new Inflater(true)).readAllBytes()));
    }

    @Test
    public void multiplexStreamWritesBothTargets() {
        ByteArrayOutputStream original = new ByteArrayOutputStream();
        ByteArrayOutputStream sniff = new ByteArrayOutputStream();
        MultiplexPrintStream both = new MultiplexPrintStream(new PrintStream(original), new PrintStream(sniff));
        both.print("line ");
        both.println(7);
        both.flush();
        assertEquals("line 7" + System.lineSeparator(), original.toString());
        assertEquals(original.toString(), sniff.toString());
    }

    @Test
    public void circularBufferHoldsMessagesLargerThanItself() throws Exception {
        CircularBuffer buffer = new CircularBuffer(8);
        InputStream in = buffer.getInputStream();
        // The second message is 23 bytes against a capacity of 8, so the buffer must hold more
        // than its initial size; the short messages around it check that reading still works
        // before and after.
        for (String message : new String[] { "hello", "longer than eight bytes", "abc" }) {
            buffer.fillFromStream(new ByteArrayInputStream(message.getBytes()));
            buffer.prepare(0);
            byte[] read = new byte[in.available()];
            for (int i = 0; i < read.length; i++)
                read[i] = (byte) in.read();
            assertEquals(message, new String(read));
            // compact drops the bytes just read, which is why the next message comes back without
            // the earlier one in front of it.
            buffer.compact();
        }
    }

    /**
     * The stream hands out at most 4 bytes per read, so fillFromStream has to keep reading until
     * the stream ends; the 21-byte second piece takes six reads, 4 × 5 + 1.
     */
    private static void fill(CircularBuffer buffer, String piece) throws Exception {
        buffer.fillFromStream(new ByteArrayInputStream(piece.getBytes()) {
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 4)); // as a socket, a few bytes a read
            }
        });
    }

    @Test
    public void circularBufferJoinsAMessageThatComesInPieces() throws Exception {
        CircularBuffer buffer = new CircularBuffer(8);
        fill(buffer, "hel");
        buffer.prepare(3); // only part of the message has come: all 3 bytes stay
        // Nothing has been read through the input stream, so compact keeps all 3 bytes and the
        // next piece lands after them. That makes 3 + 21 = 24 bytes, and the final 1-byte piece
        // brings the total read back to 25.
        buffer.compact();
        fill(buffer, "lo, and a longer tail");
        buffer.prepare(24);
        buffer.compact();
        fill(buffer, "!");
        buffer.prepare(0);
        InputStream in = buffer.getInputStream();
        byte[] read = new byte[in.available()];
        for (int i = 0; i < read.length; i++)
            read[i] = (byte) in.read();
        assertEquals("hello, and a longer tail!", new String(read));
    }
}
