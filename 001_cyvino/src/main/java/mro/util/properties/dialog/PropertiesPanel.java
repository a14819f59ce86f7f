package mro.util.properties.dialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyGroup;
import mro.util.properties.PropertyValueDescription;

import org.xml.sax.SAXException;

/**
 * A Panel, into wich you can add a HasPropertiesObject.
 * For each Property, a button and a field are shown with that button.
 * By pressing that button, you can view additional information on that Property.
 * If desired, you can store/load/default the properties of that HasProperties object.
 */
public class PropertiesPanel extends JPanel implements ActionListener{
    
    private HasProperties hasProperties;
    private FilePanel filePanel;
    private InfoPanel infoPanel;
    private HashMap<JButton, Property> buttonPropertyMap;
    private Color propertyBorderColor = Color.BLACK;
    private JFileChooser fileChooser;
    private String fileChooserPath = "";
    private PropertyPropertyGroupSorter propertyPropertyGroupSorter = new PropertyPropertyGroupSorter();

    
    /** Make a new PropertiesPanel (which works for the given HasProperties) with a specified file chooser
     * This is to be used when the PropertiesPanel is in the PropertiesFrame.
     *@param hasProperties has properties. The components asks for the vector of properties.
     *@param fileChooserPath just provide an entire or relative path
     */
    public PropertiesPanel(HasProperties hasProperties, String fileChooserPath){
        initialize(hasProperties, fileChooserPath);
    }

    /** Make a new PropertiesPanel (which works for the given HasProperties)
     * This is to be used when the PropertiesPanel is in the PropertiesFrame.
     *@param hasProperties has properties. The components asks for the vector of properties.
     */
    public PropertiesPanel(HasProperties hasProperties){
        initialize(hasProperties, null);
    }


    
    /** Initialize this object */
    private void initialize(HasProperties hasProperties, String fileChooserPath){
        this.hasProperties = hasProperties;
        this.buttonPropertyMap = new HashMap<JButton, Property>();

        // Initialize file chooser
        this.fileChooserPath = "";
        // A null path is replaced by "" before the chooser is built.
        if (fileChooserPath != null){
            this.fileChooserPath = fileChooserPath;
        }
        fileChooser = new JFileChooser(this.fileChooserPath);
        fileChooser.setFileFilter(new FileFilter(){
            public String getDescription(){
                return "XML files";
            }

            public boolean accept(File file){
                if ( file.isDirectory() ){
                    return true;
                }
                int index = file.getName().indexOf(".xml");
                int fileLength = file.getName().length();

                // The first ".xml" in the name must also be its last four characters, and case
                // counts. "data.xml" gives index 4 and length 8, so it passes. "a.xml.bak" and
                // "DATA.XML" are hidden, and directories always pass so the user can navigate.
                return (index != -1 && index == fileLength - 4);
            }
        });

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setPreferredSize(PropertiesFrame.PROPERTIESFRAME_PREFERRED_SIZE);
        // getProperties() must not be null here. The title is read once, so a later load or
        // default does not change it.
        setBorder(new TitledBorder(hasProperties.getProperties().getPropertiesName()));
        // infoPanel is created once, before putAll, and putAll only re-adds it. The description
        // shown survives load and default.
        infoPanel = new InfoPanel();
        putAll();
    }



    /** Remember that for button, for specified property */
    public void associate(JButton button, Property property){
        // Entries are added here and cleared when putAll rebuilds the panel. A later call with the same button replaces its property.
        buttonPropertyMap.put(button, property);
    }

    /** 
     * Returns the color that is used for borders of various elements in the PropertiesPanel.
     */
    public Color getPropertyBorderColor(){
        return propertyBorderColor;
    }


