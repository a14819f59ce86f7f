/*
 * Holds the application's state as an Observable: the loaded matrix with its row and column
 * groupings, the settings properties, and the dialog windows opened from the main window. Each
 * open method follows the same sequence. It drops the current matrix and notifies observers so the
 * view clears, loads a new matrix from a reader, installs fresh row and column grouping managers
 * on the view, and notifies again. Most tool dialogs dispose their previous instance before a new
 * one is built, while the algorithm, pixel and selector frames are reused. The view must be set
 * with setView before any open, invert or image call, since those methods reach it directly.
 */
package cyvino.view;

import cyvino.bridges.jsdm.RIIO;
import cyvino.io.IMatrixIO;
import cyvino.io.IObjectGroupingIO;
import cyvino.io.textword.TextWordDirectoryReader;
import cyvino.io.textword.TokenFileTextWordIO;
import cyvino.io.wordword.WordWordDirectoryReader;
import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.Normalizer;
import cyvino.vectorspace.similarity.ISimilarity;
import cyvino.view.algorithms.AlgorithmFrame;
import cyvino.view.algorithms.DescriptionFrame;
import cyvino.view.algorithms.LabelFrame;
import cyvino.view.algorithms.MatrixFilterFrame;
import cyvino.view.algorithms.MatrixWeightingFrame;
import cyvino.view.algorithms.ReductionFrame;
import cyvino.view.grouping.settings.GroupingSettingsManager;
import cyvino.view.info.MousePointerInfoPanel;
import cyvino.view.pixel.PixelFrame;
import cyvino.view.selector.SelectorFrame;
import cyvino.view.similarity.SimilarityFrame;
import cyvino.view.similarity.SimilarityManager;
import cyvino.view.sorter.SorterFrame;
import cyvino.view.tools.EvaluationFrame;
import cyvino.view.tools.ExportTextFrame;
import cyvino.view.tools.MatrixSummaryFrame;
import cyvino.view.tools.SearchFrame;
import cyvino.view.tools.StoplistFrame;

import java.io.File;
import java.util.Observable;

import mro.util.CurrentClassGetter;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;

public class CyvinoModel extends Observable implements HasProperties
{
  
  
  private GUIIMatrix guimatrix;
  private MainWindow mainWindow;
  private CyvinoView view;
  private MousePointerInfoPanel mousePointerInfoPanel;

  private Properties properties;
  /**
   * Name of the settings file, looked for in the settings directory under the working directory.
   */
  private static String defaultSettingsFile = "CyvinoProperties.xml";
  private String settingsFile;
  
  private ProgressFrame progressFrame;
  //MainFrame dialogs
  private MatrixFilterFrame matrixFilterFrame;
  private MatrixWeightingFrame matrixWeightingFrame;
  private ReductionFrame reductionFrame;
  private DescriptionFrame descriptionFrame;
  private LabelFrame labelFrame;
  private EvaluationFrame evaluationFrame;
  private SorterFrame sorterFrame;
  
  public CyvinoModel(MainWindow mainWindow)
  {
    this.mainWindow = mainWindow;
    
    String sep = System.getProperty("file.separator");
    
    // For example, a user.dir of /home/u gives /home/u/settings/CyvinoProperties.xml.
    settingsFile = System.getProperty("user.dir") + sep +
                    "settings" + sep + defaultSettingsFile;
    // Must run after settingsFile is assigned, because getDefaultProperties loads from it.
    properties = getDefaultProperties();
    // The similarity frame is built eagerly here, so the null check in getISimilarity only matters
    // before this line; the toggle then flips its visibility once at startup.
    similarityFrame = new SimilarityFrame(this);
    toggleSimilarityFrame();
  }

