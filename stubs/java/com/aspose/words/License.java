/*
 * Stand-in for com.aspose.words.License of Aspose.Words (see Document). The library licence of
 * Aspose is no licence of the program: the stand-in needs none and accepts the stream.
 */
package com.aspose.words;

import java.io.IOException;
import java.io.InputStream;

public class License {

	public void setLicense(InputStream stream) throws IOException {
		if (stream != null) {
			stream.close();
		}
	}
}
