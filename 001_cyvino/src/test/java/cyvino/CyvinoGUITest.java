/*
 * Runs the whole application on the Swing event thread through MainWindow, loads the six-text
 * corpus from CyvinoRulesTest, then checks the painted picture, wheel zoom, the sorter and
 * selector frames, layout after hiding the grouping panel, and similarity after inverting the
 * matrix. Each action goes through invokeAndWait so that the assertions after it see its effects.
 * Frames are found by title and widgets by walking their component trees with the helpers at the
 * end.
 */
package cyvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.SparseDotSimilarity;
import cyvino.vectorspace.similarity.SparseOverlapSimilarity;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.MainWindow;
import cyvino.view.grouping.settings.GroupingSettingsPanel;
import cyvino.view.picture.SparsePicture;
import cyvino.view.picture.SparsePixel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Needs a display (see .ci/run). */
public class CyvinoGUITest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every frame is disposed after each test, so a later test looking frames up by title cannot
     * find one left over from an earlier test.
     */
    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames())
                f.dispose();
        });
    }

    @Test
    public void startLoadATextDirectoryAndPaintThePicture() throws Exception {
        MainWindow mw = new MainWindow();
        SwingUtilities.invokeAndWait(mw::run);
        CyvinoView view = mw.getSessionPanel().getCyvinoView();
        CyvinoModel model = view.getCyvinoModel();
        File texts = CyvinoRulesTest.corpus(tmp);
        SwingUtilities.invokeAndWait(() -> model.openDirectoryTextWord(texts));
        // The picture appears only once the view has a size, so this polls for up to 100 times 100
        // ms, that is 10 seconds.
        for (int i = 0; i < 100 && view.getSparsePicture() == null; i++) // until the view has a size
            Thread.sleep(100);
        // An empty task on the event thread waits for the events already queued, such as those
        // that build the picture.
        SwingUtilities.invokeAndWait(() -> { });
        SparsePicture pic = view.getSparsePicture();
        assertNotNull(pic);
        // The corpus has 16 distinct words (the, cat, dog, mat, sat, ran, stock, market, price,
        // fell, rose, rain, wind, storm, came, went), so the whole interval is shown.
        assertEquals(16, view.getColTo());

        BufferedImage img = new BufferedImage(pic.getWidth(), pic.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> pic.paint(img.getGraphics()));
        IObject row = model.getGUIIMatrix().getCurrentRowGrouping().getIObjectAt(0);
        IObject the = model.getGUIIMatrix().getCurrentColumnGrouping().getIObjectAt(0);
        // The first column is kept as a default in case no column is named "the".
        for (IObject o : model.getIMatrix().getColumnIObjectSet().getOrdered())
            if (o.getString().equals("the"))
                the = o;
        SparsePixel cell = pic.getPixelForObjects(row, the);
        assertNotNull(cell);
        // The pixel is read one step inside the cell's corner; "the" is in every text, so its cell
        // is expected to be drawn dark.
        assertTrue(new Color(img.getRGB(cell.getX() + 1, cell.getY() + 1)).getRed() < 160); // a dark cell

        // The wheel zooms in around the pointer.
        SwingUtilities.invokeAndWait(() -> pic.dispatchEvent(new MouseWheelEvent(pic, MouseEvent.MOUSE_WHEEL,
                0, 0, pic.getWidth() / 2, pic.getHeight() / 2, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
        // The wheel turned by -1 at the centre must leave fewer than all 16 columns in view.
        assertTrue(view.getColTo() - view.getColFrom() < 16);

        // The sorter shows its grouping chooser; a later load works with it and a grouping panel open.
        SwingUtilities.invokeAndWait(() -> { model.sorter(); new GroupingSettingsPanel(model, view, true, false); });
        // The assertion runs only if a frame with that title exists.
        for (Frame f : Frame.getFrames())
            if (f.getTitle().equals("Cluster Sorter"))
                assertTrue(hasButton(((JFrame) f).getContentPane(), "Apply"));
        SwingUtilities.invokeAndWait(() -> model.openDirectoryTextWord(texts));
        assertNotNull(model.getIMatrix());
        // The first Selection View click shows the selector that a search or clustering created.
        SwingUtilities.invokeAndWait(() -> { model.getSelectorFrame(); model.toggleSelectorFrame(); });
        assertTrue(model.getSelectorFrame().isVisible());
        // Hiding the grouping panel lays the window out again at once.
        SwingUtilities.invokeAndWait(mw.getSessionPanel()::toggleGroupingPanel);
        // Polls for up to 50 times 100 ms, that is 5 seconds, for the session panel to be valid.
        for (int i = 0; i < 50 && !mw.getSessionPanel().isValid(); i++) // other panels may lay out first
            Thread.sleep(100);
        assertTrue(mw.getSessionPanel().isValid());
        // A similarity chosen for rows is the column similarity once the matrix is inverted.
        String overlap = new SparseOverlapSimilarity().getName();
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames())
                if (f.getTitle().equals("Similarity"))
                    combo(((JFrame) f).getContentPane(), "SimilarityPanel").setSelectedItem(overlap);
            model.invertMatrix();
        });
        assertEquals(overlap, model.getSimilarityManager().getSimilarity(false).getName());
        // After the inversion the row side reports the dot similarity.
        assertEquals(new SparseDotSimilarity().getName(), model.getSimilarityManager().getSimilarity(true).getName());
    }

    @Test
    public void theSorterSortsTheGroupingItWasAppliedTo() throws Exception {
        MainWindow mw = new MainWindow();
        SwingUtilities.invokeAndWait(mw::run);
        CyvinoModel model = mw.getSessionPanel().getCyvinoView().getCyvinoModel();
        File texts = CyvinoRulesTest.corpus(tmp);
        SwingUtilities.invokeAndWait(() -> model.openDirectoryTextWord(texts));
        // "ref" holds the three topics; "g" has purities 1/3, 1/2 and 1 against it.
        IObjectGrouping ref = grouping(model, "ref", "a1 a2", "b1 b2", "c1 c2"), g = grouping(model, "g", "a1 b1 c1", "b2 c2", "a2");
        // Group index 2 holds only "a2", so its purity of 1 is the highest; after sorting by value
        // it is expected first.
        IObjectGroup pure = g.getGroups().get(2);
        SwingUtilities.invokeAndWait(() -> {
            model.getGUIIMatrix().getGroupings(true).addGrouping(ref);
            model.getGUIIMatrix().getGroupings(true).addGrouping(g);
            model.sorter();
            Container c = null;
            for (Frame f : Frame.getFrames())
                if (f.getTitle().equals("Cluster Sorter"))
                    c = ((JFrame) f).getContentPane();
            // Applying g makes it the grouping that the later Sort by value acts on.
            combo(c, "ChangeGroupingPanel").setSelectedItem("g");
            button(c, "Apply").doClick();
            combo(c, "ExtrinsicGroupMeasureSorterPanel").setSelectedItem("ref");
            button(c, "Calculate").doClick();
            button(c, "Sort by value").doClick();
        });
        assertEquals(pure, g.getGroups().get(0));
    }

    private static IObjectGrouping grouping(CyvinoModel model, String name, String... groups) {
        IObjectGrouping grouping = new IObjectGrouping(name);
        for (String names : groups) {
            IObjectGroup group = new IObjectGroup(names);
            for (IObject o : model.getIMatrix().getRowIObjectSet().getOrdered())
                if (names.contains(o.getString().substring(0, 2)))
                    group.add(o);
            grouping.add(group);
        }
        return grouping;
    }

    /** The first component under c, depth first, that test accepts. */
    private static Component find(Container c, Predicate<Component> test) {
        for (Component k : c.getComponents()) {
            // A component that passes the test is returned before its children are searched.
            Component f = test.test(k) ? k : k instanceof Container ? find((Container) k, test) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    private static JButton button(Container c, String text) {
        return (JButton) find(c, k -> k instanceof JButton && text.equals(((JButton) k).getText()));
    }

    /** The combo box in the panel of this class. */
    private static JComboBox combo(Container c, String panel) {
        // The panel is found by simple class name, then the first combo box inside it.
        return (JComboBox) find((Container) find(c, k -> k.getClass().getSimpleName().equals(panel)), k -> k instanceof JComboBox);
    }

    /**
     * Unlike button, this returns whether a match exists and is visible to the other tests in the
     * package.
     */
    static boolean hasButton(Container c, String text) {
        for (Component k : c.getComponents())
            if (k instanceof JButton && text.equals(((JButton) k).getText()) || k instanceof Container && hasButton((Container) k, text))
                return true;
        return false;
    }
}
