/*
 * Builds the application's menu bar and turns each menu choice into a call on the model, the main
 * window's session panel or the toolbar controller. The constructor creates three reusable file
 * choosers, then six top-level menus whose items all register this bar as their listener.
 * actionPerformed identifies the chosen item by its label text and walks one if-else chain to the
 * matching action. File actions show a chooser and act only when the user approves. Mode and grid
 * items are passed to the toolbar controller, so the toolbar's toggle buttons and the view's mouse
 * state change exactly as if the button itself were clicked.
 */
package cyvino.view.menu;

import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import mro.util.TracePrinter;

public class Menu extends JMenuBar implements ActionListener
{
    private MainWindow mainWindow;
    private CyvinoModel cyvinoModel;

    private static final String FILE = "File";
    private static final String OPENMATRIXFILE = "Open IMatrix File";
    private static final String SAVEMATRIXFILE = "Save IMatrix File";
    private static final String OPENTOKENFILETEXTWORD = "Open Token File";
    private static final String OPENRIFILE = "Open Random Index File";
    private static final String OPENDIRTEXTWORD = "Open Directory for Text-Word";
    private static final String OPENDIRWORDWORD = "Open Directory for Word-Word";
    private static final String SAVEMATRIXPICTURE = "Save IMatrix Picture";
    private static final String PROPERTIES = "Cyvino Properties";
    private static final String EXIT = "Exit";
    
    private static final String IMAGE = "Image";
    private static final String COLOURING = "Colouring";
    private static final String GRIDCOLUMN = "Toggle Column Grid";
    private static final String GRIDROW = "Toggle Row Grid";
    private static final String GUIDE = "Toggle Guide";
    private static final String REMOVE_COLUMNS = "Remove Columns";
    private static final String REMOVE_ROWS = "Remove Rows";
    private static final String PIXELSELECTION = "Pixel Selection";
    private static final String MOVE = "Drag";
    private static final String ZOOMSELECTION = "Zoom Selection";
    private static final String RESET = "Reset zoom";
    
    private static final String WINDOWS = "Views";
    private static final String TOOLBARONOFF = "Toolbar On/Off";
    private static final String GROUPINGPANELONOFF = "Grouping Panel On/Off";
    private static final String OVERVIEWONOFF = "Overview On/Off";
    private static final String PIXELINFOONOFF = "Pixel View On/Off";
    private static final String SELECTORONOFF = "Selection View On/Off";
    private static final String MOUSEPOINTERINFO = "Mouse Pointer Info On/Off";
    private static final String SIMILARITYONOFF = "Similarity View On/Off";
    
    private static final String TOOLS = "Tools";
    private static final String INVERTMATRIX = "Transpose Matrix";
    private static final String PURGEMATRIX = "Purge Matrix";
    private static final String EVALUATION = "Evaluation";
    private static final String MATRIXSUMMARY = "Matrix Summary";
    private static final String EXPORTTEXT = "Export to Text";
    private static final String STOPLIST = "Stoplist";
    private static final String SEARCH = "Search";
    
    private static final String ALGORITHMS = "Algorithms";
    private static final String CLUSTERINGALGORITHMS = "Clustering Algorithms";
    private static final String SORTER = "Cluster Sorter";
    private static final String FILTERMATRIX = "Filter Matrix";
    private static final String WEIGHTMATRIX = "Weight Matrix";
    private static final String DESCRIPTION = "Description";
    private static final String REDUCTION = "Reduction";
    
    private static final String HELP = "Help";
    private static final String ABOUT = "About";
    private static final String MANUAL = "Manual";
    
    /**
     * Receives mode and grid requests so they take the same path as toolbar clicks; it must
     * already have its toolbar view set, since menuClick forwards to that view.
     */
    private ToolbarController toolbarController;

