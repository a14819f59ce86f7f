/*
 * Collects the text of each c element into a Table<String>, numbering rows by the order of r
 * elements and cells by their order within the row, both from 0.
 */
package mro.util.experimentation;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class TableHandler extends DefaultHandler {
    private StringBuffer buffer;
    private Table<String> table = new Table<String>();
    private int row = -1;
    private int col = -1;
    
    public Table getTable() {
        return table;
    }
    
    @Override
    public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) {
        // Cleared at each start tag, so at the c end tag it holds just that cell's text.
        buffer = new StringBuffer();
        if (qName.equals("r")) {
            row++;
            col = -1;
        }
        else if (qName.equals("c")) {
            col++;
        }
    }

    @Override
    public void endElement(String namespaceURI, String sName, String qName) {
        if (qName.equals("c")) {
            table.put(row, col, buffer.toString());
        }
    }

    @Override
    public void characters(char[] buf, int offset, int len) {
        if(buffer != null)
            buffer.append(buf, offset, len);
    }
}
