package com.zennofen.gui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that does the following:
 * <ul>
 * <li>Increase window size (if necessary) to make sure content is displayed
 * <li>Move window to the middle (horizontally) of the parent window and
 * a little bit upwards (vertically)
 * <li>Allows getting the size of the dialog area (without any buttons) by calling
 * {@link #getInitialDialogAreaSize()}
 * </ul>
 *
 */
public class AutoPackingDialog extends Dialog {

  private Point initialDialogAreaSize = null;

  /**
   * Sole constructor.
   *
   * @param parentShell the parent shell
   */
  protected AutoPackingDialog(Shell parentShell) {
    super(parentShell);
  }


  /**
   * Creates the contents of this dialog.
   * @param parent parent
   */
  @Override
  protected Control createContents(Composite parent) {
    // The shell is packed first so that its size and the dialog area size reflect preferred sizes
    // before any enlargement.
    Control superContents = super.createContents(parent);
    getShell().pack();
    // Get screen area in monitor coordinates
    Rectangle displayRect = getShell().getMonitor().getBounds();
    Point size = getShell().getSize();
    // This is captured after pack and before resizing, so getInitialDialogAreaSize reports the
    // packed area size.
    initialDialogAreaSize = dialogArea.getSize();
    boolean changed = false;
    // This may return the full monitor size, depending on getInitialSizeStrategy.
    Point initialSize = getInitialSize();
    if (size.x < initialSize.x) {
      size.x = initialSize.x;
      changed = true;
    }
    if (size.y < initialSize.y) {
      size.y = initialSize.y;
      changed = true;
    }
    // Height of the window, limited to the screen height.
    int realHeight = Math.min(size.y, displayRect.height);
    // If the window takes up nearly the full screen height,
    // use a minimum width of 1.5 times the height.
    if (displayRect.height - realHeight < 32) {
      // For example, a 920-pixel-high screen and a window 900 high gives 900/2*3 = 1350 as the
      // minimum width. Integer division makes 901 give the same.
      int minWidth = (realHeight/2)*3;
      if (size.x < minWidth) {
        size.x = minWidth;
        changed = true;
      }
    }
    if (changed) {
      getShell().setSize(size);
    }
    // Get the current location of the window on screen in monitor coordinates
    Rectangle bounds = getShell().getBounds();
    Rectangle parentBounds = getParentShell().getBounds();
    // Place (horizontally) in the middle of the parent window
    bounds.x = parentBounds.x + (parentBounds.width - bounds.width) / 2;
    // Place (vertically) at 1/3 of the free space from the top of the parent window
    bounds.y = parentBounds.y + (parentBounds.height - bounds.height) / 3;
    getShell().setBounds(bounds);
    return superContents;
  }

  /**
   * Get initial size of the dialog area, used as the reference dimension of
   * the dialog.
   *
   * @return  the dialogArea size in pixels, returns 0,0 if it is not set yet
   */
  protected final Point getInitialDialogAreaSize() {
    // This returns a copy so callers cannot change the stored size. Before createContents has run,
    // it returns 0,0.
    if (null == initialDialogAreaSize)
      return new Point(0,0);
    return new Point(initialDialogAreaSize.x, initialDialogAreaSize.y);
  }

  @Override
  protected Point getInitialSize() {
    Point initialSize = super.getInitialSize();
    InitialSizeStrategy strategy = getInitialSizeStrategy();
    // This needs the shell to exist already, because its monitor supplies the screen size.
    Rectangle displayRect = getShell().getMonitor().getBounds();
    switch (strategy) {
      case FULL_HEIGHT:
        initialSize.y = displayRect.height;
        break;
      case FULL:
        initialSize.x = displayRect.width;
        initialSize.y = displayRect.height;
        break;
      default:
        // Don't do anything
        break;
    }
    return initialSize;
  }

  /**
   * Gets the strategy used to compute the initial size of the window.
   * @return never null
   */
  protected InitialSizeStrategy getInitialSizeStrategy() {
    // Subclasses override this to pick FULL_HEIGHT or FULL.
    return InitialSizeStrategy.NONE;
  }

  /**
   * Default grid data that could be used for all ancestors of Composite.
   *
   * @return default gridData as described above, you can freely alter the
   * result
   */
  public static GridData getDefaultGridData() {
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
    // The height hint is 400 pixels.
    gd.heightHint = 400;
    return gd;
  }

  /**
   * Strategy used for the initial size of the window.
   *
   */
  protected enum InitialSizeStrategy {
    /**
     * Use the preferred height and width as specified in the dialog.
     */
    NONE,
    /**
     * Use the full height of the screen, but keep the preferred width.
     */
    FULL_HEIGHT,
    /**
     * Use the full height and width of the screen
     */
    FULL
  }

}
