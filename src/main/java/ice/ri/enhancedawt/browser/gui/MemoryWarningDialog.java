/*
 * A dialog that tells the user memory is low. It stacks four fixed text lines and an OK button in
 * one GridBagLayout column. OK only hides the dialog, so the same instance can be shown again, and
 * show calls refreshScreen before showing.
 */
package ice.ri.enhancedawt.browser.gui;

import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A dialog which informs the user that the browser is low on memory */    
class MemoryWarningDialog extends RIDialog
  implements ActionListener {

  private Button ok;
  
  private Label label0;
  private Label label1;
  private Label label2;
  private Label label3;

  private static final String warning0 = "---------  LOW MEMORY ! -----------  ";
  private static final String warning1 = "Current loading has been halted.     ";
  private static final String warning2 = "The image cache has been cleared.    ";
  private static final String warning3 = "Try closing one or more browser tabs.";
  
  /** Memory warning dialog constructor */
  MemoryWarningDialog(Frame frame) {
    super(frame, "Warning! Low Memory!", true);
    this.init();
  }  

  /** Memory warning dialog initialization */    
  protected void init() {

    setLayout(new GridBagLayout());

    label0 = new Label(warning0);
    label1 = new Label(warning1);
    label2 = new Label(warning2);
    label3 = new Label(warning3);
    
    GridBagConstraints gbc = new GridBagConstraints();
    // With gridx 0 and gridy left at RELATIVE, each add goes below the previous one. GridBagLayout
    // copies the constraints on each add, so one object can serve all five components.
    gbc.gridx = 0;

    // populate dialog
    add(label0, gbc);
    add(label1, gbc);
    add(label2, gbc);
    add(label3, gbc);

    ok = new Button("OK");
    ok.addActionListener(this);
    add(ok, gbc);    

    setResizable(false);
  }

  public final void actionPerformed(ActionEvent evt) {
      setVisible(false);
  }

  /**
   * AWT's setVisible(true) calls show(), so refreshScreen runs whichever of the two is called.
   */
  public void show() {
    refreshScreen();
    super.show();
  }

}
