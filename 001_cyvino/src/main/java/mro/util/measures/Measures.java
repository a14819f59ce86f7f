/*
 * Writes a top-level measure group to disk as XML with a companion XSL stylesheet, and reads such
 * files back through a SAX handler. Saving writes measures.xsl into the target's directory and
 * then the XML file. That file references the stylesheet and embeds an inline DTD before the
 * measures root, whose MList holds each child's own printXML output. Loading opens the file and
 * hands it to loadXML, which parses with MeasuresHandler and returns the tree it built. Both
 * directions print failures instead of rethrowing, and loading yields null on failure.
 */
package mro.util.measures;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import mro.util.XMLHelper;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class is used to represent a collection of measures
 */
public class Measures extends MeasureGroup {

    /**
     * Starts empty; the implicit super call uses MeasureGroup's package-private no-argument
     * constructor, so only the name is set.
     */
    public Measures(String name) {
        this.name = name;
    }

    /**
     * Deep-copies every child of mg through MeasureGroup.copy, so later changes to mg do not reach
     * this object.
     */
    public Measures(MeasureGroup mg) throws MeasureNameConflictException {
        super(mg);
    }

    /**
     * Save the measure to a file called path. This method is used to serialize
     * and document the measure.*
     *
     * @param path The file where the measure should be saved
     */
    public void save(String path) {
        save(new File(path));
    }

    /**
     * Save the measure to a file. This method is used to serialize and document
     * the measure.*
     *
     * @param file
     */
    public void save(File file) {
        try {
            // Resolving to the absolute path first gives a bare name such as "run" the current
            // directory as its parent, which is then created if absent.
            File f = file.getAbsoluteFile().getParentFile();
            if (!f.exists()) {
                f.mkdirs();
            }
            // The fixed name matches the href written by printmeasuresXSLReference, so the
            // relative reference resolves; saving several files into one directory rewrites the
            // same stylesheet each time.
            String xslPath = new File(f, "measures.xsl").getPath();
            PrintWriter pw = new PrintWriter(new BufferedWriter(new BufferedWriter(
                    new FileWriter(xslPath))));
            printXSL(pw);
            pw.close();
            // The suffix check is case-sensitive: "run" becomes "run.xml", "run.xml" is kept, and
            // "run.XML" becomes "run.XML.xml".
            String path = file.getCanonicalPath();
            if (!path.endsWith(".xml")) {
                path += ".xml";
            }
            pw = new PrintWriter(new BufferedWriter(new BufferedWriter(
                    new FileWriter(path))));
            printXML(pw);
            pw.close();
        } catch (IOException e) {
            // Errors are only printed, so callers of save get no signal that a file is missing or
            // incomplete.
            System.out.println(e);
            e.printStackTrace();
        }
    }

    public static void printDTD(PrintWriter pw) throws IOException {
        // Wrapping the element declarations in an internal DOCTYPE subset makes each file describe
        // its own layout without an external DTD file.
        pw.println("<!DOCTYPE measures [");
        printPartDTD(pw);
        pw.println("]>");
    }

    /**
     * Print the element declarations of the DTD for the measure file format.
     */
    public static void printPartDTD(PrintWriter pw) throws IOException {
        // The root's n, d and stamp come before MList; MeasuresHandler relies on that order to
        // name and stamp the root before any child is added.
        pw.println("<!ELEMENT measures (n, d, stamp, MList)>");
        pw.println("<!--The List of Measure:s-->");
        pw.println("<!ELEMENT MList (mg|(m|mm|am))*>");
        pw.println("<!--A Group of Measure:s-->");
        pw.println("<!ELEMENT mg (n, d, stamp, (m|mm|am)*)>");
        pw.println("<!--A MultiMeasure-->");
        pw.println("<!ELEMENT mm (n, v, d, stamp, m*)>");
        pw.println("<!--A AverageMeasure-->");
        pw.println("<!ELEMENT am (n, v, std, d, stamp, m*)>");
        pw.println("<!ELEMENT std (#PCDATA)> <!--The standard deviation of the Measure-->");
        pw.println("<!--A Measure-->");
        pw.println("<!ELEMENT m (n, v, d, stamp)>");
        pw.println("<!ELEMENT n (#PCDATA)> <!--The name of the Measure-->");
        pw.println("<!ELEMENT v (#PCDATA)> <!--The value of the Measure-->");
        pw.println("<!ELEMENT d (#PCDATA)> <!--A description of the Measure-->");
        pw.println("<!ELEMENT stamp (#PCDATA)> <!--A identifier for the Measure-->");
    }

    public static void printmeasuresXSLReference(PrintWriter pw) throws IOException {
        pw.println("<?xml-stylesheet type=\"text/xsl\" href=\"measures.xsl\"?>");
    }

    /**
     * Print the measure to the PrintWriter pw in a XML format.
     */
    public void printXML(PrintWriter pw) throws IOException {
        // The stylesheet instruction and DOCTYPE must both precede the root element, so
        // printPartXML is called last.
        XMLHelper.printXMLHead(pw);
        printmeasuresXSLReference(pw);
        printDTD(pw);
        printPartXML(pw);
    }

