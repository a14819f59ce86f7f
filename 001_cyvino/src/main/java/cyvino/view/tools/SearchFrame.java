package cyvino.view.tools;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.ISimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorString;
import cyvino.view.GUIIMatrix;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.selector.SelectorFrame;
import cyvino.view.util.AlternatingButton;
import cyvino.view.util.SmallButton;
import cyvino.view.vector.IVectorPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * This class implements the searching capabilites:
 * Search for documents similar to given query features;
 * Show found documents.
 */
public class SearchFrame
        extends JFrame
        implements ActionListener {
    /**
     * This counter is shared by every SearchFrame, so each applied grouping gets a distinct name:
     * "Search Grouping 1", then "Search Grouping 2", and so on.
     */
    private static int searchNumber = 1;

    // Preferred size of this entire frame, and of possible components inside it
    public Dimension SEARCHPANELS_PREFERRED_SIZE = new Dimension(350, 600);
    public Dimension SEARCHFRAME_PREFERRED_SIZE = new Dimension(1050, 600);

    // Main links
    private CyvinoModel model;
    private CyvinoView view;

    // The main panel added to this
    private JPanel framePanel;

    // The panel containing query rows and/or columns
    private RowColumnPanel searchPanel;

    // Text box where the user can type rows or columns
    private JTextField searchTextField;
    private SmallButton addRowsB, addColsB,
            setRowsB, setColsB;

    // The panel receiving the result
    private RowColumnPanel resultPanel;
    private SmallButton searchB;

    // panel where the new grouping is made
    private JPanel usePanel;
    private SmallButton groupingApplyB = new SmallButton("Apply");
    // combo boxes for configuring such a grouping
    String[] rowOrColumnStrings = {"Rows", "Columns"};
    JComboBox rowOrColumnBox = new JComboBox(rowOrColumnStrings);
    String[] queryOrResultStrings = {"Result", "Query"};
    JComboBox queryOrResultBox = new JComboBox(queryOrResultStrings);
    String[] oneOrTwoStrings = {"One Cluster", "Two Clusters"};
    JComboBox oneOrTwoBox = new JComboBox(oneOrTwoStrings);
    String[] shownOrColorStrings = {"Shown", "Color"};
    JComboBox shownOrColorBox = new JComboBox(shownOrColorStrings);


    private AlternatingButton rowsOrColumns;
    private SmallButton apply, cancel, load, save, fromIOToStrings, fromStringsToIO, stoplistToIO;

    IVectorPanel<IVectorString> stringsPanel;
    IVectorPanel<IObject> iobjectsPanel;

    // For saving files
    private JFileChooser fileChooser;
    private String fileChooserPath = "";

    // Constructor
    public SearchFrame(CyvinoModel model, CyvinoView view) {
        super("Search");

        this.model = model;
        this.view = view;

        // Without a view, a model or a matrix the frame is disposed before any panel is built, and
        // its panel fields stay null.
        if ((view == null) || (model == null) || (model.getIMatrix() == null)) {
            dispose();
            return;
        }

        // Set my file chooser
        setFileChooser();
        // Open this frame
        setVisible(true);
        setPreferredSize(SEARCHFRAME_PREFERRED_SIZE);
        // Crear el panel donde se ponen los demas paneles
        framePanel = new JPanel();
        framePanel.setPreferredSize(SEARCHFRAME_PREFERRED_SIZE);
        add(framePanel);

        putAll();

        pack();
    }

    /**
     * The chooser opens in the directory held by the "Result Path" property.
     */
    private void setFileChooser() {
        // Start in the result path
        fileChooserPath = (String) model.getPropertyValue("Result Path");

        fileChooser = new JFileChooser(fileChooserPath);
        fileChooser.setFileFilter(new FileFilter() {
            /**
             * Return a description of this filter
             */
            public String getDescription() {
                return "txt files";
            }

            /**
             * Accepts directories and .txt files
             *
             * @param f
             */
            public boolean accept(File f) {
                // Si es un directorio, siempre acepto
                if (f.isDirectory())
                    return true;

                // si no es un directorio, debe terer extension .txt
                int i = f.getName().indexOf(".txt");
                // Only names whose first ".txt" ends the name are accepted. For "notes.txt", i = 5
                // and l = 9, and 5 == 9 - 4.
                int l = f.getName().length();
                return ((i != -1) && (i == l - 4));
            }
        });
    }

    public void putAll() {
        // Remuevo el contenido
        framePanel.removeAll();
        getContentPane();
        // Le asigno BoxLayout horizontal
        framePanel.setLayout(new BoxLayout(framePanel, BoxLayout.X_AXIS));
        // Creo los paneles de consulta, resultado y agrupacion
        JPanel hwPanel = constructLeftPanel();
        framePanel.add(hwPanel);
        JPanel ssPanel = constructMiddlePanel();
        framePanel.add(ssPanel);

        JPanel groupingPanel = constructRightPanel();
        framePanel.add(groupingPanel);

        // re-pintar
        framePanel.revalidate();
        framePanel.repaint();
        repaint();
    }

    private JPanel constructLeftPanel() {
        // Lo qeu retornare es un Panel vertical
        JPanel p = new JPanel();
        p.setPreferredSize(SEARCHPANELS_PREFERRED_SIZE);

        // Para que los hijos se ordenen verticalmente
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

        // Generar el campo de la informacion deseada
        searchTextField = new JTextField();
        // This sample text only sets the size: the search field gets its width and twice its
        // height.
        JTextField aux = new JTextField("Set Rows   Set Columns                          jjyg");
        // Fields => dos lineas
        int fieldHeight = (int) (2.0 * aux.getPreferredSize().getHeight());
        // pongo todo el ancho que necesite
        int fieldWidth = (int) aux.getPreferredSize().getWidth();
        Dimension fieldSize = new Dimension(fieldWidth, fieldHeight);
        searchTextField.setPreferredSize(fieldSize);
        searchTextField.setMaximumSize(fieldSize);
        searchTextField.setMinimumSize(fieldSize);
        // registro como ActionListener
        searchTextField.addActionListener(this);

        p.add(searchTextField);

        // y debajo de estos dos botones
        JPanel auxPanel = new JPanel();
        // para ordenar verticalmente
        auxPanel.setLayout(new BoxLayout(auxPanel, BoxLayout.Y_AXIS));
        // horizontalmente uno junto al otro
        JPanel auxPanel2 = new JPanel();
        auxPanel2.setLayout(new BoxLayout(auxPanel2, BoxLayout.X_AXIS));
        addRowsB = new SmallButton("Add Rows");

        addRowsB.addActionListener(this);
        auxPanel2.add(addRowsB);
        // el segundo
        addColsB = new SmallButton("Add Columns");
        auxPanel2.add(addColsB);
        addColsB.addActionListener(this);

        // agrego la fila de botones
        auxPanel.add(auxPanel2);

        auxPanel2 = new JPanel();
        auxPanel2.setLayout(new BoxLayout(auxPanel2, BoxLayout.X_AXIS));
        setRowsB = new SmallButton("Set Rows");
        auxPanel2.add(setRowsB);
        setRowsB.addActionListener(this);
        // el segundo
        setColsB = new SmallButton("Set Columns");
        auxPanel2.add(setColsB);
        setColsB.addActionListener(this);

        // agrego la fila de botones
        auxPanel.add(auxPanel2);

        p.add(auxPanel);


        // The query panel is selectable, fileable and orderable.
        searchPanel = new RowColumnPanel(model, view, true, true, true);
        p.add(searchPanel);
        p.setBorder(new TitledBorder("Query"));

        return p;
    }


    private JPanel constructMiddlePanel() {
        JPanel p = new JPanel();
        p.setPreferredSize(SEARCHPANELS_PREFERRED_SIZE);

        // Para que los hijos se ordenen verticalmente
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

        // La parte de arriba tiene el boton de busqueda
        JPanel up = new JPanel();

        searchB = new SmallButton("Search");
        searchB.addActionListener(this);
        up.add(searchB);

        up.setBorder(new TitledBorder("Search"));
        // agrego el panel "up" arriba del panel de resultados
        p.add(up);

        resultPanel = new RowColumnPanel(model, view, true, true, true);
        resultPanel.setBorder(new TitledBorder("Result"));
        p.add(resultPanel);

        p.add(Box.createVerticalGlue());
        return p;
    }


    /** Constructs a right panel that makes possible to select the clustered elements:
     * their type, their extent in cluster1 on cluster2. The produced grouping is ready to be
     * used to group the center of the matrix.
     */
    private JPanel constructRightPanel() {
        JPanel p = new JPanel();
        p.setPreferredSize(SEARCHPANELS_PREFERRED_SIZE);

        // Para que los hijos se ordenen verticalmente
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        // FlowLayout.LEFT is 0, so this gives an X alignment of 0.0, which is left alignment
        // inside the vertical box.
        p.setAlignmentX(FlowLayout.LEFT);

        // All four combo boxes take this box's preferred size, so they stack at one fixed width.
        Dimension bSize = oneOrTwoBox.getPreferredSize();

        rowOrColumnBox.setPreferredSize(bSize);
        rowOrColumnBox.setMaximumSize(bSize);
        rowOrColumnBox.setMinimumSize(bSize);
        queryOrResultBox.setPreferredSize(bSize);
        queryOrResultBox.setMaximumSize(bSize);
        queryOrResultBox.setMinimumSize(bSize);
        oneOrTwoBox.setPreferredSize(bSize);
        oneOrTwoBox.setMaximumSize(bSize);
        oneOrTwoBox.setMinimumSize(bSize);
        shownOrColorBox.setPreferredSize(bSize);
        shownOrColorBox.setMaximumSize(bSize);
        shownOrColorBox.setMinimumSize(bSize);

        p.add(rowOrColumnBox);
        p.add(queryOrResultBox);
        p.add(oneOrTwoBox);
        p.add(shownOrColorBox);
        rowOrColumnBox.setAlignmentX(FlowLayout.LEFT);
        queryOrResultBox.setAlignmentX(FlowLayout.LEFT);
        oneOrTwoBox.setAlignmentX(FlowLayout.LEFT);
        shownOrColorBox.setAlignmentX(FlowLayout.LEFT);

        p.add(groupingApplyB);
        groupingApplyB.setAlignmentX(FlowLayout.LEFT);
        groupingApplyB.addActionListener(this);

        p.setBorder(new TitledBorder("Grouping"));
        return p;

    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() instanceof JButton) {
            JButton b = (JButton) ae.getSource();
            // Both searches read only the query panel. Result rows are found from the query
            // columns, and result columns from the query rows.
            if (b == searchB) {
                // Do the searches
                search(true);
                search(false);
            } else if (b == addRowsB) {
                // The Add buttons merge the parsed objects into the query panel, while the Set
                // buttons replace what it held.
                IVector rowsVector = parseText(searchTextField.getText(), true);
                searchPanel.addRows(rowsVector);
            } else if (b == addColsB) {
                IVector columnsVector = parseText(searchTextField.getText(), false);
                searchPanel.addColumns(columnsVector);
            } else if (b == setRowsB) {
                IVector rowsVector = parseText(searchTextField.getText(), true);
                searchPanel.setRows(rowsVector);
            } else if (b == setColsB) {
                IVector columnsVector = parseText(searchTextField.getText(), false);
                searchPanel.setColumns(columnsVector);
            } else if (b == groupingApplyB) {
                System.out.println("groupingApplyB");

                boolean rowsFlag = true; // rows=true, columns=false
                // Each flag is decoded by comparing against the exact labels in the string arrays
                // above, so those labels and these literals must change together.
                if (((String)rowOrColumnBox.getSelectedItem()).equals("Columns")) {
                    rowsFlag = false;
                }
                // true for query
                boolean queryFlag = true;
                if (((String)queryOrResultBox.getSelectedItem()).equals("Result")) {
                    queryFlag = false;
                }
                boolean oneClusterFlag = true;
                if (((String)oneOrTwoBox.getSelectedItem()).equals("Two Clusters")) {
                    oneClusterFlag = false;
                }
                boolean shownFlag = true;
                if (((String)shownOrColorBox.getSelectedItem()).equals("Color")) {
                    shownFlag = false;
                }

                // Pick the rows or columns of the result or the query panel
                IVector ivec = resultPanel.getColumns();
                if (rowsFlag == true) {
                    ivec = resultPanel.getRows();
                }

                if (queryFlag == true) {
                    ivec = searchPanel.getColumns();
                    if (rowsFlag == true) {
                        ivec = searchPanel.getRows();
                    }
                }

                // Building new search grouping
                IObjectGrouping grouping = new IObjectGrouping("Search Grouping " + searchNumber);
                searchNumber ++;
                IObjectGroup group = new IObjectGroup("Search Group");
                group.addAll(ivec);
                System.out.println("ivec: " + ivec.size());
                System.out.println("group: " + group.numberOfIObjects());

                grouping.add(group);
                // Two clusters: also a group with the rest of the selected group
                if (oneClusterFlag == false) {
                    // Configuring rest of this matrix
                    SelectorFrame sf = model.getSelectorFrame();
                    // For two clusters, the second group is the selector's selected row or column
                    // group minus the picked objects.
                    IObjectGroup rests = sf.getSelectedRowGroup();
                    if (rowsFlag == false) {
                        rests = sf.getSelectedColumnGroup();
                    }
                    IObjectGroup restsgroup = new IObjectGroup("Rest Group");
                    restsgroup.addAll(rests.getIVector());
                    restsgroup.remove(ivec);
                    grouping.add(restsgroup);
                }

                // Now: searchGrouping: put in this matrix's gui groupings
                GUIIMatrix im = model.getGUIIMatrix();
                // "Shown" replaces the current grouping of that axis. "Color" adds the grouping
                // and presents it as a coloring.
                if (shownFlag == true) {
                    // Shown grouping
                    im.getGroupings(rowsFlag).setGrouping(grouping);
                    view.getGroupingManager(rowsFlag).putNewGrouping(grouping);
                } else {
                    im.getGroupings(rowsFlag).addGrouping(grouping);
                    view.getGroupingManager(rowsFlag).putNewGroupingAsColoring(grouping);
                }
                // The image, the matrix borders and the overview are all refreshed before the
                // model is updated.
                view.resetImage();
                view.validateIMatrixBorders();
                view.forceChange();
                view.getOverview().forceChange();
                model.update();
            }
        }
    }

    /** Performs a search:
     * If rows=true, then "searchPanel" columns are used as features to locate the rows "most similar" to them;
     * If rows=false, then "searchPanel" rows are used as features to locate the columns "most similar" to them.
     * @param rows
     */
    private void search(boolean rows) {
        IMatrix im = model.getIMatrix();
        // for now: whole restricted IObject set
        SelectorFrame sf = model.getSelectorFrame();
        // Candidates are limited to the selector's selected group on the searched axis.
        IObjectGroup restGroup = sf.getSelectedRowGroup();
        if (rows == false) {
            restGroup = sf.getSelectedColumnGroup();
        }

        // Query IObjects:
        IVector searchIVector = searchPanel.getColumns();
        if (rows == false) {
            searchIVector = searchPanel.getRows();
        }

        // Construct universe of IObjects: the other IObjects of the cells of each query IObject
        Vector universeVector = new Vector();
        // An object is added once for each query object it shares a cell with, so it can appear
        // more than once.
        Vector ioVector = searchIVector.getUnorderedVector();
        // An empty query leaves the universe empty, and the result becomes an empty IVector.
        for (int i = 0; i < ioVector.size(); i++) {
            IObject io = (IObject)ioVector.get(i);
            // io is column (meaning rows is true) ==> get rows
            Vector cells = im.getCellsWithIObjectRestrictedToGroup(io, restGroup);
            // Get the other IObject of each cell and add them to universe
            for (int j = 0; j < cells.size(); j++) {
                IObject other = ((IMatrixCell)cells.get(j)).getOtherIObject(io);
                universeVector.add(other);
            }
        }

        // Compute similarity now
        ISimilarity sim = model.getISimilarity(rows);
        // Results are computed only for a SparseISimilarity. For any other similarity the result
        // panel is not touched.
        if (sim instanceof SparseISimilarity) {
            // Compute similarity with the sparse representation
            SparseISimilarity svdISim = (SparseISimilarity)sim;
            IVector<IObject> resultIVector = new IVector();

            for (int j = 0; j < universeVector.size(); j++) {
                // Get the object
                IObject target = (IObject)universeVector.get(j);
                // Compute similarity of its representation with the whole query
                float similarity = svdISim.sim(searchIVector, svdISim.getRepresentation(target));
                resultIVector.add(target, similarity);
            }
            if (rows == true) {
                resultPanel.setRows(resultIVector);
            } else {
                resultPanel.setColumns(resultIVector);
            }
        }
    }

    /** Parse the text in textfield to extract rows (or columns) of the selected group:
     * words matching an IObject name, and words starting with "[" used as patterns
     */
    private IVector<IObject> parseText(String alltext, boolean rows) {
        model.getIMatrix().getColumnIObjectSet();

        SelectorFrame sf = model.getSelectorFrame();
        IObjectGroup restGroup = sf.getSelectedRowGroup();
        if (rows == false) {
            restGroup = sf.getSelectedColumnGroup();
        }

        // Hasharlas en un hashmap
        HashMap hashIOs = new HashMap();
        // Names map to IObjects. If two objects share a name, the later one in getOrdered() is the
        // one found.
        Vector iobjectsV = restGroup.getOrdered();
        for (int i = 0; i < iobjectsV.size(); i++) {
            IObject io = (IObject)iobjectsV.get(i);
            hashIOs.put(io.getString(), io);
        }

        IObject iobj;
        // IObjects in RestGroup, belonging to the searched IVector
        IVector<IObject> ivec = new IVector();
        // Tokens are split on single spaces. An exact name match is used before pattern matching,
        // even when the name starts with "[".
        String[] atstrings = alltext.split(" ");
        for (int i = 0; i < atstrings.length; i++) {
            iobj = (IObject)hashIOs.get(atstrings[i]);
            if (iobj != null) {
                // Every match gets weight 1.0. An object that is both named and matched by a
                // pattern is added again.
                ivec.add(iobj, 1.0F);
            }
            else if (atstrings[i].startsWith("[")) {
                // A token starting with "[" is a regular expression that must match the whole
                // name. For example, "[ab].*" picks every name starting with a or b. An invalid
                // pattern throws PatternSyntaxException.
                for (int j = 0; j < iobjectsV.size(); j++) {
                    IObject obj = (IObject)iobjectsV.get(j);
                    if (Pattern.matches(atstrings[i], obj.getString())) {
                        ivec.add(obj, 1.0F);
                    }
                }
            }

        }
        return ivec;
    }

    /** method to display a message
     *
     * @param title
     * @param message
     */
    private void showMessage(String title, String message) {
        JOptionPane.showMessageDialog(this, message, title,
                JOptionPane.INFORMATION_MESSAGE);
    }


    public void paint(Graphics g) {
        super.paint(g);
    }

}