  /**
   * Tries to load properties from settingsFile; on any exception, such as a missing or unreadable
   * file, the error is printed and the built-in fallback set is returned instead.
   */
  public Properties getDefaultProperties()
  {
    Properties props = null;
    try {
      props = Properties.load(settingsFile);
    }
    catch(Exception e) {
      System.out.println(e);
      e.printStackTrace();
      props = getFallbackProperties();
    }
    
    return props;
  }
  
  
  public Properties getFallbackProperties()
  {
    // The fallback holds three path settings relative to the working directory: matrix files,
    // results and icons.
    Properties props = new Properties("Cyvino Properties",
                                      CurrentClassGetter.getClassName());
    try {
      props.addProperty(new Property("Matrix File Path", "example/",
        "Location of Matrix Files."));
      props.addProperty(new Property("Result Path", "result/",
        "Where results are written."));
      props.addProperty(new Property("Icon Path", "icons/",
              "Location of menu icons."));
    }
    catch(PropertyNameConflictException e) {}
    return props;
  }
 
public Object getPropertyValue(String name){
  return properties.getPropertyValue(name);
}

public void setProperty(String name, Object val)
  throws PropertyNotFoundException
{
  properties.setProperty(name,val);
}

public Properties getProperties(){
  return properties;
}

public void setProperties(Properties p){
  properties = p;
}

/**
 * Widened to public so code outside this subclass can mark the model changed; Observable's
 * notifyObservers only reaches observers while the changed flag is set.
 */
public void setChanged(){
  super.setChanged();
}
  
  
  
  public boolean hasIMatrix()
  {
    return guimatrix != null;
  }
  
  /**
   * Returns null when no matrix is loaded, whereas getCurrentGrouping requires a loaded matrix.
   */
  public IMatrix getIMatrix()
  {
    if(guimatrix == null)
      return null;
    return guimatrix.getIMatrix();
  }
  
  public GUIIMatrix getGUIIMatrix()
    {
      return guimatrix;
    }
  
  /**
   * Clears only the model's reference; no observers are notified here.
   */
  public void resetIMatrix()
  {
    guimatrix = null;
  }
  
  
  public MainWindow getMainWindow()
  {
    return mainWindow;
  }
  
  
  /**
   * Null before the similarity frame exists; isRow picks the row or the column measure.
   */
  public ISimilarity getISimilarity(boolean isRow)
  {
    if(similarityFrame == null) 
      return null;
    return similarityFrame.getISimilarity(isRow);   
  }

  public SimilarityManager getSimilarityManager()
  {
    return similarityFrame.getSimilarityManager();
      
  }
  
  public IObjectGrouping getCurrentGrouping(boolean isRow)
  {
    if(isRow)
      return guimatrix.getCurrentRowGrouping();
    else
      return guimatrix.getCurrentColumnGrouping();
  }
  
  protected void setMousePointerInfoPanel(MousePointerInfoPanel mousePointerInfoPanel)
  {
    this.mousePointerInfoPanel = mousePointerInfoPanel;
  }
  
  public MousePointerInfoPanel getMousePointerInfoPanel()
  {
    return mousePointerInfoPanel;
  }
  
  public void setView(CyvinoView view)
  {
    this.view = view;
  }
  /**
   * setChanged must come first, otherwise notifyObservers does nothing.
   */
  public void update()
  {
    setChanged();
    this.notifyObservers();
  }
  
  public void resize()
  {
    int width = 500;
    int height = 500;
    mainWindow.getMainFrame().setSize(width, height);
  }
  
  
  public void openTokenFileForTextWord(File file)
  {
    // The progress window is shown only while the token file loads and is disposed once the matrix
    // is built.
    progressFrame = new ProgressFrame("Loading Corpus File");
    // Clearing the matrix and notifying before the load lets observers redraw with no matrix;
    // hasIMatrix is false until the load finishes.
    guimatrix = null;
    view.forceChange();
    setChanged();
    notifyObservers();
   
    TokenFileTextWordIO in = new TokenFileTextWordIO();

    guimatrix = new GUIIMatrix(in.load(file));
    
    progressFrame.dispose();
    // Grouping managers are rebuilt after the new GUIIMatrix exists, so they see its initial
    // groupings; true selects rows and false columns.
    view.setRowGroupingManager(new GroupingSettingsManager(view, this, true));
    view.setColumnGroupingManager(new GroupingSettingsManager(view, this, false));
    view.forceChange();
    setChanged();
    notifyObservers();
  }
 
  /**
   * Acts on the current column grouping by start and end position; observers are not notified.
   */
  public void removeColumns(int start, int end) {
    guimatrix.removeColumns(start, end);
  }
  
  public void removeRows(int start, int end) {
    guimatrix.removeRows(start, end);
  }

  public void resortIMatrix()
  {
    // Sorts the current row and column groupings, then notifies observers so the view redraws.
    guimatrix.resort();
    update();
  }

  public void resetImage()
  {
    view.resetImage();
    update();
    
  }

  public void saveIMatrixPicture(File file)
  {
    view.saveIMatrixPicture(file);
  }

  public void saveIMatrixFile(File file)
  {
    guimatrix.getIMatrix().saveIMatrix(file);
  }

