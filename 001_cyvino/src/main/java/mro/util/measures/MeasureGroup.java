package mro.util.measures;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import mro.util.XMLHelper;

/**
 * Class for holding different measures of an object.
 */
public class MeasureGroup extends Measure {

    /**
     * Plain measures and nested groups are indexed in separate maps, so a measure and a group may
     * share a name. Uniqueness is only enforced within each kind.
     */
    private HashMap<String, Measure> nameMeasureMap = new HashMap<String, Measure>();
    private HashMap<String, MeasureGroup> nameMeasureGroupMap = new HashMap<String, MeasureGroup>();
    //Vector with all measures in this group.
    private Vector<Measure> measureVector = new Vector<Measure>();

    /**
     * Used by MeasuresHandler, which creates the group before its n element has been read and sets
     * the name afterwards.
     */
    MeasureGroup() {
    }

    public MeasureGroup(String name) {
        this.name = name;
    }

    /**
     * Deep copy through copy(). The order of the children is kept.
     */
    public MeasureGroup(MeasureGroup mg) throws MeasureNameConflictException {
        this.name = mg.getName();
        Vector<Measure> mv = mg.getMeasureVector();
        for (int i = 0; i < mv.size(); i++) {
            addMeasure(copy(mv.elementAt(i)));
        }
    }

    /**
     * Copies the measure.
     *
     * @param m Measure to be copied.
     * @return The copied measure.
     */
    public static Measure copy(Measure m) throws MeasureNameConflictException {
        Measure t = null;
        // MeasureGroup is tested first, so any subclass of it, such as Measures, is copied as a
        // plain MeasureGroup with its child list rebuilt.
        if (m instanceof MeasureGroup) {
            MeasureGroup mg = (MeasureGroup) m;
            t = new MeasureGroup(mg.getName());
            Vector<Measure> mv = mg.getMeasureVector();
            for (int i = 0; i < mv.size(); i++) {
                ((MeasureGroup) t).addMeasure(copy(mv.elementAt(i)));
            }
        } else if (m instanceof AverageMeasureGroup) {
            t = new AverageMeasureGroup((AverageMeasureGroup) m);
        } else if (m instanceof AverageMeasure) {
            t = new AverageMeasure((AverageMeasure) m);
        } else {
            // Anything else goes through Measure's copy constructor, which yields a plain Measure
            // even for subclasses such as MultiMeasure.
            t = new Measure(m);
        }
        return t;
    }

    /**
     * Method for adding a vector of measures to this group.
     *
     * @param v Vector with the measures.
     */
    public void addMeasureVector(Vector v) throws MeasureNameConflictException {
        // Elements must be Measure instances. A cast failure or name conflict stops the loop, and
        // the elements before it stay added.
        for (int i = 0; i < v.size(); i++) {
            addMeasure((Measure) v.elementAt(i));
        }
    }

    /**
     * Method for adding a meausre to this group.
     *
     * @param m Measure to add.
     */
    public void addMeasure(Measure m) throws MeasureNameConflictException {
        // The map entry and the vector append happen only after the name check, so a rejected
        // measure leaves the group unchanged.
        if (m instanceof MeasureGroup) {
            MeasureGroup mg = (MeasureGroup) m;
            if (getMeasureGroup(mg.getName()) != null) {
                System.out.println(mg.getName());
                throw new MeasureNameConflictException("MeasureGroup: " + mg.getName());
            }
            nameMeasureGroupMap.put(mg.getName(), mg);
        } else {
            if (getMeasure(m.getName()) != null) {
                throw new MeasureNameConflictException("Measure: " + m.getName());
            }
            nameMeasureMap.put(m.getName(), m);
        }
        // The vector keeps insertion order across both kinds. subtract, divide and printXML all
        // rely on this order.
        measureVector.add(m);
    }

    /**
     * Method for getting a measure group which contains the relative values
     * between this measure group and an old measure group.
     *
     * @param old The old measure group.
     * @return The relative measure group.
     */
    public MeasureGroup relative(MeasureGroup old) {
        // Returns null only when subtract does. A size mismatch gives an empty group, which divide
        // then turns into another empty group.
        MeasureGroup mg = subtract(old);
        if (mg == null) {
            return null;
        }
        return mg.divide(old);
    }

