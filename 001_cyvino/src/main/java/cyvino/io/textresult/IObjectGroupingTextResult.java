/*
 * Writes the result of grouping objects as a set of linked files next to a chosen result file: a
 * summary XML page with its own XSL stylesheet, an optional per-group XML page for each group, two
 * HTML pages that explain missing links, and an XML copy of the export settings. Each save call
 * stamps one timestamp into every file name, so files from one run belong together. Info pages are
 * written first because the group pages link to them. Group pages are written next because the
 * summary page links to their paths. The settings live in a Properties object that controls which
 * pages are written and how many objects each lists.
 */
package cyvino.io.textresult;

import cyvino.vectorspace.HierarchicalIObjectGrouping;
import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGroupNode;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.ordering.IObjectFloatSorter;
import cyvino.vectorspace.similarity.ISimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorIndex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.HTMLHelper;
import mro.util.XMLHelper;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyGroup;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

/**
 * Holds the inputs of the last save call and the file names that later steps link to. One instance
 * is meant to run one save at a time, because the save steps pass data to each other through
 * fields.
 */
public class IObjectGroupingTextResult implements HasProperties {
    private ISimilarity similarity;
    private IMatrix matrix;
    private IObjectGrouping grouping;
    /**
     * Milliseconds taken once per save and appended to every generated file and directory name, so
     * repeated runs in one folder do not overwrite each other.
     */
    private long time;
    private File resultFile;
    private String groupDirectoryName;
    /**
     * Directory "groups" plus the timestamp, created beside the result file; the per-group XML
     * pages go here.
     */
    private File groupDir;
    private String separator; // File separator
    /**
     * Stays null until saveGroupFiles runs; saveGroupingFile checks for null to decide whether
     * group entries link to real pages or to the "not saved" page.
     */
    private HashMap<IObjectGroup, String> groupFileNamesMap; // maps IObjectGroup -> File name
    /**
     * Bare file names, not paths; the stylesheets are written into the result file's directory so
     * these relative references resolve from there.
     */
    private String xslGroupingFileName = "IObjectGrouping.xsl";
    private String xslGroupFileName = "IObjectGroup.xsl";
    private Properties properties;
    private IObjectFloatSorter iobjectFloatSorter = new IObjectFloatSorter();

    public IObjectGroupingTextResult()  {
        properties = getDefaultProperties();
        // The platform separator is used when joining generated paths; the default settings are
        // built fresh for this instance.
        separator = System.getProperties().getProperty("file.separator");

    }

    public IObjectGroupingTextResult(Properties properties)  {
        this.properties = properties;
        separator = System.getProperties().getProperty("file.separator");

    }

