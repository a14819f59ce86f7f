package mro.util.measures;

import cyvino.vectorspace.IObjectGroup;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;
import mro.util.XMLHelper;

/**
 * This class represents a measure that contains a vector of measures. The multi measure has the functionality of
 * adding several measures that can be generated from different objects*
 */
public class MultiMeasure extends Measure {

    /**
     * Child measures are kept in insertion order. getMeasures returns this same vector, so changes
     * made through it affect this measure.
     */
    Vector<Measure> measures = new Vector<Measure>();

    public MultiMeasure() {
        super();
    }

    public MultiMeasure(String name, double value, String description) {
        super(name, value, description);
    }

    public MultiMeasure(MultiMeasure m) {
        // The child list is not taken from m, so the copy starts with no children.
        super(m);
    }

    public MultiMeasure(String name, double value, String description, IObjectGroup vsog) {
        super(name, value, description, vsog);
    }

    public void addMeasure(Measure m) {
        measures.add(m);
    }

    public Vector<Measure> getMeasures() {
        return measures;
    }

    public void printXML(PrintWriter pw) throws IOException {
        // Writes n, v, d and stamp, then the children, following the mm declaration in
        // Measures.printPartDTD.
        pw.println("<mm>");
        pw.print("<n>" + XMLHelper.escape(getName()) + "</n>");
        pw.println("<v>" + getValue() + "</v>");
        pw.println("<d>" + XMLHelper.escape(getDescription()) + "</d>");
        pw.println("<stamp>" + getStamp() + "</stamp>");
        for (int i = 0; i < measures.size(); i++) {
            measures.get(i).printXML(pw);
        }
        pw.println("</mm>");
    }
}
