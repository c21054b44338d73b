package com.zennofen.validation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Makes sure the input text is in the correct format for an amount.
 * The correction length can be supplied, to enforce the correct number of digits after the comma.
 *
 * Verifies that the entered text is usable for BigDecimal field input.
 *
 */
public class AmountVerifyListener<T> implements VerifyListener
{
	private final char sep;
	private final String sepStr;
	private final char thousandSep;

	/**
	 * Uses the default locale, so the decimal and grouping separators are fixed when the listener
	 * is built.
	 */
	private DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
	private DecimalFormatSymbols symbols;

	private Supplier<T> target;

	public AmountVerifyListener()
	{
		format.setParseBigDecimal(true);
		symbols = format.getDecimalFormatSymbols();

		// separator taken according to language/locale
		Character tmpSep = symbols.getDecimalSeparator();
		sep = tmpSep;
		sepStr = tmpSep.toString();

		thousandSep = symbols.getGroupingSeparator();
	}

	@Override
	public void verifyText(VerifyEvent event)
	{
		switch (event.keyCode)
		{
		case SWT.BS: // Backspace
		case SWT.DEL: // Delete
		case SWT.HOME: // Home
		case SWT.END: // End
		case SWT.ARROW_LEFT: // Left arrow
		case SWT.ARROW_RIGHT: // Right arrow
			return;
		}

		// The source must be an SWT Text; event.start and event.end index into its current text.
		Text text = (Text)  event.getSource();

		//verify typed character and result
		if (event.text != null )
		{
			// all whitespace is removed
			event.text = event.text.replaceAll("\\s", "");

			//check if we are typing any weird charters that can't be in an amount
			for (char ch : event.text.toCharArray())
			{
				//check if it is a number (inc grouping separators)
				// java Character.isDigit accepts digits of all scripts, not only 0-9
				if(!(Character.isDigit(ch) || ch == ',' || ch == '.' || ch==thousandSep))
				{
					//cancel typed char
					event.doit = false;
					return;
				}
			}

			//only '.' and is typed
			if (event.text.equals( "." ) || event.text.equals( "," ))
			{
				//no seperator allowed, only digits are allowed
				if (getNumberOfDecimals() == 0)
				{
					event.doit = false;
					return;
				}
				else
				{
					// allow '.' and ',' by converting it to the localized decimal separator
					event.text = sepStr;
				}
			}

			//Remove grouping separator from incoming text, it's not needed and it would fail the parsing below
			event.text = event.text.replace(String.valueOf(symbols.getGroupingSeparator()), "");

			//construct target text, with event changes compiled in it (so we can properly check format)
			String oldS = text.getText();
			// The text as it would look after the edit, e.g. '12.3' with '4' inserted at 4 gives
			// '12.34'.
			String newNumber = oldS.substring( 0, event.start ) + (event.text) + oldS.substring( event.end );

			if((StringUtils.countMatches(newNumber, sepStr))>1)
			{
				//more then 1 seperator
				event.doit = false;
				return;
			}

			//check max number of digits after the seperator
			if (event.keyCode!=0 && newNumber.contains( sepStr ) )
			{
				// Counts characters after the separator: '12.345' has 3 and is rejected with 2
				// decimals. Skipped when keyCode is 0, i.e. text inserted without a key.
				int idx = newNumber.indexOf( sep ) + 1;
				if (newNumber.length() - idx > getNumberOfDecimals())
				{
					event.doit = false;
					return;
				}
			}

			// text inserted without a key press (e.g. pasted) into an empty field: reformat it with the number of decimals
			if( (event.keyCode == 0 && StringUtils.isBlank( text.getText() ) ) )
			{
				// Only for keyless input into an empty field; the value is cut, not rounded, e.g.
				// '1.239' with 2 decimals becomes '1.23'.
				try
				{
					int numberOfDecimals = getNumberOfDecimals();

					// Apply new settings
					format.setMinimumFractionDigits(numberOfDecimals);
					format.setMaximumFractionDigits(numberOfDecimals);

					BigDecimal bd = (BigDecimal) format.parse(event.text);

					bd = bd.setScale(numberOfDecimals, RoundingMode.DOWN);

					// Output follows the locale and may add grouping, e.g. 1234.5 with 2 decimals
					// becomes '1,234.50' in an English locale.
					event.text = format.format(bd);
				}
				catch (ParseException e)
				{
					// Unparsable text is left as is and the edit still goes through.
					return;
				}
			}
		}
	}

	public Supplier<T> getTarget()
	{
		return target;
	}

	public void setTarget(Supplier<T> target)
	{
		this.target = target;
	}

	/**
	 * Subclasses override this to follow a currency; 5 applies when none is known.
	 */
	public int getNumberOfDecimals()
	{
		// default number of digits after the separator
		return 5;
	}
}
