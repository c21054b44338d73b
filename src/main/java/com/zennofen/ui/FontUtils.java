package com.zennofen.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;

public class FontUtils
{
	/**
	 * Makes all data in the bold, should only be used on 'font' data where style is normal
	 * @param originalData the original data
	 * @return array with same lenght as originalData, with bold sytle (SWT.BOLD)
	 */
	public static FontData[] getBoldFontData(FontData[] originalData)
	{
		FontData[] data = new FontData[originalData.length];

		for (int i = 0; i < data.length; i++)
		{
			FontData base = originalData[i];
			// OR-ing keeps any existing style bits, so italic input becomes bold italic; name and
			// height are copied unchanged.
			data[i] = new FontData(base.getName(), base.getHeight(), base.getStyle() | SWT.BOLD);
		}

		return data;
	}

	/**
	 * Sets a bold font to a control, will free it automatically when the control is disposed
	 * @param control
	 */
	public static void setBoldFont(Control control)
	{
		// Each call allocates a new native font that is freed only when the control is disposed,
		// so repeated calls keep several fonts alive until then.
		final Font boldFont = new Font(control.getDisplay(), getBoldFontData(control.getFont().getFontData()));

		control.addDisposeListener(e -> {
			boldFont.dispose();
		});

		control.setFont( boldFont );
	}
}
