/*
 * Offers Open and Save buttons that move a grouping between the program and XML files for one
 * axis. Save writes the grouping passed to the constructor. Open reads a grouping through the
 * model and, depending on the color flag, installs it as either the axis's current coloring or its
 * shown grouping with fresh settings. After a successful open, the view and overview are flagged
 * as changed and the model is updated, so the display picks up the new grouping.
 */
package cyvino.view.grouping.settings;

import cyvino.vectorspace.IObjectGrouping;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;

import java.awt.Dimension;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class GroupingFilePanel  extends JPanel implements ActionListener {
  private CyvinoModel model;
  private CyvinoView view;
  private IObjectGrouping grouping;
  private boolean row, color;
  private JButton load, save;
  private JFileChooser fileChooser;
  private String fileChooserPath = "";
  
  public GroupingFilePanel(CyvinoModel mdl, CyvinoView vw, IObjectGrouping group, boolean rw, boolean col, Dimension d) {
    super();
    
    //PROPERTIES
    model = mdl;
    view = vw;
    grouping = group;
    row = rw;
    color = col;
    
    //FILE OPERATIONS
    fileChooserPath = (String) model.getPropertyValue("Matrix File Path");
    fileChooser = new JFileChooser(fileChooserPath);
    fileChooser.setFileFilter(new FileFilter() {
       public String getDescription() {
         return "XML files";
       }
      
       // Directories are accepted so the user can navigate into them.
       public boolean accept(java.io.File f) {
         if (f.isDirectory())
           return true;
         
         // A name passes only if its first ".xml" ends the name. "data.xml" has index 4 and length
         // 8, and 4 == 8 - 4 holds; "data.XML" and "a.xml.bak" fail.
         int xmlIndex = f.getName().indexOf(".xml");
         int strLength = f.getName().length();
         if ( (xmlIndex == -1) ||  (xmlIndex != strLength - 4))
           return false;
         
         return true;
       }
     }
    );
    
    //LAYOUT
    add(new Label("File"));
    load = new JButton("Open");
    load.addActionListener(this);
    save = new JButton("Save");
    save.addActionListener(this);
    
    add(load);
    add(save);
    
    setPreferredSize(d);
    setMaximumSize(d);
    setMinimumSize(d);
    
    JTextField jtf = new JTextField("Open");
    // Both buttons take the width of Open and the height of a text field, so the two match in
    // size.
    Dimension saveDim = new Dimension((int)load.getPreferredSize().getWidth(), (int)jtf.getPreferredSize().getHeight());
    
    load.setPreferredSize(saveDim);
    save.setPreferredSize(saveDim);
  
  }
  
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() instanceof JButton) {
      if (e.getSource() == save) {
        // Clearing the selection stops the previous file name from being offered again.
        fileChooser.setSelectedFile(new File(""));
        
        int r = fileChooser.showSaveDialog(model.getMainWindow().getSessionPanel());
        if (r == JFileChooser.APPROVE_OPTION) { 
          model.saveIObjectGroupingFile(grouping, fileChooser.getSelectedFile());
        }
      }
      if (e.getSource() == load) {
        fileChooser.setSelectedFile(new File(""));
        int r = fileChooser.showOpenDialog(model.getMainWindow().getSessionPanel());
        if (r == JFileChooser.APPROVE_OPTION) { 
          // The row flag tells the model which axis the file's grouping belongs to. A null result
          // means nothing was loaded, and nothing else changes.
          IObjectGrouping newgrouping = model.openIObjectGroupingFile(row, fileChooser.getSelectedFile());
          if (newgrouping != null) {
            // In color mode, loading only switches the current coloring for this axis.
            if (color) view.getGroupingManager(row).setCurrentColoringByGrouping(newgrouping);
            else {
              // In shown mode, the grouping is set and gets new settings and a default coloring
              // through putNewGrouping, which also closes open group frames; the cached image is
              // then dropped.
              model.getGUIIMatrix().getGroupings(row).setGrouping(newgrouping);
              view.getGroupingManager(row).putNewGrouping(newgrouping); 
              
              view.resetImage();
            }
            
            view.forceChange();
            
            //FORCE OVERVIEW
            view.getOverview().forceChange();
                        
            model.update();
          }
        }
      }
    }
  }
}
