/*
 * Rebuilds a ResultTableStructure from the SAX events of a saved document. startElement clears the
 * text buffer and, for container elements, sets currentTableKind and creates the part being built,
 * while the row and column counters advance on r and c or on ptr and ptc. endElement dispatches on
 * currentTableKind, so each end tag is interpreted by the kind of container opened most recently,
 * and it reads the buffered text of leaf elements. Finished parts are handed to the structure
 * through its setters when their closing tag arrives.
 */
package mro.util.experimentation;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class ResultTableStructureHandler extends DefaultHandler {
    /**
     * Reset at every start tag, so at an end tag it holds only the text after the latest start
     * tag; for leaf elements that is exactly their content.
     */
    private StringBuffer buffer;
    private ResultTableStructure resultTableStructure = new ResultTableStructure();
    /**
     * Stays at -1 until the first container element, so end tags before then match no branch and
     * are ignored.
     */
    private int currentTableKind = -1;
//  0=MeasureAbbreviationTable, 1=Table, 2=PathTable, 3=RelativeTable, 4=caption 
    
    private Table<String> currentTable = null;
    
    private PathTable pathTable = null;
    private PathEntry pathEntry = null;
    private Vector<String> paths = null;
    
    private RelativeTable relativeTable = null;
    private RelativeEntry rele = null;
    
    private MeasureAbbreviationTable measureAbbreviationTable = null;
    private String abbreviation = null;
    private Vector<String> measureNames = null;
    
    
    /**
     * Both counters start at -1 and are pre-incremented, so the first row and the first cell get
     * index 0; plain tables and the path table share them.
     */
    private int row = -1;
    private int col = -1;
    
    public ResultTableStructure getResultTableStructure() {
        return resultTableStructure;
    }
    
    @Override
    public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) {
        buffer = new StringBuffer();
        if (qName.equals("measureabbreviationtable")) {
            currentTableKind = 0;
            measureAbbreviationTable = new MeasureAbbreviationTable();
        }
        else if (qName.equals("mae")) {
            measureNames = new Vector<String>();
        }
        else if (qName.equals("table")) {
            // Any table, including those under columntitles and rowtitles, switches the kind to 1;
            // the columntitles or rowtitles end tag that follows still sees kind 1 and so stores
            // the table just built.
            currentTableKind = 1;
            currentTable = new Table<String>();
            row = -1;
        }
        else if (qName.equals("r")) {
            // Example: <r><c>a</c><c>b</c></r><r><c>x</c></r> stores a at (0,0), b at (0,1) and x
            // at (1,0); cells are indexed by position, not by any index the writer used.
            row++;
            col = -1;
        }
        else if (qName.equals("c")) {
            col++;
        }
        else if (qName.equals("pathtable")) {
            currentTableKind = 2;
            pathTable = new PathTable();
            row = -1;
        }
        else if (qName.equals("ptr")) {
            row++;
            col = -1;
        }
        else if (qName.equals("ptc")) {
            // Each path cell gets a fresh PathEntry, which collects its m, rd and p children until
            // the ptc end tag stores it.
            col++;
            paths = new Vector<String>();
            pathEntry = new PathEntry();
        }
        else if (qName.equals("relativetable")) {
            currentTableKind = 3;
            relativeTable = new RelativeTable();
        }
        else if (qName.equals("rele")) {
            // A new entry for each rele; its dim, nr, relnr and place children fill it before the
            // rele end tag adds it to the relative table.
            rele = new RelativeEntry();
        }
        else if (qName.equals("caption")) {
            currentTableKind = 4;
        }
    }

    @Override
    public void endElement(String namespaceURI, String sName, String qName) {
         // The abb and n texts collect into the current mae, which is added under its abbreviation
         // when it closes.
         if (currentTableKind==0) {
             if (qName.equals("abb")) {
                 abbreviation = buffer.toString();
             }
             else if (qName.equals("n")) {
                 measureNames.add(buffer.toString());
             }
             else if (qName.equals("mae")) {
                 measureAbbreviationTable.add(abbreviation, measureNames);
             }
             else if (qName.equals("measureabbreviationtable")) {
                 resultTableStructure.setMeasureAbbreviationTable(measureAbbreviationTable);
             }
         }
        else if (currentTableKind==1) {
            if (qName.equals("c")) {
                currentTable.put(row, col, buffer.toString());
            }
            else if (qName.equals("commonpath")) {
                resultTableStructure.setCommonPath(buffer.toString());
            }
            else if (qName.equals("columntitles")) {
                resultTableStructure.setColumnTitles(currentTable);
            }
            else if (qName.equals("rowtitles")) {
                resultTableStructure.setRowTitles(currentTable);
            }
            
        }
        else if (currentTableKind==2) {
            if (qName.equals("commonpath")) {
                pathTable.setCommonPath(buffer.toString());
            }
            else if (qName.equals("m")) {
                pathEntry.setMeasureAbbreviation(buffer.toString());
            }
            else if (qName.equals("rd")) {
                pathEntry.setRoundString(buffer.toString());
            }
            else if (qName.equals("p")) {
                pathEntry.putPath(buffer.toString());
            }
            else if (qName.equals("ptc")) {
                // row and col were set by the enclosing ptr and by this ptc start tag.
                pathTable.put(row, col, pathEntry);
            }
            else if (qName.equals("pathtable")) {
                resultTableStructure.setPaths(pathTable);
            }
        }
        else if (currentTableKind==3) {
            if (qName.equals("dim")) {
                rele.setDimension(buffer.toString());
            }
            else if (qName.equals("nr")) {
                rele.setNumber(buffer.toString());
            }
            else if (qName.equals("relnr")) {
                rele.setRelativeNumber(buffer.toString());
            }
            else if (qName.equals("place")) {
                rele.setPlace(buffer.toString());
            }
            else if (qName.equals("rele")) {
                relativeTable.add(rele);
            }
            else if (qName.equals("relativetable")) {
                resultTableStructure.setRelativeTable(relativeTable);
            }
        }
        else if (currentTableKind==4) {
            if (qName.equals("caption")) {
                 resultTableStructure.setCaption(buffer.toString());
            }
            
        }
    }

    @Override
    public void characters(char[] buf, int offset, int len) {
        // Text is appended rather than assigned because a parser may deliver one element's text in
        // several calls.
        if(buffer != null)
            buffer.append(buf, offset, len);
    }
}