    public void putAll(){
        // Everything is rebuilt from the current hasProperties, including a new FilePanel.
        // actionPerformed therefore always compares against the buttons of the latest FilePanel.
        this.removeAll();
        buttonPropertyMap.clear();

        // Add the file buttons (load/store/default)
        filePanel = new FilePanel(this);
        add(filePanel);
        
        // Add the panel with all of the properties
        JPanel propertiesAndInfo = new JPanel();
        propertiesAndInfo.setLayout(new BoxLayout(propertiesAndInfo, BoxLayout.Y_AXIS));
        

        // Create the list of properties
        Vector properties = hasProperties.getProperties().getPropertyVector();
        // Plain properties come before groups, and each keeps its relative order. For example, [a,
        // G1, b, G2] becomes [a, b, G1, G2].
        Vector propertiesAndPropertyGroups = propertyPropertyGroupSorter.sort(properties);
        for(int i=0; i<propertiesAndPropertyGroups.size(); i++){
            Property property = (Property)propertiesAndPropertyGroups.elementAt(i);
            if (property instanceof PropertyGroup){
                // Add a panel, in which the properties and propertygroups in that group are shown (same as this)
                propertiesAndInfo.add(new PropertyGroupPanel((PropertyGroup) property, this));

            }else{
                // Add the name-button, a label showing it's value and a field to change that value.
                propertiesAndInfo.add(new PropertyPanel(property, this));
            }
        }

        // Scroll pane for the propertiesAndInfo-panel
        JScrollPane propertiesScrollPane = new JScrollPane();
        propertiesScrollPane.setViewportView(propertiesAndInfo);
        propertiesScrollPane.setBorder(new LineBorder(getPropertyBorderColor()));

        // Add the panelStuff to this one
        add(propertiesScrollPane);
        add(infoPanel);

        // Revalidate and repaint
        revalidate();
        repaint();
    }


    /** 
     * Display a message to the user.
     */
    private void showMessage(String title, String message){
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
    }


    /** Action implementation.
     * This Listener listens to the file buttons and to all buttons that are placed in the button HashMap.
     */
    public void actionPerformed(ActionEvent e){
        // Handle all JButtons
        if ( e.getSource() instanceof JButton ){
            JButton clickedButton = (JButton) e.getSource();


            // Handle the load, save and default buttons (in FilePanel)
            if ( clickedButton == filePanel.getLoadButton() ){
                fileChooser.setDialogTitle("Load " + hasProperties.getProperties().getPropertiesName());
                fileChooser.setSelectedFile(new File("")); // Set the default file name (empty). Otherwise the name of the last selected file is shown.
                int returnVal = fileChooser.showDialog(getParent(), "Load"); // This is a blocking event
                if (returnVal == JFileChooser.APPROVE_OPTION){
                    File file = fileChooser.getSelectedFile();
                    try {
                        Properties prop = Properties.load( file );
                        // The loaded set replaces the current one only when sameProperties accepts
                        // it. Otherwise hasProperties stays untouched and only a message is shown.
                        if ( prop.sameProperties( hasProperties.getProperties() ))
                        {
                                // Put the new loaded properties to hasProperties, and update this PropertiesPanel
                                hasProperties.setProperties( prop );
                                putAll();
                        }
                        else
                        {
                            showMessage("Bad Properties", "The loaded Properties are not identical to these Properties.\n(Identical to names, not values.)\n" +
                                    "Not loaded!");
                        }
                    } catch (IOException ex) { showMessage("IOException", "An IOException occured when loading.\nNot loaded!");
                    } catch (SAXException ex) { showMessage("Parser error", "A parser problem occured when loading.\nNot loaded!");}


                }
            }

            else if ( clickedButton == filePanel.getSaveButton() ){
                fileChooser.setDialogTitle("Save " +hasProperties.getProperties().getPropertiesName());
                fileChooser.setSelectedFile(new File("")); // Set the default file name (empty). Otherwise the name of the last selected file is shown.
                int returnVal = fileChooser.showDialog(getParent(), "Save"); // This is a blocking event
                if (returnVal == JFileChooser.APPROVE_OPTION){

                    try {
                        File file = fileChooser.getSelectedFile();
                        // A chosen name without the ".xml" ending gets it appended, so "conf" is
                        // saved as "conf.xml". getCanonicalPath may throw IOException, which is
                        // reported by the same handler as a failed save.
                        if(!file.getCanonicalPath().endsWith(".xml"))
                            file = new File(file.getCanonicalPath() + ".xml");
                        hasProperties.getProperties().save( file );
                    } catch (IOException ex) {
                        showMessage("IOException", "An IOException occured when trying to save.");
                    }
                }
            }
            else if ( clickedButton == filePanel.getDefaultButton() ){
                // The default set replaces the current one at once, without asking, and the panel
                // is rebuilt to show it.
                hasProperties.setProperties( hasProperties.getDefaultProperties() );

                putAll();
            }


            // Handle the information buttons
            else{
                // The clickedButton was not a load/save/default button. It must be for a Property.
                Iterator it = buttonPropertyMap.entrySet().iterator();
                while(it.hasNext()){
                    // Check whether this is the button that was clicked
                    Map.Entry pairs = (Map.Entry)it.next();
                    // Buttons are matched by identity, and only the first matching entry is used.
                    if(clickedButton == (JButton) pairs.getKey() ){
                        // If so, set the infoPanel to show text for that property
                        Property property = (Property) pairs.getValue();
                        infoPanel.setProperty( property );
                        break;
                    }
                }
            }
        }
    }


