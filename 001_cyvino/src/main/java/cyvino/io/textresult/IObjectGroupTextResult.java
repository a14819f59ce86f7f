/*
 * Writes one IObjectGroup as XML, optionally with its description vector and its representation
 * vector, plus the XSL templates that render such files. The number of entries shown for each
 * vector comes from three integer properties, defaulting to 10. saveGroupFile writes the prolog,
 * the stylesheet reference and the DTD before the body from savePartGroupFile, while the Part
 * methods emit fragments meant for embedding in larger documents. The IVector DTD declarations,
 * the vector bodies and the vector XSL templates are delegated to IVectorTextResult.
 */
package cyvino.io.textresult;

import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.similarity.ISimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorIndex;

import java.io.IOException;
import java.io.PrintWriter;

import mro.util.CurrentClassGetter;
import mro.util.XMLHelper;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;

/**
 * This class prints a human readable result of an IObjectGroup as XML with a DTD
 * and a reference to an XSL stylesheet, such that a browser can transform it
 * into HTML.
 */
public class IObjectGroupTextResult implements HasProperties {

    /**
     * Must hold the three Integer properties read by savePartGroupFile; setProperties swaps in the
     * whole set.
     */
    private Properties properties;
    private String separator;

    public IObjectGroupTextResult() {
        properties = getDefaultProperties();
        separator = System.getProperties().getProperty("file.separator");
    }

    public IObjectGroupTextResult(Properties properties) {
        this.properties = properties;
        separator = System.getProperties().getProperty("file.separator");
    }

    /**
     * The three property names are distinct, so the ignored name-conflict exception cannot come
     * from this set.
     */
    public Properties getDefaultProperties() {
        Properties props = new Properties("IObjectGroup Text Result Properties",
                CurrentClassGetter.getClassName());
        try {
            props.addProperty(new Property("Number of Description IObjects For Group",
                    10, "The number of Description IObjects that is presented."));
            props.addProperty(new Property("Number of Representation IObjects For Group",
                    10, "The number of Representation IObjects that is presented."));
            props.addProperty(new Property("Number of IObjects For Group", 10,
                    "The number of IObjects that is presented."));
        } catch (PropertyNameConflictException pnce) {
        }
        return props;
    }

    // from interface HasProperties:
    public Object getPropertyValue(String name) {
        return properties.getPropertyValue(name);
    }

