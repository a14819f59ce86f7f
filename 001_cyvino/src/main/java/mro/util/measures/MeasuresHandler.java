package mro.util.measures;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class reads measures XML files*
 */
class MeasuresHandler extends DefaultHandler {

    /**
     * Reset at every start tag, so at an end tag it holds only the text since the last start tag.
     */
    StringBuffer buffer;
    Measures m = null;
    Stack<MeasureGroup> measureGroupStack = new Stack<MeasureGroup>();
    //Datafields temp used when creating a object.
    String name = null;
    /**
     * These fields carry over between elements: an m without its own v or d reuses the previous
     * measure's values.
     */
    String value = null;
    String description = null;
    String stamp = null;
    //The current object type;
    int currentType = -1;
    // The am or mm element being read; its m children are its samples or parts.
    Measure composite = null;

    public Measures getmeasures() {
        return m;
    }

    @Override
    public void startElement(String u, String n, String q, Attributes a) {
        buffer = new StringBuffer();
        // currentType is 0 for the root, 1 for a group, 2 for a measure and 3 for an am or mm.
        // Other elements leave it unchanged, and it is not restored when a child ends. A group's
        // n, d and stamp must therefore precede its first child, which is how printXML writes
        // them.
        if (q.equals("measures")) {
            currentType = 0;
        } else if (q.equals("mg")) {
            currentType = 1;
            measureGroupStack.push(new MeasureGroup());
        } else if (q.equals("m")) {
            currentType = 2;
        } else if (q.equals("am") || q.equals("mm")) {
            currentType = 3;
            composite = q.equals("am") ? new AverageMeasure() : new MultiMeasure();
        }
    }

    @Override
    public void endElement(String u, String n, String q) {
        if (q.equals("n")) {
            name = buffer.toString();
            // The root object exists only after its n element, so n must be the root's first
            // field.
            if (currentType == 0) {
                m = new Measures(name);
            }
            if (currentType == 1) {
                measureGroupStack.peek().setName(name);
            }
        } else if (q.equals("v")) {
            value = buffer.toString();
        } else if (q.equals("d")) {
            description = buffer.toString();
            if (currentType == 0) {
                m.setDescription(description);
            }
            if (currentType == 1) {
                measureGroupStack.peek().setDescription(description);
            }
        } else if (q.equals("stamp")) {
            stamp = buffer.toString();
            if (currentType == 0) {
                m.setStamp(stamp);
            }
            if (currentType == 1) {
                measureGroupStack.peek().setStamp(stamp);
            }
            // An am or mm takes its n, v, d and stamp, which printXML writes before its children.
            if (currentType == 3) {
                composite.name = name;
                composite.value = Double.parseDouble(value);
                composite.description = description;
                composite.stamp = stamp;
            }
        } else if (q.equals("m") || q.equals("am") || q.equals("mm")) {
            Measure mea = composite;
            if (q.equals("m")) {
                mea = new Measure(name, value, description, stamp);
                if (composite instanceof AverageMeasure) {
                    ((AverageMeasure) composite).addMeasure(mea);
                    return;
                } else if (composite instanceof MultiMeasure) {
                    ((MultiMeasure) composite).addMeasure(mea);
                    return;
                }
            } else {
                composite = null;
            }
            try {
                // With no open group, the element belongs directly to the root.
                if (measureGroupStack.size() > 0) {
                    measureGroupStack.peek().addMeasure(mea);
                } else {
                    m.addMeasure(mea);
                }
            } catch (MeasureNameConflictException e) {
                System.out.println("Conflicting MeasureName: " + mea.getName());
                System.out.println("Aborting!");
                // A duplicate name aborts parsing with an exception to the caller.
                throw new IllegalStateException("Conflicting MeasureName: " + mea.getName(), e);
            }
        } else if (q.equals("mg")) {
            MeasureGroup mg = measureGroupStack.pop();
            try {
                if (measureGroupStack.size() > 0) {
                    measureGroupStack.peek().addMeasure(mg);
                } else {
                    m.addMeasure(mg);
                }
            } catch (MeasureNameConflictException e) {
                System.out.println("Conflicting MeasureName: " + mg.getName());
                System.out.println("Aborting!");
                throw new IllegalStateException("Conflicting MeasureName: " + mg.getName(), e);
            }
        }
    }

    @Override
    public void characters(char[] azAllText, int inStart, int inLength) {
        // Text before the first start tag is ignored.
        if (buffer != null) {
            buffer.append(azAllText, inStart, inLength);
        }
    }
}
