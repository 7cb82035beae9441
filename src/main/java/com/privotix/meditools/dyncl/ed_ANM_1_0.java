package com.privotix.meditools.dyncl;

/**
 * Built-in editor (form) of the documents of type text/xml/ANM_1.0. Their template has the fields of the
 * newer version, so the form is that of {@link ed_ANM_1_1}.
 */
public class ed_ANM_1_0 extends ed_ANM_1_1 {

	private static final long serialVersionUID = 1L;
}