    private CyvinoView cyvinoView;
    private JFileChooser fileChooser;
    private JFileChooser directoryChooser;
    private JFileChooser imgFileChooser;
    /**
     * Reused for two properties in turn: first the matrix file path that seeds the XML and
     * directory choosers, then the result path that seeds the image chooser.
     */
    private String fileChooserPath = "";
    private boolean printOn = true;
    private TracePrinter tp = new TracePrinter(printOn);

    public Menu(MainWindow mainWindow, CyvinoModel cyvinoModel,
            ToolbarController toolbarController, CyvinoView ginfomatView)
    {
		super();

		this.toolbarController = toolbarController;
		// The constructor's view argument is stored as cyvinoView and is used only by the
		// token-file branch, to force a refresh after opening.
		cyvinoView = ginfomatView;
		this.cyvinoModel = cyvinoModel;
		this.mainWindow = mainWindow;

		// The property value is cast to String, so a property of another type fails here with
		// ClassCastException while the menu bar is being built.
		fileChooserPath = (String) this.cyvinoModel
				.getPropertyValue("Matrix File Path");
		fileChooser = new JFileChooser(fileChooserPath);

		// Directories are accepted so the user can still navigate into folders; plain files are
		// shown only when their name ends in the lowercase extension.
		fileChooser.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return "XML files";
			}