    /**
     * Method for getting the result of sbutraction this measure group with the
     * spesified of
     *
     * @param old The measure group to be subtracted from this.
     * @return a measure group with the result.
     */
    public MeasureGroup subtract(MeasureGroup old) {
        // Children are paired by position, not by name, so both groups must hold corresponding
        // measures in the same order. Example: [a, b] minus [b, a] subtracts b from a.
        MeasureGroup t = new MeasureGroup(getName());
        // Different sizes give an empty group with this name, not null.
        if (measureVector.size() != old.measureVector.size()) {
            return t;
        }
        for (int i = 0; i < measureVector.size(); i++) {
            Measure m = measureVector.elementAt(i);
            Measure oldE = old.measureVector.elementAt(i);
            // A null element in old makes the whole result null.
            if (oldE == null) {
                return null;
            }
            Measure newM = m.subtract(oldE);
            // The generic result is replaced for these types. oldE must then be of the same type,
            // or the cast throws ClassCastException.
            if (m instanceof MeasureGroup) {
                newM = ((MeasureGroup) m).subtract((MeasureGroup) oldE);
            } else if (m instanceof AverageMeasureGroup) {
                newM = ((AverageMeasureGroup) m).subtract((AverageMeasureGroup) oldE);
            } else if (m instanceof AverageMeasure) {
                newM = ((AverageMeasure) m).subtract((AverageMeasure) oldE);
            }
            // Null results are dropped and name conflicts among the results are ignored, so the
            // result can be shorter than the inputs.
            try {
                if (newM != null) {
                    t.addMeasure(newM);
                }
            } catch (MeasureNameConflictException e) {
            }
        }
        return t;
    }

    /**
     * Method for getting the result of divisioning this measure group with the
     * specified of
     *
     * @param old The measure group to be divisioned from this.
     * @return a measure group with the result.
     */
    public MeasureGroup divide(MeasureGroup old) {
        // Same positional pairing, size and null rules as subtract.
        MeasureGroup t = new MeasureGroup(getName());
        if (measureVector.size() != old.measureVector.size()) {
            return t;
        }
        for (int i = 0; i < measureVector.size(); i++) {
            Measure m = measureVector.elementAt(i);
            Measure oldE = old.measureVector.elementAt(i);
            if (oldE == null) {
                return null;
            }
            Measure newM = m.divide(oldE);
            if (m instanceof MeasureGroup) {
                newM = ((MeasureGroup) m).divide((MeasureGroup) oldE);
            } else if (m instanceof AverageMeasureGroup) {
                newM = ((AverageMeasureGroup) m).divide((AverageMeasureGroup) oldE);
            } else if (m instanceof AverageMeasure) {
                newM = ((AverageMeasure) m).divide((AverageMeasure) oldE);
            }
            try {
                if (newM != null) {
                    t.addMeasure(newM);
                }
            } catch (MeasureNameConflictException e) {
            }
        }
        return t;
    }

    /**
     * Merges this measure group with the specified one. Measures with the same
     * name in both groups are combined into average measures, nested measure
     * groups are merged recursively.
     *
     * @param inMG the measure group that will be merged with this one
     * @return the merged measure group, or null if the groups don't match
     */
    public MeasureGroup constructAverageMeasures(MeasureGroup inMG) throws MeasureNameConflictException {
        return constructAverageMeasuresRecuresively(this, inMG);
    }

    /**
     * A later element with the same name replaces an earlier one. Groups and measures share one
     * key space here, unlike in addMeasure.
     */
    private HashMap<String, Measure> makeNameMeasureMap(Vector<Measure> mv) {
        HashMap<String, Measure> nameMeasureMap = new HashMap<String, Measure>();
        for (int i = 0; i < mv.size(); i++) {
            Measure m = mv.elementAt(i);
            nameMeasureMap.put(m.getName(), m);
        }
        return nameMeasureMap;
    }

