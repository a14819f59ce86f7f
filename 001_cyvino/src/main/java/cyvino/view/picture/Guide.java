/*
 * Draws rubber-band feedback over a SparsePicture by painting in XOR mode. With no anchor it draws
 * a crosshair, with a column anchor two vertical lines, with a row anchor two horizontal lines,
 * and with both anchors a rectangle. XOR painting the same shape twice restores the pixels, so
 * draw first calls unDraw to repeat the last shape at oldX/oldY and only then paints the new one.
 * Nothing is painted unless both draw (switched by toggleDraw) and drawable (true between enter
 * and exit) are set.
 */
package cyvino.view.picture;

import cyvino.view.grouping.settings.GroupingColoring;

import java.awt.Graphics;

public class Guide {
    private SparsePicture sparsePicture;
    private Graphics g;

    /**
     * The point last painted by draw, or -1 when nothing is on screen; unDraw needs it to erase
     * that shape.
     */
    private int oldX = -1;
    private int oldY = -1;
    /**
     * Anchor of the current selection, -1 meaning unset; which of the two is set decides the shape
     * draw paints.
     */
    private int rememberX = -1;
    private int rememberY = -1;

    // set drawing or not
    private boolean draw = true;

    /**
     * Becomes true in enter and false in exit.
     */
    private boolean drawable = false;

    public Guide(SparsePicture sparsePicture) {
        this.sparsePicture = sparsePicture;
        g = sparsePicture.getGraphics();
    }

    public void toggleDraw() {
        // Erase and clear anchors while drawing is still on, because unDraw returns early once
        // draw is false and any lines left would stay on the picture.
        if (draw)
            reset();
        setDraw(!draw);
    }

    private void setDraw(boolean draw) {
        // cleanup on change
        if (!draw && this.draw && oldX != -1)
            reset();

        this.draw = draw;
    }

    /*
     * Two corners of a rectangle
     */
    protected void setRect(int x, int y) {
        // Erase the old shape before the anchor changes, since unDraw rebuilds it from the current
        // anchor.
        if (oldX != -1 || oldY != -1) {
            unDraw();
            oldX = -1;
            oldY = -1;
        }
        rememberX = x;
        rememberY = y;
        draw(x, y);
    }

    /*
    * Covers mouse moving during set
    */
    protected void noRect(int x, int y) {
        // Acts only when a rectangle anchor exists; reset clears both anchors, so the redraw is a
        // plain crosshair.
        if (rememberX != -1 && rememberY != -1) {
            reset();
            draw(x, y);
        }
    }

    /*
    * Fixed y coordinate rows
    */
    protected void setRows(int x, int y) {
        if (oldX != -1 || oldY != -1) {
            unDraw();
            oldX = -1;
            oldY = -1;
        }
        rememberY = y;
        draw(x, y);
    }

    /*
    * Covers mouse moving during set
    */
    protected void noRows(int x, int y) {
        // Matches only a row anchor: rememberY set and rememberX unset.
        if (rememberX == -1 && rememberY != -1) {
            reset();
            draw(x, y);
        }
    }

    /*
    * Fixed x coordinate cols
    */
    protected void setCols(int x, int y) {
        if (oldX != -1 || oldY != -1) {
            unDraw();
            oldX = -1;
            oldY = -1;
        }
        rememberX = x;
        draw(x, y);
    }

    /*
    * Covers mouse moving during set
    */
    protected void noCols(int x, int y) {
        // Matches only a column anchor: rememberX set and rememberY unset.
        if (rememberX != -1 && rememberY == -1) {
            reset();
            draw(x, y);
        }
    }

    /*
     * Draws XOR lines for x,y
     */
    protected void draw(int x, int y) {
        if (!draw || !drawable)
            return;
        // A fresh Graphics is fetched on each call rather than reusing the one held.
        if (g != null)
            g.dispose();
        g = sparsePicture.getGraphics();

        // Erase the previous shape first so that only one shape is shown at a time.
        if (oldX != -1)
            unDraw();

        g.setXORMode(GroupingColoring.getBackgroundColor());

        // Rect
        if (rememberX != -1 && rememberY != -1) {
            // repair new
            int startX = rememberX;
            // Normalise to a non-negative size, e.g. anchor (50,40) and mouse (20,60) give startX
            // 20, width 30, startY 40, height 20.
            int width = x - rememberX;
            if (x < rememberX) {
                startX = x;
                width = rememberX - x;
            }
            int startY = rememberY;
            int height = y - rememberY;
            if (y < rememberY) {
                startY = y;
                height = rememberY - y;
            }
            g.drawRect(startX, startY, width, height);
        }
        // Cols
        else if (rememberX != -1) {
            g.drawLine(rememberX, 0, rememberX, sparsePicture.getHeight());
            g.drawLine(x, 0, x, sparsePicture.getHeight());
        }
        // Rows
        else if (rememberY != -1) {
            g.drawLine(0, rememberY, sparsePicture.getWidth(), rememberY);
            g.drawLine(0, y, sparsePicture.getWidth(), y);
        }
        // Guide
        else {
            g.drawLine(x, 0, x, sparsePicture.getHeight());
            g.drawLine(0, y, sparsePicture.getWidth(), y);
        }
        oldX = x;
        oldY = y;
    }

    /*
    * Removes the XOR lines drawn at oldX,oldY
    */
    protected void unDraw() {
        if (!draw || !drawable)
            return;

        if (g != null)
            g.dispose();
        g = sparsePicture.getGraphics();
        g.setXORMode(GroupingColoring.getBackgroundColor());

        // Rect
        if (rememberX != -1 && rememberY != -1) {
            // repair new
            int startX = rememberX;
            // Same normalisation as in draw, applied to oldX/oldY, so the XOR pass hits exactly
            // the pixels painted before.
            int width = oldX - rememberX;
            if (oldX < rememberX) {
                startX = oldX;
                width = rememberX - oldX;
            }
            int startY = rememberY;
            int height = oldY - rememberY;
            if (oldY < rememberY) {
                startY = oldY;
                height = rememberY - oldY;
            }

            g.drawRect(startX, startY, width, height);
        }
        // Cols
        else if (rememberX != -1) {
            g.drawLine(rememberX, 0, rememberX, sparsePicture.getHeight());
            g.drawLine(oldX, 0, oldX, sparsePicture.getHeight());
        }
        // Rows
        else if (rememberY != -1) {
            g.drawLine(0, rememberY, sparsePicture.getWidth(), rememberY);
            g.drawLine(0, oldY, sparsePicture.getWidth(), oldY);
        }
        // Guide
        else {
            g.drawLine(oldX, 0, oldX, sparsePicture.getHeight());
            g.drawLine(0, oldY, sparsePicture.getWidth(), oldY);
        }
    }

    protected void exit() {
        // repair before moving out
        if (oldX != -1)
            unDraw();
        oldX = -1;
        oldY = -1;
        drawable = false;
    }

    protected void enter() {
        drawable = true;
    }

    protected void reset() {
        // repair on next move
        unDraw();
        oldX = -1;
        oldY = -1;
        rememberX = -1;
        rememberY = -1;
    }
}
