/*
 * Stand-in for com.aspose.words.Shape of Aspose.Words (see Document): a picture inserted by
 * DocumentBuilder.insertImage. Positions and sizes are given in points.
 */
package com.aspose.words;

import com.sun.star.awt.Size;
import com.sun.star.beans.XPropertySet;
import com.sun.star.text.HoriOrientation;
import com.sun.star.text.TextContentAnchorType;
import com.sun.star.text.VertOrientation;
import com.sun.star.text.WrapTextMode;

public class Shape {
	private final XPropertySet _props;
	private final Size _size;
	private boolean _widthSet = false;

	Shape(XPropertySet props, Size size) {
		_props = props;
		_size = size;
	}

	private static int toHundredthMM(double points) {
		return (int) Math.round(points * 2540.0 / 72.0);
	}

	/**
	 * 0 keeps the picture as a character in the line; any other type lets it float at its
	 * paragraph, with the text above and below it, so that setLeft and setTop place it.
	 */
	public void setWrapType(int wrapType) throws Exception {
		if (wrapType == 0) {
			_props.setPropertyValue("AnchorType", TextContentAnchorType.AS_CHARACTER);
		} else {
			_props.setPropertyValue("AnchorType", TextContentAnchorType.AT_PARAGRAPH);
			_props.setPropertyValue("TextWrap", WrapTextMode.NONE);
		}
	}

	public void setLeft(double points) throws Exception {
		_props.setPropertyValue("HoriOrient", Short.valueOf(HoriOrientation.NONE));
		_props.setPropertyValue("HoriOrientPosition", Integer.valueOf(toHundredthMM(points)));
	}

	public void setTop(double points) throws Exception {
		_props.setPropertyValue("VertOrient", Short.valueOf(VertOrientation.NONE));
		_props.setPropertyValue("VertOrientPosition", Integer.valueOf(toHundredthMM(points)));
	}

	/**
	 * The height follows in proportion.
	 */
	public void setWidth(double points) throws Exception {
		int width = toHundredthMM(points);
		setSize(width, (int) ((long) _size.Height * width / Math.max(1, _size.Width)));
		_widthSet = true;
	}

	/**
	 * The width follows in proportion, unless it was set before.
	 */
	public void setHeight(double points) throws Exception {
		int height = toHundredthMM(points);
		setSize(_widthSet ? _size.Width : (int) ((long) _size.Width * height / Math.max(1, _size.Height)), height);
	}

	private void setSize(int width, int height) throws Exception {
		_size.Width = width;
		_size.Height = height;
		_props.setPropertyValue("Width", Integer.valueOf(width));
		_props.setPropertyValue("Height", Integer.valueOf(height));
	}
}
