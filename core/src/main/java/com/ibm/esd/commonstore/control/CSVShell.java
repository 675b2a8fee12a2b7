/*
 * An AWT frame that holds a single green label at fixed pixel bounds on a null-layout panel, and
 * disposes itself when the window-closing event comes from the frame. Only the no-argument
 * constructor builds the widgets through initialize, so the title constructor leaves the frame
 * empty and without its listener. Its ICSConfig methods return fixed values, null and false. main
 * shows the frame and first tries to attach a window closer loaded by reflection.
 */
package com.ibm.esd.commonstore.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class CSVShell extends Frame
    implements ICSConfig, WindowListener
{
  /**
   * Created lazily by getContentsPane and null until its first call.
   */
  private Panel ivjContentsPane = null;
  private Label ivjLabel1 = null;

  public CSVShell()
  {
    initialize();
  }

  public CSVShell(String sTitle) {
    super(sTitle);
  }

  /**
   * Any Throwable from dispose goes to handleException, which discards it.
   */
  private void connEtoC1(WindowEvent arg1)
  {
    try
    {
      dispose();
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  /**
   * Builds the panel once. The getContentsPane call inside does not recurse again, because the
   * field is already assigned and that call just returns the same panel.
   */
  private Panel getContentsPane()
  {
    if (this.ivjContentsPane == null) {
      try {
        this.ivjContentsPane = new Panel();
        this.ivjContentsPane.setName("ContentsPane");
        // With a null layout, the label's place comes only from its setBounds call in getLabel1.
        this.ivjContentsPane.setLayout(null);
        getContentsPane().add(getLabel1(), getLabel1().getName());
      }
      catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return this.ivjContentsPane;
  }

  private Label getLabel1()
  {
    if (this.ivjLabel1 == null) {
      try {
        this.ivjLabel1 = new Label();
        this.ivjLabel1.setName("Label1");
        this.ivjLabel1.setText("Label1");
        this.ivjLabel1.setBackground(Color.green);
        this.ivjLabel1.setBounds(199, 195, 52, 23);
      }
      catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return this.ivjLabel1;
  }

  /**
   * Empty, so every exception passed here by the lazy getters and connEtoC1 is dropped, and the
   * getter then returns whatever its field holds, possibly null.
   */
  private void handleException(Throwable exception)
  {
  }

  private void initConnections()
  {
    addWindowListener(this);
  }

  private void initialize() {
    setName("CSVShell");
    setLayout(new BorderLayout());
    setSize(670, 457);
    // "Center" is BorderLayout's center constraint, so the panel fills the frame.
    add(getContentsPane(), "Center");
    initConnections();
  }

  public static void main(String[] args) {
    try {
      CSVShell aCSVShell = new CSVShell();

      // attach the optional IDE window closer if it is on the class path
      try {
        // Loading the class by name keeps it optional: if it is absent or its constructor fails,
        // the Throwable is ignored and the frame is still shown.
        Class ivjLocalClass = Class.forName("com.ibm.uvm.abt.edit.WindowCloser");
        Class[] ivjParms = {Window.class};
        Object[] ivjArgs = {aCSVShell};
        ivjLocalClass.getConstructor(ivjParms).newInstance(ivjArgs);
      }
      catch (Throwable exc2)
      {
      }

      aCSVShell.setVisible(true);
    }
    catch (Throwable exception)
    {
      System.err.println("Exception occurred in main() of java.awt.Frame");
      exception.printStackTrace(System.out);
    }
  }

  public ICSRuntimeEnvironment loadConfiguration()
  {
    return null;
  }

  public boolean storeConfiguration(ICSRuntimeEnvironment env)
  {
    return false;
  }

  public void windowActivated(WindowEvent e)
  {
  }

  public void windowClosed(WindowEvent e)
  {
  }

  /**
   * Only events whose source is this frame dispose it; initConnections registers the frame as its
   * own listener.
   */
  public void windowClosing(WindowEvent e) {
    if (e.getSource() == this)
      connEtoC1(e);
  }

  public void windowDeactivated(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e)
  {
  }

  public void windowIconified(WindowEvent e)
  {
  }

  public void windowOpened(WindowEvent e)
  {
  }
}
