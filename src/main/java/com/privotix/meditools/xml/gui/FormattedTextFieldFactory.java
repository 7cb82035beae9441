package com.privotix.meditools.xml.gui;

import com.privotix.meditools.MediTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.ParseException;

import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

/**
 * A class for creating different types of {@link XMLFormattedTextField}s.
 * 
 */
public class FormattedTextFieldFactory {

	/**
	 * constant containing all valid characters for digit fields
	 */
	private static final String VALID_DIGITS = " 0123456789";

	/**
	 * Creates a digit text field</br>
	 * * {@link MakerBorder MakerBorder} is used as border.
	 * 
	 * @param numberOfDigits
	 *            The number of digits that should be accepted by the text field.
	 * @return A new digit text field which is represented as a {@link XMLFormattedTextField XMLFormattedTextField}.</br>
	 *         If an error appeared while creating the text field null is returned
	 * @see MakerBorder MakerBorder
	 */
	public static XMLFormattedTextField createDigitTextField(final int numberOfDigits) {
		return createDigitTextField(numberOfDigits, null);
	}

	/**
	 * Creates a digit text field</br>
	 * {@link MakerBorder MakerBorder} is used as border.
	 * 
	 * @param numberOfDigits
	 *            The number of digits that should be accepted by the text field.
	 * @param background
	 *            the background which is used for the {@link MakerBorder MakerBorder}
	 * @return A new digit text field which is represented as a {@link XMLFormattedTextField XMLFormattedTextField}.</br>
	 *         If an error appeared while creating the text field null is returned
	 * @see MakerBorder MakerBorder
	 */
	public static XMLFormattedTextField createDigitTextField(final int numberOfDigits, final Color background) {
		return createConstrainedTextField(numberOfDigits, background, VALID_DIGITS);
	}

	/**
	 * Creates a text field which only accepts a limited number of chars.
	 * 
	 * @param numberOfChars
	 *            The number of characters which will be accepted by the text field.
	 * @return A new text field represented by a {@link XMLFormattedTextField XMLFormattedTextField}.</br>
	 *         If an error appeared while creating the text field null is returned
	 */
	public static XMLFormattedTextField createLimitedTextField(final int numberOfChars) {
		return createLimitedTextField(numberOfChars, null);
	}

	/**
	 * Creates a text field which only accepts a limited number of chars. * {@link MakerBorder MakerBorder} is used as border.
	 * 
	 * @param numberOfChars
	 *            The number of characters which will be accepted by the text field.
	 * @param background
	 *            the background which is used for the {@link MakerBorder MakerBorder}
	 * @return A new text field represented by a {@link XMLFormattedTextField XMLFormattedTextField}.</br>
	 *         If an error appeared while creating the text field null is returned
	 */
	public static XMLFormattedTextField createLimitedTextField(final int numberOfChars, final Color background) {
		return createConstrainedTextField(numberOfChars, background, null);
	}

	/**
	 * Creates a digit text field with the specified mask. </br>
	 * * {@link MakerBorder MakerBorder} is used as border.
	 * 
	 * @param mask
	 *            the mask which will be applied to the text field.
	 * @return A new digit text field represented by a {@link XMLFormattedTextField XMLFormattedTextField}.</br>
	 *         If an error appeared while creating the text field null is returned
	 * @see MakerBorder MakerBorder
	 */
	public static XMLFormattedTextField createDigitTextField(final String mask) {
		return createDigitTextField(mask, null);
	}

	/**
	 * Creates a digit text field with the specified mask. </br>
	 * * {@link MakerBorder MakerBorder} is used as border.
	 * 
	 * @param mask
	 *            the mask which will be applied to the text field.
	 * @param background
	 *            the background which is used for the {@link MakerBorder MakerBorder}
	 * @return A new digit text field represented by a {@link XMLFormattedTextField XMLFormattedTextField}.</br>
	 *         If an error appeared while creating the text field null is returned
	 * @see MakerBorder MakerBorder
	 */
	public static XMLFormattedTextField createDigitTextField(final String mask, final Color background) {
		return createConstrainedTextField(mask, background, VALID_DIGITS);
	}