  public void saveIObjectGroupingFile(IObjectGrouping grouping, File file)
  {
    guimatrix.getIMatrix().saveIObjectGroupingFile(grouping, file);
  }

  /**
   * Follows the same sequence as openTokenFileForTextWord, without a progress window.
   */
  public void openRIFile(File file)
  {
    guimatrix = null;
    view.forceChange();
    setChanged();
    notifyObservers();

    RIIO in = new RIIO();
    guimatrix = new GUIIMatrix(in.load(file));
    Normalizer n = new Normalizer();
    // Normalizes the loaded matrix in place before grouping managers and observers see it.
    n.normalize(guimatrix.getIMatrix());

    view.setRowGroupingManager(new GroupingSettingsManager(view, this, true));
    view.setColumnGroupingManager(new GroupingSettingsManager(view, this, false));
    setChanged();
    notifyObservers();
  }
  
  /**
   * Loads a text-word matrix from a directory, following the same clear, load, managers, notify
   * sequence.
   */
  public void openDirectoryTextWord(File file)
  {
    guimatrix = null;
    view.forceChange();
    setChanged();
    notifyObservers();
    
    TextWordDirectoryReader reader = new TextWordDirectoryReader();
    guimatrix = new GUIIMatrix(reader.load(file));
    view.setRowGroupingManager(new GroupingSettingsManager(view, this, true));
    view.setColumnGroupingManager(new GroupingSettingsManager(view, this, false));
    setChanged();
    notifyObservers();
  }

  /**
   * Loads a word-word matrix from a directory with the same sequence.
   */
  public void openDirectoryWordWord(File file)
  {
    guimatrix = null;
    view.forceChange();
    setChanged();
    notifyObservers();

    WordWordDirectoryReader reader = new WordWordDirectoryReader();
    guimatrix = new GUIIMatrix(reader.load(file));
    view.setRowGroupingManager(new GroupingSettingsManager(view, this, true));
    view.setColumnGroupingManager(new GroupingSettingsManager(view, this, false));
    setChanged();
    notifyObservers();
  }

  /**
   * Loads a saved matrix file with the same sequence.
   */
  public void openIMatrixFile(File file)
  {
    guimatrix = null;
    view.forceChange();
    setChanged();
    notifyObservers();

    IMatrixIO in = new IMatrixIO();
    guimatrix = new GUIIMatrix(in.load(file));
    view.setRowGroupingManager(new GroupingSettingsManager(view, this, true));
    view.setColumnGroupingManager(new GroupingSettingsManager(view, this, false));
    setChanged();
    notifyObservers();
  }

  public IObjectGrouping openIObjectGroupingFile(boolean isRow, File file)
    {
    
    // Loads a grouping for the rows or columns of the current matrix; a null result leaves
    // everything unchanged and is returned as is.
    IObjectGrouping grouping = new IObjectGroupingIO().load(isRow,
                                                   getIMatrix(),file);
    
    if(grouping != null) {
      GUIGroupingsForGroup ggfg = guimatrix.getGroupings(isRow);
      String name = grouping.getName();
      // Append a counter to the original name until it is unique
      int i = 1;
      // addGrouping refuses names already taken. If "A" exists, the grouping becomes "A (1)", and
      // if that exists too, "A (2)"; the suffix is always added to the saved original name, so
      // suffixes do not stack.
      while(!ggfg.addGrouping(grouping)) {
        grouping.setName(name + " (" + i + ")");
        i++;
      }
      // Registered with the view's grouping manager only after its name is unique.
      view.getGroupingManager(isRow).putNewGrouping(grouping);
    }
    return grouping;
  }

  public void purgeMatrix()
  {
    // Cuts the matrix down to the objects in the current row and column groupings, then notifies
    // observers.
    guimatrix.purgeMatrixToCurrentGroupings();
    setChanged();
    notifyObservers();
  }

  public void filterMatrix()
  {
    // Disposing the previous filter dialog keeps one open at a time; each call builds a fresh
    // dialog.
    if(matrixFilterFrame != null) matrixFilterFrame.dispose();
    matrixFilterFrame = new MatrixFilterFrame(this, view);
  }

  public void weightMatrix()
  {
    if(matrixWeightingFrame != null) matrixWeightingFrame.dispose();
    matrixWeightingFrame = new MatrixWeightingFrame(this, view);
  }