    public void paintcomponent(Graphics g){
        super.paintComponent(g);
    }



    /** With sort(Vector) you can sort a Vector containing classes that implement Property and PropertyGroup.
     * The order of the sorted Vector is: The Propertys come first, then the PropertyGroups.
     * The order of both the Propertys and the PropertyGroups is not changed.
     */
    private class PropertyPropertyGroupSorter{
        public Vector<Property> sort(Vector<Property> propertyPropertyGroup){
            // Make a temporary Vector first
            Vector<Property> temporary = new Vector<Property>( propertyPropertyGroup );
            // Find all property groups
            Vector<PropertyGroup> groups = new Vector<PropertyGroup>();
            for(int i=0; i< propertyPropertyGroup.size(); i++){
                Property property = propertyPropertyGroup.elementAt(i);
                if (property instanceof PropertyGroup){
                    groups.add( (PropertyGroup) property);
                    // Vector.remove drops the first element equal to this group. A group listed
                    // twice is added to groups twice and removed twice.
                    temporary.remove( property );
                }
            }
            // Now in 'temporary' lay only Properties
            // And in 'groups' are all PropertyGroups
            // So make another new Vector and add them
            Vector<Property> result = new Vector<Property>();
            result.addAll( temporary);
            result.addAll( groups);
            return result;
        }
    }


    
    /** Panel with buttons to load, store or empty (default) the properties */
    private class FilePanel extends JPanel{
        private PropertiesPanel propertiesPanel;

        // The buttons
        private JButton load;
        private JButton save;
        private JButton def;

        /** Make new panel. The specifed PropertiesPanel will handle the eventCalls made by this new panel's buttons (load, save, default)
         */
        public FilePanel(PropertiesPanel propertiesPanel){
            this.propertiesPanel = propertiesPanel;

            setLayout(new FlowLayout(FlowLayout.CENTER));
            load = new SmallButton("Load");
            load.addActionListener( propertiesPanel);
            add( load );
            save = new SmallButton("Save");
            save.addActionListener( propertiesPanel);
            add( save );
            def = new SmallButton("Default");
            def.addActionListener( propertiesPanel);
            add( def );

            // Set this FilePanel's maximum, minimum and preferred size
            setBorder(new TitledBorder("File"));

            // Hereby one may assume that the buttons ALWAYS have the same height
            int width = (int) getPreferredSize().getWidth();
            int buttonHeight = (int) load.getPreferredSize().getHeight();
            // Height is three button heights, e.g. 20 px buttons give 60 px. Fixing minimum,
            // maximum and preferred to this size keeps the vertical BoxLayout from stretching the
            // file row.
            int height = 3 * buttonHeight;
            Dimension size = new Dimension(width, height);
            // Set this size
            setPreferredSize( size );
            setMinimumSize( size );
            setMaximumSize( size );
        }

        /** Retrieve the load button from this FilePanel */
        public JButton getLoadButton(){
            return load;
        }

