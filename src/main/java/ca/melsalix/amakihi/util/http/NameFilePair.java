/*
 * Form parameter whose value is a file path, opened through getFile.
 */
package ca.melsalix.amakihi.util.http;

import java.io.File;

public class NameFilePair extends NameValuePair {
	public NameFilePair(String name, String value) {
		super(name, value);
	}
	
	public File getFile() {
		return new File(getValue());
	}
}
