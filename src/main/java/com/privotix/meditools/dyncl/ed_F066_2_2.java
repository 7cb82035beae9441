package com.privotix.meditools.dyncl;

/**
 * Built-in editor (form) of the documents of type text/xml/F066_2.2. Their template has the fields of the
 * newer version, so the form is that of {@link ed_F066_3_0}.
 */
public class ed_F066_2_2 extends ed_F066_3_0 {

	private static final long serialVersionUID = 1L;
}