	/**
	 * Creates a text field with the specified mask. * {@link MakerBorder MakerBorder} is used as border.
	 * 
	 * @param mask
	 *            the mask which will be applied to the text field.
	 * @return A new text field represented by a {@link XMLFormattedTextField XMLFormattedTextField}.</br>
	 *         If an error appeared while creating the text field null is returned
	 * @see MakerBorder MakerBorder
	 */
	public static XMLFormattedTextField createLimitedTextField(final String mask) {
		return createLimitedTextField(mask, null);
	}

	/**
	 * Creates a text field with the specified mask. * {@link MakerBorder MakerBorder} is used as border.
	 * 
	 * @param mask
	 *            the mask which will be applied to the text field.
	 * @param background
	 *            the background which is used for the {@link MakerBorder MakerBorder}
	 * @return A new text field represented by a {@link XMLFormattedTextField XMLFormattedTextField}.</br>
	 *         If an error appeared while creating the text field null is returned
	 * @see MakerBorder MakerBorder
	 */
	public static XMLFormattedTextField createLimitedTextField(final String mask, final Color background) {
		return createConstrainedTextField(mask, background, null);
	}

	/**
	 * Creates a text field which only accepts the specified amount of digits/ chars.
	 * 
	 * @param numberOfDigits
	 *            The number of digits or chars.
	 * @param background
	 *            The background which is used for the {@link MakerBorder MakerBorder}
	 * @param allowedChars
	 *            The characters which are allowed for this type of text field
	 * @return A {@link XMLFormattedTextField XMLFormattedTextField} which accept digits or chars depending on the provided
	 *         <code>allowedChars</code>
	 */
	private static XMLFormattedTextField createConstrainedTextField(final int numberOfDigits, final Color background,
			final String allowedChars) {
		// In a MaskFormatter mask "*" accepts any character, so the allowed set decides what is
		// valid. For example, 3 gives "***". Zero or a negative count gives an empty mask.
		String mask = "";
		for (int i = 0; i < numberOfDigits; i++) {
			mask += "*";
		}
		return createConstrainedTextField(mask, background, allowedChars);
	}

	/**
	 * Creates a text field which only accepts the specified mask.
	 * 
	 * @param mask
	 *            the mask which the text field accepts
	 * @param background
	 *            The background which is used for the {@link MakerBorder MakerBorder}
	 * @param allowedChars
	 *            The characters which are allowed for this type of text field
	 * @return A {@link XMLFormattedTextField XMLFormattedTextField} which accept digits or chars depending on the provided
	 *         <code>allowedChars</code>
	 */
	private static XMLFormattedTextField createConstrainedTextField(final String mask, final Color background,
			final String allowedChars) {
		XMLFormattedTextField textField = null;
		try {
			// A malformed mask throws ParseException, which is caught below, so the factory
			// methods return null instead of throwing.
			final MaskFormatter formatter = new MaskFormatter(mask);
			// With null, "*" positions accept any character.
			if (allowedChars != null) {
				formatter.setValidCharacters(allowedChars);
			}
			textField = new XMLFormattedTextField(new DefaultFormatterFactory(formatter));
			// A fixed-width font is needed because the marks and the field width both assume every
			// character is equally wide.
			textField.setFont(new Font("Courier New", Font.BOLD, MediTools.guiScale(12)));
			// The width of character code 0 stands for every character's width, which only holds
			// for a monospaced font.
			final int fontWidth = textField.getFontMetrics(textField.getFont()).getWidths()[0];
			textField.setBorder(new MakerBorder(fontWidth, background));
			// One character cell per mask position plus one pixel. For example, an 8 px font and a
			// 5-character mask give 41 px. The height is fixed and scaled.
			final Dimension dim = new Dimension(fontWidth * mask.length() + 1, MediTools.guiScale(19));
			textField.setPreferredSize(dim);
			// Preferred, minimum and maximum sizes are equal, so layouts never stretch or shrink
			// the field away from the character grid.
			textField.setMaximumSize(dim);
			textField.setMinimumSize(dim);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return textField;
	}
}