        /** Retrieve the store button from this FilePanel */
        public JButton getSaveButton(){
            return save;
        }

        /** Retrieve the default button from this FilePanel */
        public JButton getDefaultButton(){
            return def;
        }
    }


    /** A JPanel with a description of a specified Property, and a description of all values this Property can take on.
     */
    private class InfoPanel extends JPanel{
        public Property property;

        /** Make a new InfoPanel
         */
        public InfoPanel(){
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setBorder(new TitledBorder("Description"));
            
            // Initialize this infoPanel
            putAll();
        }

        /** Removes all components of this InfoPanel, and puts them in again.
         * This method depends on this classes 'property' field.
         */
        private void putAll(){
            this.removeAll();

            // Add the contentPanel
            // Easier to use an additional panel to cover this JPanel, because of the entire fashion this works.
            JPanel contentPanel = new JPanel();

            // Predefine some variables that will be used
            Vector valueDescriptions;

            // If no Property was specified, then nothing is known. So just show a message
            if( property == null ){
                valueDescriptions = null; // So that the size code in the end will know.
                JLabel label = new JLabel("Press property buttons for info.");
                contentPanel.add( label );
            }else{

                // There was a property which names, description, and the possible values have to be shown.
                valueDescriptions = property.getAllValueDescriptions();

                contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
                // Add the property's name
                contentPanel.add( new LeftLabel( property.getName() ));
                
                // Add the property's description
                contentPanel.add( new LeftLabel( property.getDescription() ));

                // If there are possible values, add them
                if ( valueDescriptions != null ){
                    contentPanel.add( new LeftLabel( "Possible values:"));
                    for(int i=0; i<valueDescriptions.size(); i++){
                        PropertyValueDescription valueDescription = (PropertyValueDescription) valueDescriptions.elementAt(i);
                        contentPanel.add( new PropertyValueDescriptionPanel( valueDescription ));
                    }
                }
            }

            // Scroll pane for the contentPanel
            JScrollPane contentScrollPane = new JScrollPane();
            contentScrollPane.setViewportView(contentPanel);
            contentScrollPane.setBorder(new LineBorder(getPropertyBorderColor()));

            // Add the scrollPane to this InfoPanel
            add( contentScrollPane );


            // Hereby one may assume that the (each) line has ALWAYS the same height
            int width = (int) getPreferredSize().getWidth();
            // Calculate a height of 1 line. Surely at least 1 label will be on a row.
            int lineHeight = (int) ((new JLabel("Dummy")).getPreferredSize().getHeight());
            int height;
            // Height depends only on which case applies, not on how many values exist. With 16 px
            // lines this is 64, 80 or 128 px, and longer lists scroll inside contentScrollPane.
            if(property == null){
                height = 4*lineHeight;
            }else{
                int nrLines = 0;
                if (valueDescriptions == null){
                    nrLines = 5;
                }else{
                    nrLines = 8;
                }
                height = nrLines * lineHeight;
            }
            Dimension size = new Dimension(width, height);
            // Set this size
            setPreferredSize( size );
            // No maximum is set, so the vertical layout may still give this panel more height than
            // computed.
            setMinimumSize( size );

            revalidate();
            repaint();
        }


        /** Specify a property to be shown */
        public void setProperty(Property property){
            this.property = property;

            putAll();
        }


        public void paintcomponent(Graphics g){
            super.paintComponent(g);
        }

    }

    /** Little label that aligns to the left */
    private class LeftLabel extends JPanel{
        /** Make new label
         */
        public LeftLabel(String text){
            setLayout(new FlowLayout(FlowLayout.LEFT));
            JLabel label = new JLabel(text);
            add( label );

            // Hereby one may assume that the text ALWAYS has the same height
            int height = (int) (new JTextField( text )).getPreferredSize().getHeight();
            int width = (int) label.getPreferredSize().getWidth();
            this.setPreferredSize( new Dimension(width, height));
        }
    }



    private class PropertyGroupPanel extends JPanel{
        private PropertiesPanel propertiesPanel;
        private PropertyGroup pg;
        private PropertyPropertyGroupSorter propertyPropertyGroupSorter = new PropertyPropertyGroupSorter();

