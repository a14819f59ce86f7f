/*
 * A Swing panel with three tabs, Elements, Rows and Columns, each an IVectorPanel, showing a set
 * of matrix cells together with the row and column objects they touch. Content enters through the
 * set overloads, which build one cell vector weighted by cell weight and two object vectors
 * weighted by the largest cell weight seen per row or column object. Other methods copy, add or
 * put vectors taken from another PixelPanel, or derive rows from its columns (and columns from its
 * rows) through a SparseISimilarity representation. The panel observes both the model and its
 * similarity manager. Model changes reinstall restriction groupings and clear content. Similarity
 * changes only refresh the similarity of orderable panels.
 */
package cyvino.view.pixel;

import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.ISimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.picture.SparsePixel;
import cyvino.view.vector.IVectorPanel;

import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PixelPanel extends JPanel implements Observer {

    private CyvinoModel model;
    private CyvinoView view;
    private JTabbedPane pane = new JTabbedPane ();
    private IVectorPanel cells;
    private IVectorPanel rows;
    private IVectorPanel columns;
    /**
     * Last row grouping installed as restriction; resetGroupings compares it by reference, so the
     * panels are cleared only when a different grouping object becomes current.
     */
    private IObjectGrouping currentRowGrouping = null;
    private IObjectGrouping currentColumnGrouping = null;

    /**
     * The selectable and orderable flags apply to all three panels, while fileable applies only to
     * rows and columns; the cells panel is never fileable. Both fileable panels take their path
     * from the model property "Result Path", cast to String.
     */
    public PixelPanel (
        CyvinoModel model,
        CyvinoView view,
        boolean selectable,
        boolean fileable,
        boolean orderable
    ) {
        this.model = model;
        this.view = view;
        cells = new IVectorPanel (model, true, true);
        rows = new IVectorPanel (model, true, true);
        columns = new IVectorPanel (model, true, true);
        setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
        cells.setSelectable (selectable);
        rows.setSelectable (selectable);
        columns.setSelectable (selectable);
        cells.setFileable (false);
        rows.setFileable (fileable);
        rows.setFilePath ((String) model.getPropertyValue ("Result Path"));
        columns.setFileable (fileable);
        columns.setFilePath ((String) model.getPropertyValue ("Result Path"));
        cells.setOrderable (orderable);
        rows.setOrderable (orderable);
        columns.setOrderable (orderable);
        pane.add ("Elements", cells); 
        pane.add ("Rows", rows); 
        pane.add ("Columns", columns);
        add (pane);
        // Observing both sources routes later model and similarity changes through update.
        model.addObserver (this);
        model.getSimilarityManager().addObserver (this);
        revalidate ();
        repaint ();
        // Runs last, after the panels and the similarity settings exist. Because both grouping
        // fields start as null, the first call with non-null groupings installs them and clears
        // the panels.
        resetGroupings ();
    }

    /**
     * Without a matrix, all three panels get empty vectors and the method stops. Otherwise it
     * reassigns the row (true) and column (false) similarities on every call. A panel is reset
     * only when its current grouping differs by identity from the stored one. Any such change also
     * empties the cells panel, so no tab keeps content built under the previous grouping.
     */
    private void resetGroupings () {
        if (model.getIMatrix() == null) {
            cells.setIVector (new IVector ());
            rows.setIVector (new IVector ());
            columns.setIVector (new IVector ());
            this.repaint ();
            return;
        }
        rows.setSimilarity (model.getISimilarity (true));
        columns.setSimilarity (model.getISimilarity (false));
        boolean paintAll = false;
        // Update restriction groupings for the rows and columns -panels
        IObjectGrouping igg = model.getGUIIMatrix().getRowGroupings().getCurrentGrouping ();
        if (igg != currentRowGrouping) {
            currentRowGrouping = igg;
            rows.setRestrictionGroup (currentRowGrouping);
            rows.setIVector (new IVector ());
            paintAll = true;
        }
        igg = model.getGUIIMatrix().getColumnGroupings().getCurrentGrouping ();
        if (igg != currentColumnGrouping) {
            currentColumnGrouping = igg;
            columns.setRestrictionGroup (currentColumnGrouping);
            columns.setIVector (new IVector ());
            paintAll = true;
        }
        if (paintAll) {
            cells.setIVector (new IVector ());
            this.repaint ();
        }
    }

    /**
     *  Reacts to changes of the model or of its similarity manager.
     */
    public void update (Observable o, Object arg) {
        // Both sources are matched by identity. A model notification goes through the full
        // grouping check.
        if (o == model) {
            resetGroupings ();
        } else if (o == model.getSimilarityManager()) {
            // Unlike resetGroupings, which sets similarities unconditionally, this path touches
            // only panels that are orderable.
            if (rows.getOrderable()) rows.setSimilarity (model.getISimilarity (true));
            if (columns.getOrderable()) columns.setSimilarity (model.getISimilarity (false));
        }
    }


    /**
     *  Change shown vector to be exactly content of the selected pixel.
     */
    public void set (SparsePixel sp) {
        // Rows and columns keep the maximum weight per object. For example, cells (r1,c1,0.3) and
        // (r1,c2,0.7) give rows {r1:0.7} and columns {c1:0.3, c2:0.7}. A null pixel hands one
        // shared empty IVector to all three panels.
        if (sp != null) {
            Vector all = sp.getAllIMatrixCells ();
            IVector ren           = new IVector ();
            IVector columnsVector = new IVector ();
            IVector rowsVector    = new IVector ();
            for (int i = 0; i < all.size(); i++) {
                IMatrixCell imc = (IMatrixCell) all.get (i);
                // put overwrites an existing key, as the max updates below rely on, so a cell that
                // appears twice keeps its last weight.
                ren.put (imc, imc.getWeight());
                if (!rowsVector.contains (imc.getRowIObject())) {
                    rowsVector.put (imc.getRowIObject(), imc.getWeight());
                } else if (imc.getWeight() > rowsVector.getValue (
                    imc.getRowIObject())) {
                    rowsVector.put (imc.getRowIObject(), imc.getWeight());
                }
                if (!columnsVector.contains (imc.getColumnIObject())) {
                    columnsVector.put (
                        imc.getColumnIObject(), imc.getWeight());
                } else if (imc.getWeight() > columnsVector.getValue (
                    imc.getColumnIObject())) {
                    columnsVector.put (
                        imc.getColumnIObject(), imc.getWeight());
                }
            }
            cells.setIVector (ren);
            rows.setIVector (rowsVector);
            columns.setIVector (columnsVector);
        } else {
            IVector v = new IVector ();
            cells.setIVector (v);
            rows.setIVector (v);
            columns.setIVector (v);
        }
        this.repaint ();
    }

    /**
     * Same aggregation as the pixel overload, but over a caller-supplied list. Every element must
     * be an IMatrixCell or the cast fails; null clears all three panels.
     */
    public void set (Vector imatrixCells) {
        if (imatrixCells != null) {
            IVector ren           = new IVector ();
            IVector columnsVector = new IVector ();
            IVector rowsVector    = new IVector ();
            for (int i = 0; i < imatrixCells.size(); i++) {
                IMatrixCell imc = (IMatrixCell) imatrixCells.get (i);
                ren.put (imc, imc.getWeight());
                if (!rowsVector.contains (imc.getRowIObject())) {
                    rowsVector.put (imc.getRowIObject(), imc.getWeight());
                } else if (imc.getWeight() > rowsVector.getValue (
                    imc.getRowIObject())) {
                    rowsVector.put (imc.getRowIObject(), imc.getWeight());
                }
                if (!columnsVector.contains (imc.getColumnIObject())) {
                    columnsVector.put (
                        imc.getColumnIObject(), imc.getWeight());
                } else if (imc.getWeight() > columnsVector.getValue (
                    imc.getColumnIObject())) {
                    columnsVector.put (
                        imc.getColumnIObject(), imc.getWeight());
                }
            }
            cells.setIVector (ren);
            rows.setIVector (rowsVector);
            columns.setIVector (columnsVector);
        } else {
            IVector v = new IVector ();
            cells.setIVector (v);
            rows.setIVector (v);
            columns.setIVector (v);
        }
        this.repaint ();
    }

    /**
     * Passes the vectors returned by pp's panels directly to this panel's setIVector, without
     * building new ones.
     */
    public void setAllFrom (PixelPanel pp) {
        IVector v = pp.cells.getIVector ();
        cells.setIVector (v);
        v = pp.rows.getIVector ();
        rows.setIVector (v);
        v = pp.columns.getIVector ();
        columns.setIVector (v);
        this.repaint ();
    }

    public void setCellsFrom (PixelPanel pp) {
        IVector v = pp.cells.getIVector ();
        cells.setIVector (v);
        this.repaint ();
    }

    public void setRowsFrom (PixelPanel pp) {
        IVector v = pp.rows.getIVector ();
        rows.setIVector (v);
        this.repaint ();
    }

    public void setColumnsFrom (PixelPanel pp) {
        IVector v = pp.columns.getIVector ();
        columns.setIVector (v);
        this.repaint ();
    }

    // Rows are derived from the representation of the other panel's columns
    public void setRowsFromColumns (PixelPanel pp) {
        IVector v = new IVector ();
        ISimilarity is = model.getISimilarity (false);
        if (is instanceof SparseISimilarity) {
            SparseISimilarity si = (SparseISimilarity) is;
            IVector blaVector = pp.columns.getIVector ();
            if (blaVector.size() > 1) {
                IObjectGroup newGroup = new IObjectGroup ("tmp");
                Vector validatedElements = blaVector.getUnorderedVector ();
                for (int i = 0; i < validatedElements.size(); i++) {
                    newGroup.add ((IObject) validatedElements.get(i));
                }
                v = si.getGroupRepresentation (newGroup);
            } else if (blaVector.size() == 1) {
                v = si.getRepresentation ((IObject)
                    blaVector.getUnorderedVector ().get(0));
            }
        }
        rows.setIVector (v);
        this.repaint ();
    }

    // Columns are derived from the representation of the other panel's rows
    public void setColumnsFromRows (PixelPanel pp) {
        // Mirror of setRowsFromColumns: pp's row objects are represented through the row
        // similarity (true) and the result fills this panel's columns.
        IVector v = new IVector ();
        ISimilarity is = model.getISimilarity (true);
        if (is instanceof SparseISimilarity) {
            SparseISimilarity si = (SparseISimilarity) is;
            IVector blaVector = pp.rows.getIVector ();
            if (blaVector.size() > 1) {
                IObjectGroup newGroup = new IObjectGroup ("tmp");
                Vector validatedElements = blaVector.getUnorderedVector ();
                for (int i = 0; i < validatedElements.size(); i++) {
                    newGroup.add ((IObject) validatedElements.get(i));
                }
                v = si.getGroupRepresentation (newGroup);
            } else if (blaVector.size() == 1) {
                v = si.getRepresentation ((IObject)
                    blaVector.getUnorderedVector ().get(0));
            }
        }
        columns.setIVector (v);
        this.repaint ();
    }


    /**
     *  Replaces the shown cell vector with the given matrix cells.
     */
    protected void setElements (Vector cellVector) {
        IVector ren           = new IVector ();
        for (int i = 0; i < cellVector.size(); i++) {
            IMatrixCell imc = (IMatrixCell) cellVector.get (i);
            ren.add (imc, imc.getWeight());
        }
        cells.setIVector (ren);
        this.repaint ();
    }

    /**
     * Mutates this panel's own vectors in place with add, then hands each back to setIVector so
     * the panel picks up the merged content.
     */
    public void addAllFrom (PixelPanel pp) {
        IVector v = cells.getIVector ();
        v.add (pp.cells.getIVector());
        cells.setIVector (v);
        v = rows.getIVector ();
        v.add (pp.rows.getIVector());
        rows.setIVector (v);
        v = columns.getIVector ();
        v.add (pp.columns.getIVector());
        columns.setIVector (v);
        this.repaint ();
    }

    /**
     * Same add-merge as addAllFrom, limited to the cells panel.
     */
    public void addCellsFrom (PixelPanel pp) {
        IVector v = cells.getIVector ();
        v.add (pp.cells.getIVector());
        cells.setIVector (v);
        this.repaint ();
    }

    public void addRowsFrom (PixelPanel pp) {
        IVector v = rows.getIVector ();
        v.add (pp.rows.getIVector());
        rows.setIVector (v);
        this.repaint ();
    }

    public void addColumnsFrom (PixelPanel pp) {
        IVector v = columns.getIVector ();
        v.add (pp.columns.getIVector());
        columns.setIVector (v);
        this.repaint ();
    }

    /**
     * Same in-place merge as addAllFrom, but with put, which overwrites existing keys with pp's
     * values.
     */
    public void putAllFrom (PixelPanel pp) {
        IVector v = cells.getIVector ();
        v.put (pp.cells.getIVector());
        cells.setIVector (v);
        v = rows.getIVector ();
        v.put (pp.rows.getIVector());
        rows.setIVector (v);
        v = columns.getIVector ();
        v.put (pp.columns.getIVector());
        columns.setIVector (v);
        this.repaint ();
    }

    /**
     * put-merge of pp's cells into this panel's cells only.
     */
    public void putCellsFrom (PixelPanel pp) {
        IVector v = cells.getIVector ();
        v.put (pp.cells.getIVector());
        cells.setIVector (v);
        this.repaint ();
    }

    public void putRowsFrom (PixelPanel pp) {
        IVector v = rows.getIVector ();
        v.put (pp.rows.getIVector());
        rows.setIVector (v);
        this.repaint ();
    }

    public void putColumnsFrom (PixelPanel pp) {
        IVector v = columns.getIVector ();
        v.put (pp.columns.getIVector());
        columns.setIVector (v);
        this.repaint ();
    }

    /**
     * Shows the objects of the group as rows or as columns, weighted by
     * their order index in the group.
     */
    public void set (IObjectGroup iog, boolean rowsExpected) {
        if (iog != null) {
            Vector validatedElements = iog.getOrdered ();
            IVector rov = new IVector ();
            IVector cov = new IVector ();
            for (int i = 0; i < validatedElements.size(); i++) {
                IObject io = (IObject) validatedElements.get (i);
                if (rowsExpected && !rov.contains (io)) {
                    rov.put (io, Float.valueOf (iog.getIObjectOrderIndex (io)));
                }
                if (!rowsExpected && !cov.contains (io)) {
                    cov.put (io, Float.valueOf (iog.getIObjectOrderIndex (io)));
                }
            }
            rows.setIVector (rov);
            columns.setIVector (cov);
        } else {
            IVector v = new IVector ();
            rows.setIVector (v);
            columns.setIVector (v);
        }
        // Cells are cleared in both branches because group content has no matching matrix cells.
        IVector v = new IVector ();
        cells.setIVector (v);
        this.repaint ();
    }

    protected IVector getColumns () {
        return columns.getIVector ();
    }

    protected IVector getRows () {
        return rows.getIVector ();
    }

    protected IVector getCells () {
        return cells.getIVector ();
    }

    /**
     * Goes through changeIVector rather than the setIVector used everywhere else in this class.
     */
    protected void setColumns (IVector<IObject> iVector) {
        columns.changeIVector (iVector);
    }

    protected void setRows (IVector<IObject> iVector) {
        rows.changeIVector (iVector);
    }


    /**
     * Only defers to JPanel painting; the tabbed pane and its vector panels draw themselves.
     */
    public void paintComponent (Graphics g) {
        super.paintComponent (g);
    }


}
