package com.privotix.meditools.dyncl;

/**
 * Built-in editor (form) of the documents of type text/xml/EPA_1.0. Their template has the fields of the
 * newer version, so the form is that of {@link ed_EPA_1_2}.
 */
public class ed_EPA_1_0 extends ed_EPA_1_2 {

	private static final long serialVersionUID = 1L;
}
