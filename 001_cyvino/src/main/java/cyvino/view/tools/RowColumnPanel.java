/*
 * Shows a query or result set of row and column objects as two tabs of a vertical panel, each tab
 * an IVectorPanel that receives the same selectable, fileable and orderable flags. The panel
 * observes both the model and its similarity manager. A model change re-applies the current row
 * and column groupings as restrictions, and a similarity change only refreshes the similarity of
 * orderable tabs. Other classes in the package read, replace or append each tab's vector through
 * the protected accessors.
 */
package cyvino.view.tools;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.vector.IVector;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.vector.IVectorPanel;

import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class RowColumnPanel
        extends JPanel
        implements Observer {
    // Referencias a los elementos principales
    private CyvinoModel model;
    private CyvinoView view;
    private JTabbedPane pane = new JTabbedPane();
    private IVectorPanel rows;
    private IVectorPanel columns;
    /**
     * Starts as null and is compared by reference in resetGroupings, so a non-null current
     * grouping always counts as a change on the first reset with a matrix.
     */
    private IObjectGrouping currentRowGrouping = null;
    private IObjectGrouping currentColumnGrouping = null;

    // Constructor
    public RowColumnPanel(CyvinoModel model, CyvinoView view, boolean selectable, boolean fileable, boolean orderable) {
        this.model = model;
        this.view = view;
        rows = new IVectorPanel(model, true, true);
        columns = new IVectorPanel(model, true, true);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        rows.setSelectable(selectable);
        columns.setSelectable(selectable);
        rows.setFileable(fileable);
        // Both tabs take their file path from the model's "Result Path" property, cast to String.
        rows.setFilePath((String) model.getPropertyValue("Result Path"));
        columns.setFileable(fileable);
        columns.setFilePath((String) model.getPropertyValue("Result Path"));
        rows.setOrderable(orderable);
        columns.setOrderable(orderable);

        // Agrego los paneles al TabbedPane
        pane.add("Rows", rows);
        pane.add("Columns", columns);
        add(pane);

        // Me registro como observador del modelo y del administrador de similaridades
        model.addObserver(this);
        // Registering with two observables is why update tells them apart by identity.
        model.getSimilarityManager().addObserver(this);

        revalidate();
        repaint();
        // Runs last, after both tabs exist and are in the pane, so it can set their similarity,
        // restriction and vector.
        resetGroupings();
    }


    private void resetGroupings() {
        // With no matrix, both tabs are emptied but the remembered groupings are kept, so a later
        // matrix with the same groupings does not clear them again.
        if (model.getIMatrix() == null) {
            // Reinicializo los IVectors
            rows.setIVector(new IVector());
            columns.setIVector(new IVector());
            repaint();
            return;
        }

        // Activo las similaridades de los paneles
        rows.setSimilarity(model.getISimilarity(true));
        columns.setSimilarity(model.getISimilarity(false));

        boolean changed = false;

        // Restrinjo el panel de las filas a los objetos del grupo de filas actual
        IObjectGrouping newRowGroup = model.getGUIIMatrix().getRowGroupings().getCurrentGrouping();
        if (newRowGroup != currentRowGrouping) {
            // La agrupacion de filas ha cambiado
            currentRowGrouping = newRowGroup;
            rows.setRestrictionGroup(currentRowGrouping);
            // A new restriction discards the tab's previous contents instead of filtering them.
            rows.setIVector(new IVector());
            changed = true;
        }
        // Agrupacion de columnas
        IObjectGrouping newColumnGroup = model.getGUIIMatrix().getColumnGroupings().getCurrentGrouping();
        if (newColumnGroup != currentColumnGrouping) {
            // La agrupacion de columnas ha cambiado
            currentColumnGrouping = newColumnGroup;
            columns.setRestrictionGroup(currentColumnGrouping);
            columns.setIVector(new IVector());
            changed = true;
        }
        // Repaints only when at least one grouping was replaced.
        if (changed)
            repaint();
    }

    // Metodo de la interfaz Observer
    public void update(Observable observable, Object arg) {
        // Si cambio el modelo, reinicio las agrupaciones
        if (observable == model)
            resetGroupings();
        else if (observable == model.getSimilarityManager()) {
            // Unlike resetGroupings, which sets similarity on both tabs, a similarity notification
            // updates only the tabs created as orderable.
            if (rows.getOrderable())
                rows.setSimilarity(model.getISimilarity(true));
            if (columns.getOrderable())
                columns.setSimilarity(model.getISimilarity(false));
        }
    }


    protected IVector getColumns() {
        return columns.getIVector();
    }

    protected IVector getRows() {
        return rows.getIVector();
    }

    /**
     * Appends to the existing column vector, whereas setColumns replaces it.
     */
    protected void addColumns(IVector<IObject> addedColumns) {
        columns.addIVector(addedColumns);
    }

    protected void addRows(IVector<IObject> addedRows) {
        rows.addIVector(addedRows);
    }

    protected void setColumns(IVector<IObject> newColumns) {
        columns.setIVector(newColumns);
    }

    protected void setRows(IVector<IObject> newRows) {
        rows.setIVector(newRows);
    }


    public void paintComponent(Graphics g) {
        super.paintComponent(g);
    }
}