			@Override
			public boolean accept(File f) {
				if (f.isDirectory())
					return true;
				// Uses the first occurrence of the extension: "a.xml" gives i = 1 and n - 4 = 1,
				// so it is shown. "a.xml.bak" gives i = 1 but n - 4 = 5, so it is hidden, and
				// "A.XML" gives -1, so it is hidden too.
				int i = f.getName().indexOf(".xml");
				int n = f.getName().length();
				return i != -1 && i == n - 4;
			}
		});

		// Shares the starting folder with the XML chooser but lets only folders be picked;
		// removing the accept-all filter leaves the folder-only view as the sole choice.
		directoryChooser = new JFileChooser(fileChooserPath);
		directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		directoryChooser.setAcceptAllFileFilterUsed(false);

		// This reassignment must come after both choosers above are created; moving it earlier
		// would start them in the result folder instead.
		fileChooserPath = (String) this.cyvinoModel
				.getPropertyValue("Result Path");
		imgFileChooser = new JFileChooser(fileChooserPath);
		// Same end-of-name test as the XML filter with a four-character extension, so "m.png" (i =
		// 1, n - 4 = 1) passes and "m.png.txt" does not.
		imgFileChooser.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return "PNG files";
			}

			@Override
			public boolean accept(File f) {
				if (f.isDirectory())
					return true;
				int i = f.getName().indexOf(".png");
				int n = f.getName().length();
				return i != -1 && i == n - 4;
			}
		});

		//
		// FILEMENU
		//

		JMenu fileMenu = new JMenu(FILE);
		fileMenu.setMnemonic(KeyEvent.VK_F);
		add(fileMenu);

		// The label string is also the key actionPerformed matches on, so renaming a constant
		// changes both what the user sees and which branch runs; labels must stay unique across
		// the whole bar.
		JMenuItem menuItem1 = new JMenuItem(OPENMATRIXFILE, KeyEvent.VK_O);
		menuItem1.addActionListener(this);
		fileMenu.add(menuItem1);

		JMenuItem menuItem2 = new JMenuItem(SAVEMATRIXFILE, KeyEvent.VK_O);
		menuItem2.addActionListener(this);
		fileMenu.add(menuItem2);

		fileMenu.addSeparator();

		JMenuItem menuItem3 = new JMenuItem(OPENTOKENFILETEXTWORD,
				KeyEvent.VK_O);
		menuItem3.addActionListener(this);
		fileMenu.add(menuItem3);

		fileMenu.addSeparator();

		// The submenu itself has no listener; only its three items fire actions.
		JMenu other = new JMenu("Other");

		JMenuItem menuItem4 = new JMenuItem(OPENDIRTEXTWORD, KeyEvent.VK_O);
		menuItem4.addActionListener(this);
		other.add(menuItem4);

		JMenuItem menuItem5 = new JMenuItem(OPENDIRWORDWORD, KeyEvent.VK_O);
		menuItem5.addActionListener(this);
		other.add(menuItem5);

		JMenuItem menuItem6 = new JMenuItem(OPENRIFILE, KeyEvent.VK_O);
		menuItem6.addActionListener(this);
		other.add(menuItem6);

		fileMenu.add(other);

		fileMenu.addSeparator();

		JMenuItem menuItem7 = new JMenuItem(SAVEMATRIXPICTURE, KeyEvent.VK_P);
		menuItem7.addActionListener(this);
		fileMenu.add(menuItem7);

		fileMenu.addSeparator();

		JMenuItem menuItem8 = new JMenuItem(PROPERTIES, KeyEvent.VK_P);
		menuItem8.addActionListener(this);
		fileMenu.add(menuItem8);

		fileMenu.addSeparator();

		JMenuItem menuItem = new JMenuItem(EXIT, KeyEvent.VK_X);
		menuItem.addActionListener(this);
		fileMenu.add(menuItem);

		//
		// IMAGEMENU
		//

		JMenu imageMenu = new JMenu(IMAGE);
		imageMenu.setMnemonic(KeyEvent.VK_I);
		add(imageMenu);

		// Drawing

		JMenuItem menuItem9 = new JMenuItem(PIXELSELECTION, KeyEvent.VK_M);
		// Mode items do not set the mouse state directly: actionPerformed hands them to the
		// toolbar controller so the toolbar toggle buttons stay in step with the menu.
		menuItem9.addActionListener(this);
		imageMenu.add(menuItem9);

		JMenuItem menuItem10 = new JMenuItem(MOVE, KeyEvent.VK_M);
		menuItem10.addActionListener(this);
		imageMenu.add(menuItem10);

		JMenuItem menuItem11 = new JMenuItem(ZOOMSELECTION, KeyEvent.VK_S);
		menuItem11.addActionListener(this);
		imageMenu.add(menuItem11);

		JMenuItem menuItem12 = new JMenuItem(REMOVE_COLUMNS, KeyEvent.VK_E);
		menuItem12.addActionListener(this);
		imageMenu.add(menuItem12);
		
		JMenuItem menuItem13 = new JMenuItem(REMOVE_ROWS, KeyEvent.VK_M);
		menuItem13.addActionListener(this);
		imageMenu.add(menuItem13);
		
		imageMenu.addSeparator();

		// Grids

		JMenuItem menuItem14 = new JMenuItem(GRIDCOLUMN, KeyEvent.VK_W);
		// Grid items are also routed through the toolbar, where the grid buttons toggle the column
		// or row grid rather than a mouse mode.
		menuItem14.addActionListener(this);
		imageMenu.add(menuItem14);

		JMenuItem menuItem15 = new JMenuItem(GRIDROW, KeyEvent.VK_D);
		menuItem15.addActionListener(this);
		imageMenu.add(menuItem15);

		imageMenu.addSeparator();
		
		// The guide toggle and the zoom reset bypass the toolbar; actionPerformed calls the model
		// directly for both.
		JMenuItem menuItem16 = new JMenuItem(GUIDE, KeyEvent.VK_S);
		menuItem16.addActionListener(this);
		imageMenu.add(menuItem16);

		JMenuItem menuItem17 = new JMenuItem(RESET, KeyEvent.VK_R);
		menuItem17.addActionListener(this);
		imageMenu.add(menuItem17);

		//
		// WINDOWSMENU
		//

		JMenu windows = new JMenu(WINDOWS);
		windows.setMnemonic(KeyEvent.VK_I);
		add(windows);

		// In this menu the pixel, selection and similarity items toggle frames through the model,
		// while the other four toggle parts of the main window's session panel.
		JMenuItem menuItem18 = new JMenuItem(PIXELINFOONOFF, KeyEvent.VK_T);
		menuItem18.addActionListener(this);
		windows.add(menuItem18);
		
		JMenuItem menuItem19 = new JMenuItem(SELECTORONOFF, KeyEvent.VK_T);
		menuItem19.addActionListener(this);
		windows.add(menuItem19);
		
		JMenuItem menuItem20 = new JMenuItem(SIMILARITYONOFF, KeyEvent.VK_T);
		menuItem20.addActionListener(this);
		windows.add(menuItem20);
		
		JMenuItem menuItem21 = new JMenuItem(OVERVIEWONOFF, KeyEvent.VK_T);
		menuItem21.addActionListener(this);
		windows.add(menuItem21);
		
		JMenuItem menuItem22 = new JMenuItem(GROUPINGPANELONOFF, KeyEvent.VK_T);
		menuItem22.addActionListener(this);
		windows.add(menuItem22);
		
		JMenuItem menuItem23 = new JMenuItem(TOOLBARONOFF, KeyEvent.VK_T);
		menuItem23.addActionListener(this);
		windows.add(menuItem23);
		
		JMenuItem menuItem24 = new JMenuItem(MOUSEPOINTERINFO, KeyEvent.VK_T);
		menuItem24.addActionListener(this);
		windows.add(menuItem24);

		// TOOLSMENU
		//

		JMenu tools = new JMenu(TOOLS);
		tools.setMnemonic(KeyEvent.VK_H);
		add(tools);

		// Each tools item maps to a single model call with no arguments passed from here.
		JMenuItem menuItem25 = new JMenuItem(EVALUATION, KeyEvent.VK_A);
		menuItem25.addActionListener(this);
		tools.add(menuItem25);

		JMenuItem menuItem26 = new JMenuItem(MATRIXSUMMARY, KeyEvent.VK_A);
		menuItem26.addActionListener(this);
		tools.add(menuItem26);
		
		JMenuItem menuItem27 = new JMenuItem(EXPORTTEXT, KeyEvent.VK_A);
		menuItem27.addActionListener(this);
		tools.add(menuItem27);

		JMenuItem menuItem28 = new JMenuItem(SEARCH, KeyEvent.VK_A);
		menuItem28.addActionListener(this);
		tools.add(menuItem28);
		
		JMenuItem menuItem29 = new JMenuItem(STOPLIST, KeyEvent.VK_A);
		menuItem29.addActionListener(this);
		tools.add(menuItem29);
		
		JMenuItem menuItem30 = new JMenuItem(INVERTMATRIX, KeyEvent.VK_A);
		menuItem30.addActionListener(this);
		tools.add(menuItem30);
		
		JMenuItem menuItem31 = new JMenuItem(PURGEMATRIX, KeyEvent.VK_A);
		menuItem31.addActionListener(this);
		tools.add(menuItem31);

		// ALGORITHMSMENU
		//

		JMenu algorithms = new JMenu(ALGORITHMS);
		algorithms.setMnemonic(KeyEvent.VK_H);
		add(algorithms);

		JMenuItem menuItem32 = new JMenuItem(CLUSTERINGALGORITHMS, KeyEvent.VK_A);
		menuItem32.addActionListener(this);
		algorithms.add(menuItem32);

		JMenuItem menuItem33 = new JMenuItem(FILTERMATRIX, KeyEvent.VK_A);
		menuItem33.addActionListener(this);
		algorithms.add(menuItem33);

		JMenuItem menuItem34 = new JMenuItem(WEIGHTMATRIX, KeyEvent.VK_A);
		menuItem34.addActionListener(this);
		algorithms.add(menuItem34);
		
		JMenuItem menuItem35 = new JMenuItem(SORTER, KeyEvent.VK_A);
		menuItem35.addActionListener(this);
		algorithms.add(menuItem35);
		
		JMenuItem menuItem36 = new JMenuItem(DESCRIPTION, KeyEvent.VK_A);
		menuItem36.addActionListener(this);
		algorithms.add(menuItem36);
		
		JMenuItem menuItem37 = new JMenuItem(REDUCTION, KeyEvent.VK_A);
		menuItem37.addActionListener(this);
		algorithms.add(menuItem37);

		// HELPMENU
		//

		JMenu about = new JMenu(HELP);
		about.setMnemonic(KeyEvent.VK_H);
		add(about);

		// Both help items only show a fixed message dialog; nothing else is read or changed.
		JMenuItem menuItem38 = new JMenuItem(ABOUT, KeyEvent.VK_A);
		menuItem38.addActionListener(this);
		about.add(menuItem38);

		JMenuItem menuItem39 = new JMenuItem(MANUAL, KeyEvent.VK_M);
		menuItem39.addActionListener(this);
		about.add(menuItem39);
    }
	
	/**
	 * When menu items are activated the method takes care of it.
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {
		// The cast holds because the constructor attaches this listener only to JMenuItem objects;
		// attaching it to another component type would throw ClassCastException here.
		JMenuItem source = (JMenuItem)(e.getSource());	// the action source
		// Dispatch is by visible label: the first branch whose constant equals this text wins, and
		// text that matches nothing falls to the final error branch.
		String s = source.getText();									// the action name
		String message = "Menu action event detected.    Event source: "
				+ source.getText();
		tp.println(message);
	    
	    //
	    // Exit
	    //
	    
		if (s.equals(EXIT))
		{
			// Ends the program with every window, as the main frame's close button does.
			System.exit(0);
		}
		//
		// Handle when a MatrixFile is chosen
		//
		else if (s.equals(OPENTOKENFILETEXTWORD))
		{
			// The choosers are reused between actions, so the previous selection is replaced
			// before the dialog opens; the dialog is modal over the session panel and returns only
			// after the user closes it.
			fileChooser.setSelectedFile(new File(""));
			int state = fileChooser.showOpenDialog(mainWindow.getSessionPanel());
			// Cancel or error leaves everything unchanged; only an approved choice reaches the
			// model.
			if (state == JFileChooser.APPROVE_OPTION) {
				cyvinoModel.openTokenFileForTextWord(fileChooser.getSelectedFile());
				// Only this open action forces the view to refresh afterwards; the other open
				// actions make no view call from here.
				cyvinoView.forceChange();
				tp.println("Öppnat!!!");
			}
		}
		
		else if (s.equals(OPENMATRIXFILE)) {
			fileChooser.setSelectedFile(new File(""));
			int state = fileChooser.showOpenDialog(mainWindow.getSessionPanel());
			if (state == JFileChooser.APPROVE_OPTION) {
				cyvinoModel.openIMatrixFile(fileChooser.getSelectedFile());
				tp.println("Öppnat!!!");
			}
		}
		
		else if (s.equals(SAVEMATRIXFILE)) {
			fileChooser.setSelectedFile(new File(""));
			int state = fileChooser.showSaveDialog(mainWindow.getSessionPanel());
			if (state == JFileChooser.APPROVE_OPTION) {
				// The chosen file is passed as is; no .xml extension is added here, so the name
				// the user types decides the file name.
				cyvinoModel.saveIMatrixFile(fileChooser.getSelectedFile());
				tp.println("Sparat!!!");
			}
		}
		//
		// Handle when a Directory is chosen
		//
		else if (s.equals(OPENDIRTEXTWORD)) {
			// Both directory actions share the folder-only chooser and differ only in which model
			// method receives the folder.
			directoryChooser.setSelectedFile(new File(""));
			int state = directoryChooser.showOpenDialog(mainWindow.getSessionPanel());
			if (state == JFileChooser.APPROVE_OPTION) {
				cyvinoModel.openDirectoryTextWord(directoryChooser.getSelectedFile());
				tp.println("Opened!!!");
			}
		}
		
		else if (s.equals(OPENDIRWORDWORD)) {
			directoryChooser.setSelectedFile(new File(""));
			int state = directoryChooser.showOpenDialog(mainWindow
					.getSessionPanel());
			if (state == JFileChooser.APPROVE_OPTION) {
				cyvinoModel.openDirectoryWordWord(directoryChooser.getSelectedFile());
				tp.println("Opened!!!");
			}
		}
		
		else if (s.equals(OPENRIFILE)) {
			// The random index file is picked with the same XML-filtered chooser used for matrix
			// files.
			fileChooser.setSelectedFile(new File(""));
			int state = fileChooser.showOpenDialog(
					mainWindow.getSessionPanel());
			if (state == JFileChooser.APPROVE_OPTION) {
				cyvinoModel.openRIFile(fileChooser.getSelectedFile());
				tp.println("Opened!!!");
			}
		}
		
		//
		// savematrix picture
		//

		else if (s.equals(SAVEMATRIXPICTURE)) {
			
			imgFileChooser.setSelectedFile(new File(""));
			int state = imgFileChooser.showSaveDialog(mainWindow.getSessionPanel());

			// Same approve-only rule; the file name is traced before the model writes the image,
			// and no .png extension is appended here.
			if (state == JFileChooser.APPROVE_OPTION) {
				tp.println("SAVEMATRIXPICTURE!!!");
				tp.println(imgFileChooser.getSelectedFile().getName());
				cyvinoModel.saveIMatrixPicture(imgFileChooser.getSelectedFile());
			}
		}
		
		else if (s.equals(PROPERTIES)) {
			tp.println("Properties!!!");
			cyvinoModel.showProperties();
		}
		
		else if (s.equals(RESET)) {
			tp.println("Reset image position and zoom");
			cyvinoModel.resetImage();
		}

	    //
	    // PIXELSELECTION
	    //
		else if (s.equals(PIXELSELECTION)) {

			tp.println("Click the hand");
			// Has the same effect as clicking the toolbar toggle: the controller clicks the
			// button, the view releases any other pressed mode, and the mouse state is set from
			// the result.
			toolbarController.menuClick(ToolbarController.PIXELSELECTION);
		}
		else if (s.equals(MOVE)) {

			tp.println("Click the hand");
			// The menu label and the toolbar command are both "Drag", but the argument here is the
			// controller's HAND constant, which is the key the button map uses.
			toolbarController.menuClick(ToolbarController.HAND);
		}
	    //
	    // ZOOMSELECTION
	    //
		else if (s.equals(ZOOMSELECTION)) {
			tp.println("Click the zoomselection");
			toolbarController.menuClick(ToolbarController.ZOOMSELECTION);
		}
		else if (s.equals(GRIDCOLUMN)) {
			tp.println("Click the word grid");
			// The menu label "Toggle Column Grid" differs from the toolbar key "Column Grid", so
			// the controller constant must be passed, not s.
			toolbarController.menuClick(ToolbarController.GRIDCOLUMN);
		}
		else if (s.equals(GRIDROW)) {
			tp.println("Click the document grid");
			toolbarController.menuClick(ToolbarController.GRIDROW);
		}
		
		else if (s.equals(GUIDE)) {
			
			cyvinoModel.toggleGuide();
		}
		
		else if (s.equals(REMOVE_COLUMNS)) {
			// Removal modes are toggle buttons like the other modes, so choosing one releases
			// whichever mode was active.
			toolbarController.menuClick(ToolbarController.REMOVE_COLUMNS);
		}
		else if (s.equals(REMOVE_ROWS)) {
			toolbarController.menuClick(ToolbarController.REMOVE_ROWS);
		}
		
		else if (s.equals(TOOLBARONOFF)) {
			// These four toggles act on the session panel fetched from the main window on each
			// call.
			mainWindow.getSessionPanel().toggleToolbar();
		}
		
		else if (s.equals(GROUPINGPANELONOFF)) {
			mainWindow.getSessionPanel().toggleGroupingPanel();
		}
		
		else if (s.equals(PIXELINFOONOFF)) {
			cyvinoModel.togglePixelFrame();
		}
		
		else if (s.equals(SELECTORONOFF)) {
			cyvinoModel.toggleSelectorFrame();
		}
		
		else if (s.equals(SIMILARITYONOFF)) {
			cyvinoModel.toggleSimilarityFrame();
		}
		
		else if (s.equals(OVERVIEWONOFF)) {
			mainWindow.getSessionPanel().toggleOverview();
		}
		
		else if (s.equals(MOUSEPOINTERINFO)) {
			mainWindow.getSessionPanel().toggleMousePointerInfoPanel();
		}
		
	    //
	    // INVERTMATRIX
	    //
		else if (s.equals(INVERTMATRIX)) {

			tp.println("INVERT MATRIX");
			// The "Transpose Matrix" item calls invertMatrix; the label and the method name
			// differ, so trace this action by its constant.
			cyvinoModel.invertMatrix();
		}
		else if (s.equals(PURGEMATRIX)) {

			tp.println("PURGE MATRIX");
			cyvinoModel.purgeMatrix();
		}
		
		else if (s.equals(EVALUATION)) {

			tp.println("EVALUATION");
			cyvinoModel.evaluation();
		}
		
		else if (s.equals(MATRIXSUMMARY)) {

			tp.println("Matrix Summary");
			cyvinoModel.matrixSummary();
		}
		
		else if (s.equals(EXPORTTEXT)) {

			tp.println("Export to Text");
			cyvinoModel.exportText();
		}
		
		else if (s.equals(STOPLIST)) {

			tp.println("Stoplist");
			cyvinoModel.stoplist();
		}
		
		else if (s.equals(SEARCH)) {

			tp.println("Search");
			cyvinoModel.search();
		}

		else if (s.equals(CLUSTERINGALGORITHMS)) {
			cyvinoModel.cluster();
		}
		else if (s.equals(SORTER)) {

			tp.println("Cluster Sorter");
			cyvinoModel.sorter();
		}
		else if (s.equals(FILTERMATRIX)) {

			tp.println("FILTER MATRIX");
			cyvinoModel.filterMatrix();
		}
		else if (s.equals(WEIGHTMATRIX)) {

			tp.println("WEIGHT MATRIX");
			cyvinoModel.weightMatrix();
		}
		else if (s.equals(DESCRIPTION)) {

			tp.println("DESCRIPTION");
			cyvinoModel.description();
		}
		else if (s.equals(REDUCTION)) {

			tp.println("REDUCTION");
			cyvinoModel.reduction();
		}
	    //
	    // VIEW_ABOUT
	    //
		else if ( s.equals( ABOUT ) ) {
			// The dialog is centred on this menu bar and shows only fixed text.
			JOptionPane.showMessageDialog(this,
					"Cyvino  - A Vector Space Visualization Tool.\n" +
					"(version: 090729)\n\n" +
					"(C) 2009 Jane Doe, Example Lab",
					"About Cyvino",
					JOptionPane.INFORMATION_MESSAGE);
		}

	    //
	    // Handle manual
	    //
		else if ( s.equals( MANUAL ) ) {
			JOptionPane.showMessageDialog(this,
					"The manual is a pdf-document in the Cyvino directory.",
					"Cyvino Interface Manual",
					JOptionPane.INFORMATION_MESSAGE);
		}

		//
		// Error message
		//
		else {
			// Reached only when an item's label matches none of the constants above, for example
			// after a label constant is changed without updating its branch.
			System.err.println("Menu action not definied! " + source.getText());
		}
	}
}
