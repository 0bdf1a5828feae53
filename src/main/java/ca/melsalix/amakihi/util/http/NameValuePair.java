package ca.melsalix.amakihi.util.http;

/**
 * A name and its value, used for headers and request parameters.
 */
public class NameValuePair {
	private String name;
	private String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Written as a header line, for example "Host: localhost".
	 */
	public String toString() {
		return name + ": " + value;
	}
}