    /**
     * Builds two property groups. The plural "For Groups" counts (5, 5, 3) apply to group entries
     * on the summary page and in the hierarchy. The singular "For Group" counts (10 each) apply to
     * the separate per-group pages. A name conflict is swallowed, so the method then returns
     * whatever was added before the conflict.
     */
    public Properties getDefaultProperties() {
        Properties properties = new Properties(
                                      "IObjectGrouping Text Result Properties", CurrentClassGetter.getClassName()
                                          );
        try {

            PropertyGroup groupingGroup = new PropertyGroup("IObjectGrouping page");
            groupingGroup.addProperty(new Property(
                                          "Number of Description IObjects For Groups", 5, "The number of " +
                                                  "Description IObjects that is presented."
                                      ));
            groupingGroup.addProperty(new Property(
                                          "Number of Representation IObjects For Groups", 5,
                                          "The number of " + "Representation IObjects that is presented."
                                      ));
            groupingGroup.addProperty(new Property(
                                          "Number of IObjects For Groups", 3, "The number of " +
                                                  "IObjects that is presented."
                                      ));
            // Only takes effect when the grouping is hierarchical; saveGroupingFile checks both
            // the property and the grouping's type.
            Property saveHierarchyProperty = new Property(
                "Save hierarchy", true, "If the grouping is a hiererchy."
                    );
            saveHierarchyProperty.addValueDescription(
                new PropertyValueDescription(true, "Do it.")
                    );
            saveHierarchyProperty.addValueDescription(
                new PropertyValueDescription(false, "Do not do it.")
                    );

            groupingGroup.addProperty(saveHierarchyProperty);

            properties.addProperty(groupingGroup);


            PropertyGroup groupGroup = new PropertyGroup("IObjectGroup pages");
            // Read both in save and again in saveGroupFiles, so turning it off skips the group
            // directory entirely and every group entry links to the "not saved" page.
            Property saveGroupPagesProperty = new Property("Save group pages", true,
                    "Wether the Groups should be saved.");
            saveGroupPagesProperty.addValueDescription(new PropertyValueDescription(true, "Do it."));
            saveGroupPagesProperty.addValueDescription(new PropertyValueDescription(false,
                    "Do not do it."));
            groupGroup.addProperty(saveGroupPagesProperty);
            groupGroup.addProperty(new Property(
                                       "Number of Description IObjects For Group", 10, "The number of " +
                                               "Description IObjects that is presented."
                                   ));
            groupGroup.addProperty(new Property(
                                       "Number of Representation IObjects For Group", 10,
                                       "The number of " + "Representation IObjects that is presented."
                                   ));
            groupGroup.addProperty(new Property(
                                       "Number of IObjects For Group", 10, "The number of " +
                                               "IObjects that is presented."
                                   ));
            properties.addProperty(groupGroup);

        }
        catch (PropertyNameConflictException e) {}
        return properties;
    }

    public Object getPropertyValue(String propertyName) {return properties.getPropertyValue(propertyName);}

