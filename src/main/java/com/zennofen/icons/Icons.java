/*
 * Loads shared SWT images once, when the class is first initialized. Some come from resource files
 * stored beside the class; the warning, error and information images are the platform's system
 * icons scaled to 16 by 16 pixels. All are created on the default display and kept as static
 * fields for the whole program.
 */
package com.zennofen.icons;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class Icons {

	
	/**
	 * Draws the whole source image into a new blank image of the requested size, using
	 * antialiasing and high-quality interpolation. The GC is disposed right after drawing, but the
	 * returned image stays allocated.
	 */
	private static Image scaledImage(Image img, int width, int height) {
		
		Image ret = new Image(Display.getDefault() , width, height);
		GC gc = new GC(ret);
		gc.setAntialias(SWT.ON);
        gc.setInterpolation(SWT.HIGH);
        gc.drawImage(img, 0, 0, img.getBounds().width, img.getBounds().height, 0, 0, width, height);
        gc.dispose();
        return ret;
	}
	
	public static final Image tick16 = new Image(Display.getDefault() , Icons.class.getResourceAsStream("tick.png"));
	public static final Image cross16 = new Image(Display.getDefault() , Icons.class.getResourceAsStream("cross.png"));
	/**
	 * Static initializers run in textual order, so scaledImage is ready here, and each call yields
	 * a new image distinct from the system one.
	 */
	public static final Image warning16 = scaledImage(Display.getDefault().getSystemImage(SWT.ICON_WARNING), 16, 16);
	public static final Image error16 = scaledImage(Display.getDefault().getSystemImage(SWT.ICON_ERROR), 16, 16);
	public static final Image info16 = scaledImage(Display.getDefault().getSystemImage(SWT.ICON_INFORMATION), 16, 16);
	public static final Image zennofen_icon16 = new Image(Display.getDefault() , Icons.class.getResourceAsStream("zennofen-icon-16x16.ico"));
	public static final Image zennofen_icon32 = new Image(Display.getDefault() , Icons.class.getResourceAsStream("zennofen-icon-32x32.ico"));
	public static final Image edit_find16 = new Image(Display.getDefault() , Icons.class.getResourceAsStream("edit-find-5.png"));
	private static final int width = 16;
	private static final int height = 16;

}
