package com.privotix.meditools.dyncl;

/**
 * Built-in editor (form) of the documents of type text/xml/F073_1.0. Their template has the fields of the
 * newer version, so the form is that of {@link ed_F073_2_0}.
 */
public class ed_F073_1_0 extends ed_F073_2_0 {

	private static final long serialVersionUID = 1L;
}