    public void setProperty(String name, Object value) throws PropertyNotFoundException {
        properties.setProperty(name, value);
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * The DOCTYPE name matches the root element written by savePartGroupFile, and the internal
     * subset adds the IVector declarations after the group ones.
     */
    public static void printGroupDTD(PrintWriter pr) {
        // print DTD for IObjectGroupFile
        pr.println("<!DOCTYPE CyvinoIObjectGroupText [");
        printPartGroupDTD(pr);
        IVectorTextResult.printPartIVectorDTD(pr);
        pr.println("]>");
    }

    /**
     * The optional parts of the content model mirror the description and representation blocks
     * that savePartGroupFile writes only when they are available.
     */
    public static void printPartGroupDTD(PrintWriter pr) {
        // GroupFile
        pr.println("<!ELEMENT CyvinoIObjectGroupText " +
                "(CyvinoIObjectGroupTextGeneralInfo, " +
                "DescriptionIObjects?, " +
                "RepresentationIObjects?, " +
                "IObjects)>");


        pr.println("<!ELEMENT CyvinoIObjectGroupTextGeneralInfo " +
                "(IObjectGroupName, " +
                "IObjectGroupLocation, " +
                "NumberOfIObjects, " +
                "NumberOfDescriptionIObjects?, " +
                "NumberOfRepresentationIObjects?)>");

        pr.println("<!ELEMENT IObjectGroupName (#PCDATA)>");
        pr.println("<!ELEMENT IObjectGroupLocation (#PCDATA)>");
        pr.println("<!ELEMENT NumberOfIObjects (#PCDATA)>");
        pr.println("<!ELEMENT NumberOfDescriptionIObjects (#PCDATA)>");
        pr.println("<!ELEMENT NumberOfRepresentationIObjects (#PCDATA)>");
        pr.println("<!--The DescriptionIObjects of the IObjectGroup-->");
        pr.println("<!ELEMENT DescriptionIObjects (IVector)>");
        pr.println("<!--The RepresentationIObjects of the IObjectGroup-->");
        pr.println("<!ELEMENT RepresentationIObjects (IVector)>");
        pr.println("<!--The IObjects of the IObjectGroup-->");
        pr.println("<!ELEMENT IObjects (IVector)>");
    }

    /**
     * The stylesheet instruction and the DOCTYPE must come before the root element, so both are
     * written before the body.
     */
    public <T extends IVectorIndex> void saveGroupFile(
            PrintWriter pr,
            String xslHref,
            IObjectGroup group,
            String groupFileLocation,
            IVector<T> description,
            ISimilarity model,
            String desc
    ) throws IOException {
        XMLHelper.printXMLHead(pr);
        printIObjectGroupXSLReference(pr, xslHref);
        printGroupDTD(pr);
        savePartGroupFile(pr, group, groupFileLocation, description, model, desc);
        pr.flush();
    }

    public <T extends IVectorIndex> void savePartGroupFile(
            PrintWriter pr,
            IObjectGroup grp,
            String groupFileLocation,
            IVector<T> descr,
            ISimilarity sim,
            String descFileLocation
    ) throws IOException {

        // Each value is cast to Integer; a property set to another type throws ClassCastException
        // here.
        int descSize = ((Integer) properties.getPropertyValue("Number of Description IObjects For Group")).intValue();
        int groupModelSize = ((Integer) properties.getPropertyValue("Number of Representation IObjects For Group")).intValue();
        int groupSize = ((Integer) properties.getPropertyValue("Number of IObjects For Group")).intValue();

        pr.println("<CyvinoIObjectGroupText>");
        //General Grouping Info:
        pr.println("<CyvinoIObjectGroupTextGeneralInfo>");
        pr.println("<IObjectGroupName>" + XMLHelper.escape(grp.getName()) + "</IObjectGroupName>");
        // With a null location the IObjectGroupLocation element is left out.
        if (groupFileLocation != null) {
            pr.println("<IObjectGroupLocation>" + XMLHelper.escape(groupFileLocation) + "</IObjectGroupLocation>");
        }
        // The IObject count is the size of the group's sorted object/value vector.
        pr.println("<NumberOfIObjects>" + grp.getSortedObjectOrderValueVector().size() +
                "</NumberOfIObjects>");
        if (descr != null) {
            pr.println("<NumberOfDescriptionIObjects>" + descr.size() +
                    "</NumberOfDescriptionIObjects>");
        }
        // A representation is only available from a SparseISimilarity; for any other model, or
        // null, both representation elements are omitted.
        SparseISimilarity gcm = null;
        if (sim instanceof SparseISimilarity) {
            gcm = (SparseISimilarity) sim;
        }
        if (gcm != null) {
            pr.println("<NumberOfRepresentationIObjects>" +
                    gcm.getGroupRepresentation(grp).size() +
                    "</NumberOfRepresentationIObjects>");
        }

        pr.println("</CyvinoIObjectGroupTextGeneralInfo>");
        //Description Model
        if (descr != null) {
            pr.println("<DescriptionIObjects>");
            // descSize caps how many description entries are printed; the same descFileLocation is
            // passed to all three vector outputs.
            IVectorTextResult.saveIVector(pr, descr, descSize, descFileLocation);
            pr.println("</DescriptionIObjects>");
        }
        //Group Model
        if (gcm != null) {
            IVector ivmg = gcm.getGroupRepresentation(grp);
            pr.println("<RepresentationIObjects>");
            IVectorTextResult.saveIVector(pr, ivmg, groupModelSize, descFileLocation);
            pr.println("</RepresentationIObjects>");
        }
        // Content
        IVector iv = grp.getIVector();
        pr.println("<IObjects>");
        IVectorTextResult.saveIVector(pr, iv, groupSize, descFileLocation);
        pr.println("</IObjects>");

        pr.println("</CyvinoIObjectGroupText>");
        pr.flush();
    }

    /**
     * Builds a complete stylesheet: the root template wraps all output in html and body, the
     * general-info template shows the group name as a heading followed by both counts, and the
     * vector templates come from IVectorTextResult with an empty match prefix.
     */
    public void printGroupXSL(PrintWriter pr) throws IOException {
        pr.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        pr.println("<xsl:stylesheet version=\"1.0\"");
        pr.println("xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
        pr.println("<xsl:template match=\"/\">");
        pr.println("<html>");
        pr.println("<body>");
        pr.println("<xsl:apply-templates/>");
        pr.println("</body>");
        pr.println("</html>");
        pr.println("</xsl:template>");
        pr.println("");
        pr.println("<xsl:template match=\"CyvinoIObjectGroupTextGeneralInfo\">");
        pr.println("<h2><xsl:value-of select=\"IObjectGroupName\"/></h2>");
        pr.println("<xsl:value-of select=\"NumberOfIObjects\"/> IObjects.");
        pr.println("<xsl:value-of select=\"NumberOfRepresentationIObjects\"/> Representation IObjects.");
        pr.println("<br />");
        pr.println("</xsl:template>");
        pr.println("");

        String prefix = "";
        IVectorTextResult.printPartDescriptionIVectorXSL(pr, prefix);
        IVectorTextResult.printPartRepresentationIVectorXSL(pr, prefix);
        IVectorTextResult.printPartIObjectGroupIVectorXSL(pr, prefix);

        pr.println("</xsl:stylesheet>");
        pr.println("");
    }

    /**
     * Emits templates for showing a group inside a grouping page, rendering each group as a list
     * item whose name links to the group's own file.
     */
    public static void printPartOfGroupingXSL(PrintWriter pr, String prefix)
            throws IOException {
        pr.println("<xsl:template match=\"" + prefix + "CyvinoIObjectGroupText\">");

        pr.println("<li>");
        pr.println("<xsl:apply-templates select=\"CyvinoIObjectGroupTextGeneralInfo\"/> ");
        pr.println("<br />");
        pr.println("<xsl:apply-templates select=\"DescriptionIObjects/IVector\"/> ");
        pr.println("<xsl:apply-templates select=\"RepresentationIObjects/IVector\"/> ");
        pr.println("<xsl:apply-templates select=\"IObjects/IVector\"/> ");
        pr.println("</li>");
        pr.println("</xsl:template>");
        pr.println("");
        pr.println("<xsl:template match=\"CyvinoIObjectGroupTextGeneralInfo\">");
        pr.println("<xsl:element name=\"a\">");
        pr.println("<xsl:attribute name=\"href\">");
        pr.print("file:///");
        pr.println("<xsl:value-of select=\"IObjectGroupLocation\"/>");
        pr.println("</xsl:attribute>");
        pr.println("<xsl:value-of select=\"IObjectGroupName\"/>");
        pr.println("</xsl:element>");
        // A character reference for a non-breaking space, which keeps the link and the counts
        // apart in the rendered HTML.
        pr.println("&#160;");
        pr.println("<xsl:value-of select=\"NumberOfIObjects\"/> IObjects.");
        pr.println("<xsl:value-of select=\"NumberOfRepresentationIObjects\"/> Representation IObjects.");
        pr.println("</xsl:template>");
        pr.println("");
    }

    /**
     * Writes the processing instruction a browser uses to pick the XSL file that turns this XML
     * into HTML.
     */
    public void printIObjectGroupXSLReference(PrintWriter pr, String groupXSLFileLocation)
            throws IOException {
        pr.println("<?xml-stylesheet type=\"text/xsl\" href=\"" + groupXSLFileLocation + "\"?>");
    }
}
