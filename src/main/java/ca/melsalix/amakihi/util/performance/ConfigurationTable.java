/*
 * Collects distinct hosts, thread ids, tags and suite start times in insertion order, plus one
 * optional absolute start time, and writes them as a <configurationTable> XML element. Each add
 * method builds a string and passes it to addIfNotAlreadyAdded, which drops nulls and duplicates.
 * writeTo then emits one list element per collection through writeVector, followed by the start
 * time if one was set.
 */
package ca.melsalix.amakihi.util.performance;

import ca.melsalix.amakihi.util.xml.XMLRenderer;

import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The ConfigurationTable captures information about the configuration of the
 * environment in which performance test data was generated and writes it as
 * a <configurationTable> XML element.
 */
public class ConfigurationTable {
	private static final String LINE_BREAK = System.getProperty("line.separator");
	/**
	 * Formats both the suite start times and the absolute start time, to the millisecond and with
	 * the time zone.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS z");
	
	private Vector hosts = new Vector();
	private Vector threadIds = new Vector();
	private Vector tags = new Vector();
	private Vector suiteStartTimes = new Vector();
	/**
	 * Long.MIN_VALUE marks an unset time, and writeTo skips any negative value.
	 */
	private long absoluteStartTime = Long.MIN_VALUE;
	
	public void addHost(String host) {
		this.addIfNotAlreadyAdded(host, this.hosts);
	}
	
	public void addSuiteStartTime(String host, long startTime) {
		// Entries read as "<formatted time> (host)", so the same start time from two hosts gives
		// two entries, while a repeat from one host is dropped.
		this.addIfNotAlreadyAdded(new StringBuffer()
			.append(formatter.format(new Date(startTime)))
			.append(" ")
			.append("(")
			.append(host)
			.append(")")
			.toString(), this.suiteStartTimes);
	}

	public void addThreadId(String host, String threadId) {
		// A null threadId or host still yields a non-null string such as "null (hostA)", so the
		// null check never skips these entries.
		this.addIfNotAlreadyAdded(new StringBuffer()
			.append(threadId)
			.append(" ")
			.append("(")
			.append(host)
			.append(")")
			.toString(), this.threadIds);
	}
	
	public void addTag(String tag) {
		this.addIfNotAlreadyAdded(tag, this.tags);
	}
	
	/**
	 * Keeps first-insertion order, skips null and compares with String.equals. The lookup is
	 * linear, so each add costs O(n).
	 */
	protected void addIfNotAlreadyAdded(String string, Vector vector) {
		if (string != null && !vector.contains(string)) {
			vector.add(string);
		}
	}
	
	protected void writeTo(Writer writer, String prefix) throws IOException {
		// <configurationTable>
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("<configurationTable>");
	
		writeVector(writer, prefix + "  ", "hosts", "host", this.hosts);
		writeVector(writer, prefix + "  ", "threadIds", "threadId", this.threadIds);
		writeVector(writer, prefix + "  ", "tags", "tag", this.tags);
		writeVector(writer, prefix + "  ", "suiteStartTimes", "suiteStartTime", this.suiteStartTimes);

		// Zero passes this check and is written as the epoch; only negative values, including the
		// default, leave the element out.
		if (this.absoluteStartTime >= 0) {
			writer.write(LINE_BREAK);
			writer.write(prefix);
			writer.write("  <absoluteStartTime>");
			writer.write(formatter.format(new Date(this.absoluteStartTime)));
			writer.write("</absoluteStartTime>");
		}
		
		// </configurationTable>
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("</configurationTable>");
		writer.write(LINE_BREAK);
	}
	
	protected void writeVector(Writer writer, String prefix, String tag, String entryTag, Vector vector) throws IOException {
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("<");
		writer.write(tag);
		writer.write(" number=\"");
		// The number attribute equals the count of entries written below. An empty collection
		// gives zero, with only the open and close tags.
		writer.write(String.valueOf(vector.size()));
		writer.write("\">");
		for (Enumeration e = vector.elements(); e.hasMoreElements(); ) {
			writer.write(LINE_BREAK);
			writer.write(prefix);
			writer.write("  <");
			writer.write(entryTag);
			writer.write(">");
			// Only the entry text goes through XMLRenderer.render; tag and entryTag are written as
			// given.
			writer.write(XMLRenderer.render(e.nextElement().toString()));
			writer.write("</");
			writer.write(entryTag);
			writer.write(">");
		}
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("</");
		writer.write(tag);
		writer.write(">");
	}

	public long getAbsoluteStartTime() {
		return absoluteStartTime;
	}

	/**
	 * @param absoluteStartTime
	 * a negative value means the absolute start time is unknown and is not written
	 */
	public void setAbsoluteStartTime(long absoluteStartTime) {
		this.absoluteStartTime = absoluteStartTime;
	}

}