        public PropertyGroupPanel(PropertyGroup pg, PropertiesPanel propertiesPanel){
            this.pg = pg;
            this.propertiesPanel = propertiesPanel;
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            putAll();
        }

        private void putAll(){
            this.removeAll();

            String propertyGroupName = pg.getPropertyGroupName();
            JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.LEFT));
            JLabel label = new JLabel("*** " + propertyGroupName);
            panel.add(label);
            add(panel);
            
            Font font =  label.getFont();
            // XOR toggles bold, so a label font that is already bold becomes plain.
            label.setFont(font.deriveFont(font.getStyle() ^ Font.BOLD));

            Vector propertiesInGroup = pg.getPropertyVector();
            Vector propertiesAndPropertyGroups = propertyPropertyGroupSorter.sort(propertiesInGroup);

            for (int i=0; i<propertiesAndPropertyGroups.size(); i++){
                Property property = (Property) propertiesAndPropertyGroups.elementAt(i);
                if (property instanceof PropertyGroup){
                    add( new PropertyGroupPanel((PropertyGroup) property, propertiesPanel) );
                }else{
                    add(new PropertyPanel(property, propertiesPanel));
                }
            }

            revalidate();
            repaint();
        }

        public void paintcomponent(Graphics g){
            super.paintComponent(g);
        }
    }


    
    private class PropertyPanel extends JPanel implements ActionListener{
        private Property property;
        private JButton nameButton;
        private JTextField newValueField;
        private JLabel valueLabel;
        private PropertiesPanel propertiesPanel;

        /** Make a new PropertyPanel with a specified property.
         * The associated propertiesPanel will be notified if the button needs to be associated,
         * it will display the information if the button is pressed,
         * and it will handle the 'actionPerformed' events from the subcomponents.
         */
        public PropertyPanel(Property property, PropertiesPanel propertiesPanel){
            this.property = property;
            this.propertiesPanel = propertiesPanel;

            // Row count (not used for the layout)
            int rows = 3;
            // There may be an extra row for the "possible values" label
            if(property.getAllValueDescriptions() != null){
                rows += 1;
            }

            // Layout this panel with both the property's name, and a label 'value: x'
            // These JPanels may have to be deeply nested!
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setBorder(new LineBorder(propertiesPanel.getPropertyBorderColor()));

            nameButton = new SmallButton( property.getName() );
            nameButton.addActionListener( propertiesPanel );
            // Registering the button lets the outer actionPerformed show this property in the
            // InfoPanel when it is pressed.
            propertiesPanel.associate(nameButton, property);
            
            putAll();
        }

        private void putAll(){
            this.removeAll();


            // Add the name-button
            JPanel nameButtonPanel = new JPanel();
            nameButtonPanel.setLayout( new FlowLayout(FlowLayout.LEFT));
            nameButtonPanel.add(nameButton);
            add(nameButtonPanel);



            // Add a panel consisting of info: value = ... .
            JPanel infoPanel = new JPanel();
            infoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            // A null value throws NullPointerException here and aborts building this row.
            String value = property.getValue().toString();
            valueLabel = new JLabel("Value: " + value + ", ");
            infoPanel.add( valueLabel );


            // Add yet an additional panel, consisting of the 'change' field.
            JPanel propertyPanel = new JPanel();
            propertyPanel.setLayout(new BoxLayout( propertyPanel, BoxLayout.X_AXIS));

            // Add the columns containing the 'new: field'
            JLabel columnLabel = new JLabel("new: " );
            propertyPanel.add( columnLabel );

            // Make the field to field the new value with
            newValueField = new JTextField(7);

            // Hereby one may assume that the textField hereby ALWAYS has the same height
            Dimension size = newValueField.getPreferredSize();
            newValueField.setPreferredSize(size);
            newValueField.setMaximumSize(size);
            newValueField.setMinimumSize(size);

            // Enter in this field is handled by this panel's actionPerformed, not by the outer
            // PropertiesPanel.
            newValueField.addActionListener(this);
            propertyPanel.add( newValueField );

            // Add the propertyPanel to the infoPanel
            infoPanel.add(propertyPanel);

            // Add all to this PropertyPanel
            add( infoPanel );


            // Refresh the screen, and do other useful stuff if needed.
            revalidate();
            repaint();
        }



        public void paintcomponent(Graphics g){
            super.paintComponent(g);
        }


        /** Action implementation.
         * This can only be the newValueField
         */
        public void actionPerformed(ActionEvent e){
            // Check if to change is valid, and y prompt
            if (e.getSource() instanceof JTextField ){

                // First get the text from the field
                String toValue = newValueField.getText();

                // Predefine whether it's ok to cast the new field. When the property does not prescribe any possible values, 'valid' may at first be set true
                boolean valid = true;
                // See if such a field has multiple choice
                Vector valueDescriptions = property.getAllValueDescriptions();
                // A null list means a free field, so any text is valid. A non-null but empty list
                // rejects every input, because the loop never runs and valid stays false.
                if (valueDescriptions != null){
                    // It's no free field, so check whether it's one of the possible values
                    valid = false;
                    for(int i=0; i<valueDescriptions.size(); i++){
                        PropertyValueDescription valueDescription = (PropertyValueDescription) valueDescriptions.elementAt(i);
                        // Check whether this is the selected value by the user
                        if(toValue.equals(valueDescription.getValue())){
                            valid = true;
                        }

                        // For booleans, allow user input "true" and "false"
                        if ( property.getKind() == 1){
                            if (toValue.equals("true") || toValue.equals("false")){
                                valid = true;
                            }
                        }
                    }
                }

                // Rejected input skips putAll, so the typed text stays in the field. Accepted
                // input rebuilds the panel, which shows the new value and an empty field.
                if (valid){
                    // Change the property, since it's valid
                    int kind = property.getKind();
                    
                    // Kinds 0 to 3 set a String, boolean, int or double. Any other kind leaves the
                    // value unchanged, but putAll below still runs and empties the field.
                    if ( kind == 0 ){
                        property.setValue( toValue );
                            
                    }else if ( kind == 1 ){
                        // parseBoolean yields true only for "true" in any letter case. Any other
                        // text, such as "yes" on a free kind-1 field, sets false.
                        boolean bool = Boolean.parseBoolean( toValue );
                        property.setValue( bool );
                        
                    }else if ( kind == 2 ){
                        try{
                            // "12" sets 12. "1.5" or "" throws, the value stays as it was, and
                            // putAll still clears the field.
                            int integer = Integer.parseInt( toValue );
                            property.setValue( integer );
                        }catch (java.lang.NumberFormatException ex){
                            // Don't accept the number!
                        }
                        
                    }else if ( kind == 3 ){
                        try{
                            double dbl = Double.parseDouble( toValue );
                            property.setValue( dbl );
                        }catch (java.lang.NumberFormatException ex){
                            // Don't accept the number!
                        }
                        
                    }


                    // Add all again
                    putAll();
                }
            }
        }
    }


    
    /** A JPanel showing one possible value of a Property together with its description.
     */
    private class PropertyValueDescriptionPanel extends JPanel{

        /** Make a new panel
         */
        public PropertyValueDescriptionPanel(PropertyValueDescription valueDescription){
            this.setLayout(new FlowLayout(FlowLayout.LEFT));

            Object value = valueDescription.getValue();
            // The leading spaces and "*" indent each possible value under its property.
            String valueString = "       * " + value + " - " + valueDescription.getValueDescription();
            JLabel numberAndDescription = new JLabel( valueString );
            add( numberAndDescription );
        }
    }



    private class SmallButton extends JButton{
        public SmallButton(String text){
            super(text);

            JTextField field = new JTextField( text );
            JButton button = new JButton(text );
            // Hereby one may assume that the buttons ALWAYS have the same height
            int height = (int) field.getPreferredSize().getHeight();
            int width = (int) button.getPreferredSize().getWidth();
            this.setPreferredSize(new Dimension(width, height));
        }
    }

}