    public void printOut() {
        // Lists only direct children; members inside nested groups are not visited.
        Vector<Measure> measures = getMeasureVector();
        for (int i = 0; i < measures.size(); i++) {
            System.out.println("Name: " + measures.get(i).getName() + " Value: " + measures.get(i).getValue());
        }
    }

    /**
     * Each child chooses its own element through its printXML override, so a group prints mg and a
     * multi measure prints mm inside MList.
     */
    public void printPartXML(PrintWriter pw) throws IOException {
        pw.println("<measures>");
        pw.println("<n>" + XMLHelper.escape(getName()) + "</n>");
        pw.println("<d>" + XMLHelper.escape(getDescription()) + "</d>");
        pw.println("<stamp>" + getStamp() + "</stamp>");
        pw.println("<MList>");
        Vector<Measure> mv = getMeasureVector();
        for (int i = 0; i < mv.size(); i++) {
            (mv.elementAt(i)).printXML(pw);
        }
        pw.println("</MList>");
        pw.println("</measures>");
    }

    public void printXSL(PrintWriter pw) throws IOException {
        // The stylesheet renders each n as a heading, suppresses d and stamp, and turns MList and
        // every mg into a table with one row per m, mm or am showing name and value, plus the
        // standard deviation for am.
        pw.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        pw.println("<xsl:stylesheet version=\"1.0\"");
        pw.println("xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
        pw.println("<xsl:template match=\"/\">");
        pw.println("<html>");
        pw.println("<body>");
        pw.println("<xsl:apply-templates/>");
        pw.println("</body>");
        pw.println("</html>");
        pw.println("</xsl:template>");
        pw.println("");
        pw.println("<xsl:template match=\"n\">");
        pw.println("<h2><xsl:value-of select=\".\"/></h2>");
        pw.println("</xsl:template>");
        pw.println("");
        pw.println("<xsl:template match=\"d\">");
        pw.println("</xsl:template>");
        pw.println("");
        pw.println("<xsl:template match=\"stamp\">");
        pw.println("</xsl:template>");
        pw.println("");
        pw.println("");
        pw.println("<xsl:template match=\"MList\">");
        pw.println("<h3>Measures</h3>");
        pw.println("<table border=\"1\">");
        pw.println("<xsl:apply-templates select=\"m\"/>");
        pw.println("<xsl:apply-templates select=\"mm\"/>");
        pw.println("<xsl:apply-templates select=\"mg\"/>");
        pw.println("<xsl:apply-templates select=\"am\"/>");
        pw.println("</table>");
        pw.println("</xsl:template>");
        pw.println("");
        pw.println("<xsl:template match=\"mg\">");
        pw.println("<p>");
        pw.println("<b><xsl:value-of select=\"n\"/></b><br/>");
        pw.println("<table border=\"1\">");
        pw.println("<xsl:apply-templates select=\"m\"/>");
        pw.println("<xsl:apply-templates select=\"mm\"/>");
        pw.println("<xsl:apply-templates select=\"mg\"/>");
        pw.println("<xsl:apply-templates select=\"am\"/>");
        pw.println("</table>");
        pw.println("</p>");
        pw.println("</xsl:template>");
        pw.println("");
        pw.println("<xsl:template match=\"am\">");
        pw.println("<tr>");
        pw.println("<td>Average <xsl:value-of select=\"n\"/></td><td><xsl:value-of select=\"v\"/></td><td><xsl:value-of select=\"std\"/></td><td><xsl:value-of select=\"nr\"/></td>");
        pw.println("</tr>");
        pw.println("</xsl:template>");
        pw.println("");
        pw.println("");
        pw.println("<xsl:template match=\"m|mm\">");
        pw.println("<tr>");
        pw.println("<td><xsl:value-of select=\"n\"/></td><td><xsl:value-of select=\"v\"/></td>");
        pw.println("</tr>");
        pw.println("</xsl:template>");
        pw.println("");
        pw.println("</xsl:stylesheet>");
    }

    public static Measures load(String path) {
        return load(new File(path));
    }

    public static Measures load(File file) {
        Measures m = null;
        BufferedReader br = null;
        try {
            // Passing a character stream makes the parser use these characters rather than decode
            // bytes itself, so the file is read in the platform default charset.
            br = new BufferedReader(new FileReader(file));
            InputSource is = new InputSource(br);
            m = loadXML(is);
        } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file whether parsing succeeded or not.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return m;
    }

    public static Measures loadXML(InputSource is) {
        Measures m = null;
        try {
            XMLReader reader = XMLReaderFactory.createXMLReader();
            // Don't resolve external entities or DTDs
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // The DOCTYPE written by printDTD is internal, so turning off external entities and
            // DTD loading still leaves its declarations readable.
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // This feature name is parser-specific; a reader that does not recognise it throws
            // from setFeature, which the catch below turns into a null result.
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            // Set the ContentHandler to the handler.
            MeasuresHandler mh = new MeasuresHandler();
            // The handler builds the tree as elements close; the root object exists once the
            // root's n element has ended.
            reader.setContentHandler(mh);

            // Parse the input
            reader.parse(is);

            //Use getter to retrieve document object
            m = mh.getmeasures();

        } catch (Exception e) {
            // This also catches the IllegalStateException the handler throws on a duplicate name,
            // so such a file loads as null.
            System.err.println(e);
            e.printStackTrace();
        }
        return m;
    }
}
