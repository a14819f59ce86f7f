/*
 * Starts the desktop interface by building the main window and running it.
 */
package cyvino;

import cyvino.view.MainWindow;

public class CyvinoGUI
{
  public static final String VERSION = "090729";

  public static void main(String[] args)
  {
    MainWindow mainWindow = new MainWindow();
    mainWindow.run();
  }
}