    //Will assume null is only if one of the groups are null
    private MeasureGroup constructAverageMeasuresRecuresively(MeasureGroup outMG, MeasureGroup inMG) throws MeasureNameConflictException {

        // With both groups null the name set stays empty and null is returned.
        MeasureGroup mg = null;
        if (outMG != null) {
            mg = new MeasureGroup(outMG.name);
        } else if (inMG != null) {
            mg = new MeasureGroup(inMG.name);
        }

        HashMap<String, Measure> outMap = null;
        if (outMG != null) {
            outMap = makeNameMeasureMap(outMG.getMeasureVector());
        }
        HashMap<String, Measure> inMap = null;
        if (inMG != null) {
            inMap = makeNameMeasureMap(inMG.getMeasureVector());
        }
        // HashSet iteration order is unspecified, so the merged group's children need not follow
        // either input's order. This matters because subtract and divide pair children by
        // position.
        HashSet<String> names = new HashSet<String>();
        if (outMG != null) {
            names.addAll(outMap.keySet());
        }
        if (inMG != null) {
            names.addAll(inMap.keySet());
        }
        Iterator<String> it = names.iterator();
        while (it.hasNext()) {
            String name = it.next();
            Measure outM = null;
            if (outMG != null) {
                outM = outMap.get(name);
            }
            Measure inM = null;
            if (inMG != null) {
                inM = inMap.get(name);
            }

            if (outM != null && inM != null) {
                //Both measures exist
                if (outM instanceof MeasureGroup && inM instanceof MeasureGroup) {
                    // A mismatch inside a nested group makes the recursion return null. That
                    // subgroup is then left out instead of failing the whole merge.
                    MeasureGroup eMG = constructAverageMeasuresRecuresively((MeasureGroup) outM, (MeasureGroup) inM);
                    if (eMG != null) {
                        mg.addMeasure(eMG);
                    }
                } else if ((outM instanceof MeasureGroup && !(inM instanceof MeasureGroup))
                        || (!(outM instanceof MeasureGroup) && inM instanceof MeasureGroup)) {
                    // A group on one side and a plain measure on the other fails the merge at this
                    // level.
                    return null; //ERROR
                } else {
                    if (outM instanceof AverageMeasureGroup) {
                        if (inM instanceof AverageMeasureGroup) {
                            AverageMeasureGroup outAMG = (AverageMeasureGroup) outM;
                            AverageMeasureGroup inAMG = (AverageMeasureGroup) inM;
                            AverageMeasureGroup amg = new AverageMeasureGroup(outAMG);
                            amg.addAverageMeasureVector(inAMG.getAverageMeasureVector());
                            mg.addMeasure(amg);
                        } else if (inM instanceof AverageMeasure) {
                            AverageMeasureGroup outAMG = (AverageMeasureGroup) outM;
                            AverageMeasureGroup amg = new AverageMeasureGroup(outAMG);
                            amg.addAverageMeasure((AverageMeasure) inM);
                            mg.addMeasure(amg);
                        } else {
                            return null; //ERROR
                        }
                    } else if (inM instanceof AverageMeasureGroup) {
                        if (outM instanceof AverageMeasure) {
                            AverageMeasureGroup inAMG = (AverageMeasureGroup) inM;
                            AverageMeasureGroup outAMG = new AverageMeasureGroup(inAMG);
                            outAMG.addAverageMeasure((AverageMeasure) outM);
                            mg.addMeasure(outAMG);
                        } else {
                            return null;//ERROR
                        }
                    } else if (outM instanceof AverageMeasure) {
                        if (inM instanceof AverageMeasure) {
                            AverageMeasure inAM = new AverageMeasure((AverageMeasure) outM);
                            AverageMeasure outAM = new AverageMeasure((AverageMeasure) inM);
                            AverageMeasureGroup amg = new AverageMeasureGroup(outM.getName(), outM.getDescription());
                            amg.addAverageMeasure(inAM);
                            amg.addAverageMeasure(outAM);
                            mg.addMeasure(amg);
                        } else { //inM NOT an average measure
                            AverageMeasure amout = new AverageMeasure((AverageMeasure) outM);
                            amout.addMeasure(inM);
                            mg.addMeasure(amout);
                        }
                    } else { //outM NOT an average measure
                        if (inM instanceof AverageMeasure) {
                            AverageMeasure ami = new AverageMeasure((AverageMeasure) inM);
                            ami.addMeasure(outM);
                            mg.addMeasure(ami);
                        } else {
                            AverageMeasure ami = new AverageMeasure(outM.getName(), outM.getDescription());
                            ami.addMeasure(outM);
                            ami.addMeasure(inM);
                            mg.addMeasure(ami);
                        }
                    }
                }
            } else {
                // The name is present on one side only. A plain measure is added as the same
                // object, not copied.
                Measure m = outM;
                if (outM == null) {
                    m = inM;
                }
                if (m instanceof MeasureGroup) {
                    // The recursion receives null for the missing side and rebuilds the group from
                    // the other side alone.
                    mg.addMeasure(constructAverageMeasuresRecuresively((MeasureGroup) outM, (MeasureGroup) inM));
                } else {
                    mg.addMeasure(m);
                }
            }
        }
        return mg;
    }

    public MeasureGroup getMeasureGroup(String name) {
        return nameMeasureGroupMap.get(name);
    }

    public Measure getMeasure(String name) {
        return nameMeasureMap.get(name);
    }

    /**
     * @return Returns the measureVector.
     */
    public Vector<Measure> getMeasureVector() {
        return measureVector;
    }

    /**
     * @return Returns the size of this measure group.
     */
    public int size() {
        return measureVector.size();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAllMeasuresStampsRecursively(String stamp) {
        setAllMeasuresStampsRecursively(this, stamp);
    }

    /**
     * Children are stamped before the group itself, and nested groups are walked to any depth.
     */
    private void setAllMeasuresStampsRecursively(Measure m, String stamp) {

        if (m instanceof MeasureGroup) {
            MeasureGroup mg = (MeasureGroup) m;
            Vector<Measure> mv = mg.getMeasureVector();
            for (int i = 0; i < mv.size(); i++) {
                setAllMeasuresStampsRecursively(mv.elementAt(i), stamp);
            }
        }
        m.setStamp(stamp);
    }

    /**
     * Print the measure to the PrintWriter pw in a XML format. This method will
     * be called when a measure should be serialized.
     *
     * @throws java.io.IOException
     */
    public void printXML(PrintWriter pw) throws IOException {
        // The element order n, d, stamp, then children follows the mg declaration in
        // Measures.printPartDTD.
        pw.println("<mg>");
        pw.println("<n>" + XMLHelper.escape(getName()) + "</n>");
        pw.println("<d>" + XMLHelper.escape(getDescription()) + "</d>");
        pw.println("<stamp>" + getStamp() + "</stamp>");
        for (int i = 0; i < measureVector.size(); i++) {
            measureVector.elementAt(i).printXML(pw);
        }
        pw.println("</mg>");
    }

    public String toString() {
        return name;
    }
}