  public void reduction()
  {
    if(reductionFrame != null) reductionFrame.dispose();
    reductionFrame = new ReductionFrame(this, view);
  }

  public void description()
  {
    if(descriptionFrame != null) descriptionFrame.dispose();
    descriptionFrame = new DescriptionFrame(this, view);
  }

  public void invertMatrix()
  {
    // Order matters: the matrix and its grouping sets swap first, then the view and the similarity
    // frame swap their row and column state, and the image is rebuilt last; resetImage also
    // notifies observers.
    guimatrix.invertMatrix();
    view.invert();
    similarityFrame.invert();
    
    view.forceChange();
    resetImage();
  }
  public void labeler()
    {
      if(labelFrame != null) labelFrame.dispose();
      labelFrame = new LabelFrame(this, view);
    }

  public void evaluation()
    {
        evaluationFrame = new EvaluationFrame(this);
    }

  public void sorter()
    {
      sorterFrame = new SorterFrame(this, view);
    }

  /**
   * The frames below are created lazily by their open or toggle methods.
   */
  private AlgorithmFrame algorithmFrame = null;
  private MatrixSummaryFrame matrixSummaryFrame;
  private ExportTextFrame exportTextFrame;
  private StoplistFrame stoplistFrame;
  private SearchFrame searchFrame;
  private CyvinoPropertiesFrame propertiesFrame;
  private PixelFrame pixelFrame;
  private SimilarityFrame similarityFrame;
  
  public void cluster()
  {
    // With no matrix loaded, any existing algorithm frame is disposed and dropped; otherwise a
    // single frame is reused across calls and shown again.
    if(guimatrix == null) {
       if(algorithmFrame != null) {
         algorithmFrame.dispose();
         algorithmFrame = null;
       }
       return;
    }
    if(algorithmFrame == null)
      algorithmFrame = new AlgorithmFrame(this, view);
    algorithmFrame.setVisible(true);
  }

  public void matrixSummary()
    {
      if(matrixSummaryFrame != null) matrixSummaryFrame.dispose();
      matrixSummaryFrame = new MatrixSummaryFrame(this, view);
    }

  public void exportText()
    {
      if(exportTextFrame != null) exportTextFrame.dispose();
      // The export dialog takes the main window rather than the view.
      exportTextFrame = new ExportTextFrame(this, mainWindow);
    }

  public void stoplist()
    {
      if(stoplistFrame != null) stoplistFrame.dispose();
      stoplistFrame = new StoplistFrame(this, view);
    }

  public void search()
    {
      if(searchFrame != null) searchFrame.dispose();
      searchFrame = new SearchFrame(this, view);
    }

  public void showProperties()
    {
      if(propertiesFrame != null) propertiesFrame.dispose();
      propertiesFrame = new CyvinoPropertiesFrame(this);
    }

  public void alteredProperties()
    {
      // After properties change, the toolbar and the session panel reread them.
      mainWindow.getSessionPanel().getToolbarView().putAll();
      mainWindow.getSessionPanel().putAll();
    }

  public void toggleGuide()
    {
      view.toggleGuide();
    }

  
  public void togglePixelFrame()
    {
      // Same lifecycle as cluster. Once the frame exists, later calls toggle its visibility; the
      // first call only constructs it.
      if(guimatrix == null) {
        if(pixelFrame != null) {
          pixelFrame.dispose();
          pixelFrame = null;
        }
        return;
      }
      if(pixelFrame == null)
        pixelFrame = new PixelFrame(this, view);
      else
        pixelFrame.toggleVisible();
    }
  
  public PixelFrame getPixelFrame()
    {
      return pixelFrame;
    }
  
  public void toggleSimilarityFrame()
  {
    similarityFrame.toggleVisible();
  }
  
  private SelectorFrame selectorFrame = null;
  public void toggleSelectorFrame()
  {
    // The first call only constructs the frame; later calls toggle its visibility.
    if(selectorFrame == null) {
      selectorFrame = new SelectorFrame(this, view);
    }
    else {
      selectorFrame.toggleVisible();
    }
    
  }
  
  public SelectorFrame getSelectorFrame()
    {
      // Creates the frame on demand and toggles the fresh frame's visibility once, unlike
      // toggleSelectorFrame, which only constructs it on the first call.
      if(selectorFrame == null) {
        selectorFrame = new SelectorFrame(this, view);
        selectorFrame.toggleVisible();
      }
      return selectorFrame;
    }
  
}
