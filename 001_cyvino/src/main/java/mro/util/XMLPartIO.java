/*
 * Methods an object implements to write its own DTD and XML fragments and to read its fields back
 * from parser start and end element events.
 */
package mro.util;

import java.io.PrintWriter;

public interface XMLPartIO
{
	public void printPartDTD(PrintWriter patientDTDPrinter);
	public void printPartXML(PrintWriter patientPrinter);

    public boolean startElementPartXML(StringBuffer contents, String localName_);//contents may/should(?) be used for attributes
    public boolean endElementPartXML(StringBuffer contents, String localName_);
}
