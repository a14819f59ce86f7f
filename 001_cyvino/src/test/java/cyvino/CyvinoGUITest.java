package cyvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cyvino.vectorspace.IObject;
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

import javax.swing.JButton;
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
        for (int i = 0; i < 100 && view.getSparsePicture() == null; i++) // until the view has a size
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
        SparsePicture pic = view.getSparsePicture();
        assertNotNull(pic);
        assertEquals(16, view.getColTo());

        BufferedImage img = new BufferedImage(pic.getWidth(), pic.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> pic.paint(img.getGraphics()));
        IObject row = model.getGUIIMatrix().getCurrentRowGrouping().getIObjectAt(0);
        IObject the = model.getGUIIMatrix().getCurrentColumnGrouping().getIObjectAt(0);
        for (IObject o : model.getIMatrix().getColumnIObjectSet().getOrdered())
            if (o.getString().equals("the"))
                the = o;
        SparsePixel cell = pic.getPixelForObjects(row, the);
        assertNotNull(cell);
        assertTrue(new Color(img.getRGB(cell.getX() + 1, cell.getY() + 1)).getRed() < 160); // a dark cell

        // The wheel zooms in around the pointer.
        SwingUtilities.invokeAndWait(() -> pic.dispatchEvent(new MouseWheelEvent(pic, MouseEvent.MOUSE_WHEEL,
                0, 0, pic.getWidth() / 2, pic.getHeight() / 2, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
        assertTrue(view.getColTo() - view.getColFrom() < 16);

        // The sorter shows its grouping chooser; a later load works with it and a grouping panel open.
        SwingUtilities.invokeAndWait(() -> { model.sorter(); new GroupingSettingsPanel(model, view, true, false); });
        for (Frame f : Frame.getFrames())
            if (f.getTitle().equals("Cluster Sorter"))
                assertTrue(hasButton(((JFrame) f).getContentPane(), "Apply"));
        SwingUtilities.invokeAndWait(() -> model.openDirectoryTextWord(texts));
        assertNotNull(model.getIMatrix());
        // The first Selection View click shows the selector that a search or clustering created.
        SwingUtilities.invokeAndWait(() -> { model.getSelectorFrame(); model.toggleSelectorFrame(); });
        assertTrue(model.getSelectorFrame().isVisible());
    }

    static boolean hasButton(Container c, String text) {
        for (Component k : c.getComponents())
            if (k instanceof JButton && text.equals(((JButton) k).getText()) || k instanceof Container && hasButton((Container) k, text))
                return true;
        return false;
    }
}