    public void setProperty(String propertyName, Object propertyValue) throws
        PropertyNotFoundException {
        properties.setProperty(propertyName, propertyValue);
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    // Replaces spaces with '_'
    private String fixFileName(String name) {
        String newName = "";

        String[] splitResult = name.replace(File.separatorChar, '_').split(" "); // a name such as "b/" is no path
        newName = splitResult[0];
        for (int i = 1; i < splitResult.length; i++) {
            newName = newName + "_" + splitResult[i];
        }
        return newName;
    }

    // Saves HTML files that explain why IObject or IObjectGroup files are not saved
    // and saves the export properties.
    String iobjectNotSavedFileName = null;
    String iobjectGroupNotSavedFileName = null;
    String exportPropertiesFileName = null;
    /**
     * Writes three files into the given directory. It writes the settings as XML and two small
     * HTML pages that are the link target wherever a group or object has no page of its own. Both
     * HTML pages link back to the settings file.
     */
    private void saveInfoHTMLFiles(String path) throws IOException {
        // Save properties
        exportPropertiesFileName = fixFileName(properties.getPropertiesName());
        // Unlike the two HTML names below, this one is stored as a full path, so the links to it
        // in the HTML pages point to a path rather than a name relative to the page.
        exportPropertiesFileName = path + File.separator + exportPropertiesFileName + time + ".xml";
        properties.save(exportPropertiesFileName);

        // Save file that explains why IObject files are not saved.
        iobjectNotSavedFileName = "IObjectNotSaved" + time + ".html";
        String filePath = path + File.separator + iobjectNotSavedFileName;
        PrintWriter infoWriter = new PrintWriter(new BufferedWriter(new
            BufferedWriter(new FileWriter(filePath))));
        String title = "IObject Not Saved";
        HTMLHelper.printHTMLHead(infoWriter, title);
        infoWriter.println("<h2>" + title + "</h2>");
        infoWriter.println("<p>The Location of the IObject is not known. There might not be any " +
                           "file corresponding to this IObject.</p>");
        infoWriter.println("<p>You can find the settings for the exportation of these result files");
        HTMLHelper.printHTMLLink(infoWriter, "here", exportPropertiesFileName);
        infoWriter.println(".</p>");
        HTMLHelper.printHTMLEnd(infoWriter);
        infoWriter.flush();
        infoWriter.close();
        infoWriter = null;

        // Save file that explains why IObjectGroup files are not saved.
        iobjectGroupNotSavedFileName = "IObjectGroupNotSaved" + time + ".html";
        filePath = path + File.separator + iobjectGroupNotSavedFileName;
        infoWriter = new PrintWriter(new BufferedWriter(new BufferedWriter(new
            FileWriter(filePath))));
        title = "IObjectGroup Not Saved";
        HTMLHelper.printHTMLHead(infoWriter, title);
        infoWriter.println("<h2>" + title + "</h2>");
        infoWriter.println("<p>The Location of the IObjectGroup is not known. There might not be any " +
                           "file corresponding to this IObjectGroup.</p>");
        infoWriter.println("<p>You can find the settings for the exportation of these result files");
        HTMLHelper.printHTMLLink(infoWriter, "here", exportPropertiesFileName);
        infoWriter.println(".</p>");
        HTMLHelper.printHTMLEnd(infoWriter);
        infoWriter.flush();
        infoWriter.close();
    }

    private String getIObjectNotSavedFileName() {return iobjectNotSavedFileName;}

    private String getIObjectGroupNotSavedFileName() {return iobjectGroupNotSavedFileName;}

    private String getExportPropertiesFileName() {return exportPropertiesFileName;}

    /**
     * Convenience form for callers with no per-group representation vectors; it passes null, so
     * group entries carry no representation data.
     */
    public void save(IMatrix matrix, IObjectGrouping grouping, ISimilarity similarity, File resultFile) {
        this.matrix = matrix;
        save(matrix, grouping, null, similarity, resultFile);
    }

    /**
     * Runs the whole export in a fixed order. Info pages come first because later pages link to
     * their names. Group pages come next because they fill groupFileNamesMap. The summary XML
     * follows, and the stylesheet goes beside the result file last. An IOException is printed and
     * swallowed, so any steps after the failing one are skipped without telling the caller.
     */
    public <T extends IVectorIndex> void save(IMatrix matrix, IObjectGrouping grouping, HashMap<IObjectGroup,
			       IVector<T>> groupsRepresentationsMap, ISimilarity similarity, File
			       		  resultFile) {
        this.matrix = matrix;
        this.grouping = grouping;
        this.similarity = similarity;
        this.resultFile = resultFile;
        // One timestamp for the whole run; every name built below embeds it.
        time = System.currentTimeMillis();
        try {
            // Save info pages (explanatory pages)
            saveInfoHTMLFiles(this.resultFile.getCanonicalFile().getParentFile().getPath());

            // Save groups, if needed
            if ((Boolean)getPropertyValue("Save group pages")) {
                   saveGroupFiles(groupsRepresentationsMap);
            }

            // Save grouping page
            saveGroupingFile(groupsRepresentationsMap);
            // The stylesheet is written into the same directory as the result file, matching the
            // bare href written by printIObjectGroupingXSLReference.
            File xslFile = new File(resultFile.getCanonicalFile().getParent() + separator + xslGroupingFileName);
            PrintWriter printWriter = new PrintWriter(new BufferedWriter(new
                BufferedWriter(new FileWriter(xslFile))));
            printGroupingXSL(printWriter);
            printWriter.close();
        }
        catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    // Save group pages
    public <T extends IVectorIndex> void saveGroupFiles(HashMap<IObjectGroup, IVector<T>> groupsRepresentationsMap) throws
        IOException {

        // First, check 'Save group pages' property.
        if (!(Boolean)getPropertyValue("Save group pages")) {
            return;
        }
        
       
        String path = resultFile.getCanonicalFile().getParentFile().getPath();
        
        groupDirectoryName = path + separator + "groups" + time;
        groupDir = new File(groupDirectoryName);
        // The result of mkdirs is not checked; if the directory cannot be made, the FileWriter
        // below fails with an IOException.
        groupDir.mkdirs();
        groupFileNamesMap = new HashMap<IObjectGroup, String>();
        // One helper writes all group pages; its list lengths come from the singular "For Group"
        // settings, not the smaller summary ones.
        IObjectGroupTextResult objectGroupTextResult = new IObjectGroupTextResult();

        // Set properties for IObjectGroupTextResult object:
        try {
            objectGroupTextResult.setProperty(
                "Number of Description IObjects For Group",
                ((Integer)getPropertyValue(
                "Number of Description IObjects For Group")).intValue());
            objectGroupTextResult.setProperty(
                "Number of Representation IObjects For Group",
                ((Integer)getPropertyValue(
                "Number of Representation IObjects For Group")).intValue());
            objectGroupTextResult.setProperty("Number of IObjects For Group",
                                                ((Integer)getPropertyValue("Number of IObjects For Group")).intValue());
        }
        catch (PropertyNotFoundException e) {}

        Vector groups = grouping.getGroups();
        for (int i = 0; i < groups.size(); i++) {
           IObjectGroup group = (IObjectGroup)groups.elementAt(i);
           String fileName = fixFileName(group.getName());
           // For example, with a group named "Sports news" and a time of 1000, the file is
           // "groups1000" + separator + "Sports_news1000.xml" under the result file's directory.
           String filePath = groupDirectoryName + separator + fileName + time + ".xml";
           // Groups are looked up later by identity in this map, so the summary page links each
           // group to the exact path written here.
           groupFileNamesMap.put(group, filePath);
           File file = new File(filePath);
           PrintWriter printWriter = new PrintWriter(new BufferedWriter(new
               BufferedWriter(new FileWriter(file))));

           String fullName = filePath;
           IVector<T> groupRepresentation = null;
           // With no representation map each page is written without a representation vector.
           if (groupsRepresentationsMap != null) {
               groupRepresentation = groupsRepresentationsMap.get(group);
           }
           // The group page lies in the group directory, so the links to the
           // XSL file and to the "not saved" info page are relative to its parent.
           String iobjectGroupNotSavedFileName2 = ".." + separator + iobjectGroupNotSavedFileName;
           objectGroupTextResult.saveGroupFile(printWriter,
                                                 ".." + separator + xslGroupFileName, group,
                                                 fullName, groupRepresentation,
                                                 similarity, iobjectGroupNotSavedFileName2);
           printWriter.close();
           // The group stylesheet goes into the result file's directory, one level above the group
           // pages, where their ".." href resolves.
           File xslFile = new File(path + separator + xslGroupFileName);
           PrintWriter printWriter2 = new PrintWriter(new BufferedWriter(new
               BufferedWriter(new FileWriter(xslFile))));
           objectGroupTextResult.printGroupXSL(printWriter2);
           printWriter2.flush();
           printWriter2.close();
       }
     }

     /**
      * Writes an inline DTD that matches what saveGroupingFile prints. The representation count
      * and the Hierarchy element are optional because they are printed only for a
      * SparseISimilarity and for hierarchical groupings. The group and vector element rules are
      * added by the group and vector writers.
      */
     public void printGroupingDTD(PrintWriter pw) {
      pw.println("<!DOCTYPE CyvinoIObjectGroupingText [");
      pw.println("<!ELEMENT CyvinoIObjectGroupingText (CyvinoIObjectGroupingTextGeneralInfo, " +
                 "IObjectGroups, Hierarchy?)>");
      pw.println("<!ELEMENT CyvinoIObjectGroupingTextGeneralInfo (IObjectGroupingName, " +
                 "TotalNumberOfIObjects, TotalNumberOfRepresentationIObjects?, " +
                 "NumberOfIObjectGroups)>");
      pw.println("<!ELEMENT IObjectGroupingName (#PCDATA)>");
      pw.println("<!ELEMENT TotalNumberOfIObjects (#PCDATA)>");
      pw.println(
          "<!ELEMENT TotalNumberOfRepresentationIObjects (#PCDATA)>");
      pw.println("<!ELEMENT NumberOfIObjectGroups (#PCDATA)>");
      pw.println("<!--The IObjectGroups-->");
      pw.println("<!ELEMENT IObjectGroups (CyvinoIObjectGroupText+)>");
      IObjectGroupTextResult.printPartGroupDTD(pw);

      IVectorTextResult.printPartIVectorDTD(pw);
      pw.println("<!--The IObjectGroup Hierarchy-->");
      pw.println("<!ELEMENT Hierarchy (IObjectGroupNode+)>");
      pw.println(
          "<!ELEMENT IObjectGroupNode (CyvinoIObjectGroupText, IObjectGroupNode*)>");
      pw.println("]>");
    }


    /**
     * Writes the stylesheet that renders the summary XML as HTML. The root template wraps
     * everything in a page and appends a legend for the "descr" and "repr" abbreviations.
     * Hierarchy nodes render as nested unordered lists, so tree depth becomes list nesting.
     */
    public void printGroupingXSL(PrintWriter pw) throws IOException {
      pw.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
      pw.println("<xsl:stylesheet version=\"1.0\"");
      pw.println("xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");

      pw.println("<xsl:template match=\"/\">");
      pw.println("<html>");
      pw.println("<body>");
      pw.println("<xsl:apply-templates/>");
      pw.println("<h4>Abbreviations</h4>");
      pw.println("<table border=\"1\">");
      pw.println("<tr>");
      pw.println("<td>descr</td><td>Description IObjects</td>");
      pw.println("</tr>");
      pw.println("<tr>");
      pw.println("<td>repr</td><td>Representation IObjects</td>");
      pw.println("</tr>");
      pw.println("</table>");
      pw.println("</body>");
      pw.println("</html>");
      pw.println("</xsl:template>");
      pw.println("");

      pw.println("<xsl:template match=\"IObjectGroupingName\">");
      pw.println("<h2><xsl:value-of select=\".\"/></h2>");
      pw.println("</xsl:template>");
      pw.println("<xsl:template match=\"TotalNumberOfIObjects\">");
      pw.println("<xsl:value-of select=\".\"/> IObjects.");
      pw.println("</xsl:template>");
      pw.println("<xsl:template match=\"TotalNumberOfRepresentationIObjects\">");
      pw.println(
          "<xsl:value-of select=\".\"/> RepresentationIObjects.<br /><br />");
      pw.println("</xsl:template>");
      pw.println("<xsl:template match=\"NumberOfIObjectGroups\">");
      pw.println("<b><xsl:value-of select=\".\"/> IObjectGroups: </b>");
      pw.println("<br />");
      pw.println("</xsl:template>");
      pw.println("");
      pw.println("<xsl:template match=\"IObjectGroups\">");
      pw.println("<ol>");
      pw.println("<xsl:apply-templates select=\"CyvinoIObjectGroupText\"/>");
      pw.println("</ol>");
      pw.println("</xsl:template>");
      pw.println("");

      // Empty because the summary page and its stylesheet share a directory, so the group-page
      // links built by the shared templates need no prefix.
      String pathPrefix = "";
      IObjectGroupTextResult.printPartOfGroupingXSL(pw, pathPrefix);
      IVectorTextResult.printPartDescriptionIVectorXSL(pw, pathPrefix);
      IVectorTextResult.printPartRepresentationIVectorXSL(pw, pathPrefix);
      IVectorTextResult.printPartIObjectGroupIVectorXSL(pw, pathPrefix);
      pw.println("");

      pw.println("<xsl:template match=\"Hierarchy\">");
      pw.println("<h3>Hierarchy</h3>");
      pw.println("<xsl:apply-templates select=\"IObjectGroupNode\"/>");
      pw.println("</xsl:template>");

      pw.println("<xsl:template match=\"IObjectGroupNode\">");
      pw.println("<ul>");
      pw.println("<xsl:apply-templates select=\"CyvinoIObjectGroupText\"/>");
      pw.println("<xsl:apply-templates select=\"IObjectGroupNode\"/>");
      pw.println("</ul>");
      pw.println("</xsl:template>");
      pw.println("</xsl:stylesheet>");

    }

     /**
      * The href is a bare name, which resolves only because save writes the stylesheet into the
      * same directory as the result file.
      */
     public void printIObjectGroupingXSLReference(PrintWriter pw) throws IOException {
       pw.println("<?xml-stylesheet type=\"text/xsl\" href=\"" + xslGroupingFileName + "\"?>");
     }

  /**
   * Writes the summary XML to resultFile. It writes the XML head, the stylesheet instruction and
   * the DTD, then general counts and one entry per group, then the optional hierarchy. Each entry
   * links to the group's page when group pages were written, and to the "not saved" page
   * otherwise.
   */
  private <T extends IVectorIndex> void saveGroupingFile(HashMap<IObjectGroup, IVector<T>> groupsRepresentationsMap) throws
      IOException {

    PrintWriter pw = new PrintWriter(new BufferedWriter(new BufferedWriter(new
        FileWriter(resultFile))));

    XMLHelper.printXMLHead(pw);
    printIObjectGroupingXSLReference(pw);
    printGroupingDTD(pw);

    pw.println("<CyvinoIObjectGroupingText>");

    // General info
    pw.println("<CyvinoIObjectGroupingTextGeneralInfo>");
    int 
        representationIObjectsPerGroup = 
            ((Integer) properties.getPropertyValue("Number of Representation IObjects For Groups")).
            intValue();
    int iobjectsPerGroup = ((Integer) properties.getPropertyValue(
        "Number of IObjects For Groups")).intValue();
    pw.println("<IObjectGroupingName>" + XMLHelper.escape(grouping.getName()) +
               "</IObjectGroupingName>");
    pw.println("<TotalNumberOfIObjects>" + grouping.numberOfIObjects() +
               "</TotalNumberOfIObjects>");
    // Only a SparseISimilarity can provide a representation of the whole grouping, so for other
    // similarity types this element is left out, as the DTD allows.
    if (similarity instanceof SparseISimilarity) {
      IVector<? extends IVectorIndex> groupRepresentation = ((SparseISimilarity) similarity).getGroupRepresentation(grouping);
      pw.println("<TotalNumberOfRepresentationIObjects>" +
                 groupRepresentation.size() +
                 "</TotalNumberOfRepresentationIObjects>");
    }
    pw.println("<NumberOfIObjectGroups>" + grouping.numberOfIObjectGroups() +
               "</NumberOfIObjectGroups>");
    pw.println("</CyvinoIObjectGroupingTextGeneralInfo>");

    // Summary entries use the smaller plural "For Groups" counts from the grouping-page settings.
    // Each is copied into the helper's singular-named properties.
    IObjectGroupTextResult objectGroupTextResult = new IObjectGroupTextResult();
    // Set properties for IObjectGroupTextResult object:
    try {
        objectGroupTextResult.setProperty(
            "Number of Description IObjects For Group",
            ((Integer)getPropertyValue("Number of Description IObjects For Groups")).intValue());
        objectGroupTextResult.setProperty(
            "Number of Representation IObjects For Group",
            ((Integer)getPropertyValue(
            "Number of Representation IObjects For Groups")).intValue());
        objectGroupTextResult.setProperty("Number of IObjects For Group",
                                            ((Integer)getPropertyValue("Number of IObjects For Groups")).intValue());
    }
    catch (PropertyNotFoundException e) {}


    pw.println("<IObjectGroups>");
   // Groups
    Vector groups = grouping.getGroups();
    for (int i = 0; i < groups.size(); i++) {
      IObjectGroup group = (IObjectGroup) groups.elementAt(i);
      // The default is the "not saved" page; it is replaced by the recorded page path whenever
      // saveGroupFiles built the map in this run.
      String fileName = getIObjectGroupNotSavedFileName();
      if (groupFileNamesMap != null) {
        fileName = groupFileNamesMap.get(group);
      }
      IVector<T> groupRepresentation = null;
      if (groupsRepresentationsMap != null) {
          groupRepresentation = groupsRepresentationsMap.get(group);
      }
      
      // Objects in each entry have no pages of their own, so they link to the "IObject not saved"
      // page.
      objectGroupTextResult.savePartGroupFile(pw, group, fileName, groupRepresentation, similarity, iobjectNotSavedFileName);
    }
    pw.println("</IObjectGroups>");

    // Hierarchy
    if ((Boolean)getPropertyValue("Save hierarchy")) {
        if (grouping instanceof HierarchicalIObjectGrouping) {
             saveHierarchy(pw, (HierarchicalIObjectGrouping)grouping, groupsRepresentationsMap);
        }
    }

    pw.println("</CyvinoIObjectGroupingText>");
    pw.flush();
    pw.close();
  }

    // Saves the IObjectGroup hierarchy.
    private <T extends IVectorIndex> void saveHierarchy(PrintWriter pw, HierarchicalIObjectGrouping grouping,
                                              HashMap<IObjectGroup, IVector<T>> groupsRepresentationsMap)
         throws IOException {

        pw.println("<Hierarchy>");
        Vector rootIObjectGroupNodes = grouping.getRootIObjectGroupNodes();
        for (int i = 0; i < rootIObjectGroupNodes.size(); i++) {
            saveGroupNode(pw, (IObjectGroupNode)rootIObjectGroupNodes.elementAt(i), groupsRepresentationsMap);
        }
        pw.println("</Hierarchy>");
    }

    // Saves groupNode
    // This method is used in saveHierarchy method
    private <T extends IVectorIndex> void saveGroupNode(PrintWriter pw, IObjectGroupNode groupNode,
                                          HashMap<IObjectGroup, IVector<T>>
			       		  groupsRepresentationsMap)
          throws IOException {

         boolean saveGroupPages = (Boolean)properties.
                                  getPropertyValue("Save group pages");
        pw.println("<IObjectGroupNode>");

        // group file
        String groupFileName = "";
        IObjectGroup group = groupNode.getIObjectGroup();
        boolean isLeafIObjectGroupNode = false;
        // A node whose children are null counts as a leaf; a node with an empty child list does
        // not, so it links to the "not saved" page.
        if (groupNode.getChildren() == null) {
            isLeafIObjectGroupNode = true;
        }

        groupFileName = group.getName();
        // Only leaves link to group pages here; inner nodes always link to the "not saved" page. A
        // leaf's group is expected to be in groupFileNamesMap when group pages were saved,
        // otherwise its link is null.
        if (saveGroupPages && isLeafIObjectGroupNode) { // only leaf groups have saved group pages
            groupFileName = groupFileNamesMap.get(group);
        }
        else {
            groupFileName = getIObjectGroupNotSavedFileName();
        }

        IObjectGroupTextResult objectGroupTextResult = new IObjectGroupTextResult();
        // Set properties for IObjectGroupTextResult object:
        try {
            objectGroupTextResult.setProperty(
                "Number of Description IObjects For Group",
                ((Integer)getPropertyValue("Number of Description IObjects For Groups")).intValue());
            objectGroupTextResult.setProperty(
                "Number of Representation IObjects For Group",
                ((Integer)getPropertyValue(
                "Number of Representation IObjects For Groups")).intValue());
            // Zero objects per hierarchy entry keeps the tree to names and descriptive vectors;
            // object lists appear only in the flat group list above.
            objectGroupTextResult.setProperty("Number of IObjects For Group", 0);
        }
        catch (PropertyNotFoundException e) {}

        IVector<T> groupRepresentation = null;
        if (groupsRepresentationsMap != null) {
            groupRepresentation = groupsRepresentationsMap.get(group);
        }
        objectGroupTextResult.savePartGroupFile(pw,
                                                  group, groupFileName, groupRepresentation, similarity,
                                                  iobjectNotSavedFileName);

        // children
        Vector children = groupNode.getChildren();
        // Null children mark a leaf, so recursion stops there.
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                IObjectGroupNode groupNode2 = (IObjectGroupNode)children.
                    elementAt(i);
                saveGroupNode(pw, groupNode2, groupsRepresentationsMap);
            }
        }
        pw.println("</IObjectGroupNode>");
    }

}
