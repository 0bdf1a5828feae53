package ca.melsalix.amakihi.util.performance;

import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.Task;

/**
 * The AttributeResponseTimeTable is an Ant Task that collects request/response
 * metrics per attribute and writes aggregated statistics as XML, overall,
 * per attribute and per time interval.
 */
public class AttributeResponseTimeTable extends Task {
	private static final String LINE_BREAK = System.getProperty("line.separator");
	
	// number formatters
	private DecimalFormat wholeNumberFormat = new DecimalFormat("#0");
	private DecimalFormat groupedWholeNumberFormat = new DecimalFormat("#,##0");
	private DecimalFormat decimalFormat = new DecimalFormat("#0.0");
	private DecimalFormat groupedDecimalFormat = new DecimalFormat("#,##0.0");
	
	/**
	 * Bucket length for grouping metrics by start time, in the same unit as the start times. The
	 * interval labels written below treat it as milliseconds. It must be non-zero before any
	 * interval lookup, or the long division throws ArithmeticException.
	 */
	private long interval;
	private String attributeName;
	
	/**
	 * A Metric represents the elapsed time for one request/response.
	 */
	public class Metric implements Comparable {
		private String attribute;
		private long startTime;
		private long elapsedTime;
		private boolean isError;
		
		public Metric(String attribute, long startTime, long elapsedTime, boolean isError) {
			this.attribute = attribute;
			this.startTime = startTime;
			this.elapsedTime = elapsedTime;
			this.isError = isError;
		}
		
		public String getAttribute() { return this.attribute; }
		public boolean isError() { return this.isError; }
		public long getStartTime() { return this.startTime; }
		public long getElapsedTime() { return this.elapsedTime; }
		
		/**
		 * Compare the values of two metrics for sorting.
		 * 
		 * @param object a metric to compare with this one
		 * @return a negative value, 0 or a positive value depending on the outcome of the comparison
		 */
		public int compareTo(Object object) {
			Metric that = (Metric) object;
			
			// Sort by attribute.
			if (this.attribute.compareTo(that.attribute) != 0) {
				return this.attribute.compareTo(that.attribute);
			}
			
			// If #attribute is the same, sort them by start time (latest first).
			if (this.startTime != that.startTime) {
				// Only the sign of the long difference is used. Casting the difference to int
				// could drop the high bits and flip the sign.
				return ((this.startTime - that.startTime > 0) ? -1 : 1);
			}
			
			// If #startTime is the same, sort them by elapsed time (longest first).
			if (this.elapsedTime != that.elapsedTime) {
				return ((this.elapsedTime - that.elapsedTime > 0) ? -1 : 1);
			}			
			
			// If #elapsedTime is the same, sort normal ones before errors.
			if (this.isError != that.isError) {
				return ((this.isError) ? 1 : -1);
			}
			
			// Returns 0 only when all four fields match, so ordering is consistent with field
			// equality.
			return 0;
		}
	}
	
	/**
	 * The list of metrics as they are added to this table.
	 */
	private Vector vector = new Vector();
	
	/**
	 * The largest start time of all metrics added so far.
	 */
	private long maximumStartTime = 0;
	
	/**
	 * Add a metric for one request/response.
	 * @param attribute
	 * @param startTime
	 * @param elapsedTime
	 * @param isError
	 */
	public void addMetric(String attribute, long startTime, long elapsedTime, boolean isError) {
		vector.add(new Metric(attribute, startTime, elapsedTime, isError));
		// This starts at 0, so the interval count below is never less than 1, even with no metrics
		// or only negative start times.
		maximumStartTime = Math.max(this.maximumStartTime, startTime);
	}
	
	/**
	 * Get the number of time intervals required to display the data.
	 * Note that this may not correspond to the number of metrics collected. 
	 * @return int
	 */
	public int getNumberOfIntervals() {
		// Interval indexes are zero-based, so one is added. For example, interval 1000 and latest
		// start 2500 gives 2 + 1 = 3 intervals: 0-999, 1000-1999 and 2000-2999.
		return 1 + getIntervalOf(this.maximumStartTime);
	}
	
	/**
	 * Get the interval number corresponding to the given start time.
	 * @param start time
	 * @return interval number
	 */
	protected int getIntervalOf(long time) {
		// Integer division truncates, so with interval 1000 a start time of 2500 falls in interval
		// 2.
		return (int) (time / this.interval);
	}
	
	/**
	 * Get a list of all of the attributes that have metrics.  This 
	 * list is sorted in ascending alpha order.
	 * @return the names of the attributes, sorted
	 */
	public String[] getAttributes() {
		List list = new ArrayList();
		
		// Find all of the attributes and collect them.  This will remove
		// duplicates.
		Iterator i = vector.iterator();
		while (i.hasNext()) {
			String attribute = ((Metric) i.next()).getAttribute();
			if (!list.contains(attribute)) {
				list.add(attribute);
			}
		}

		// Sort them.
		Collections.sort(list);

		// Return the list as an array.
		return (String[]) list.toArray(new String[0]);
	}
	
	/**
	 * @return all metrics
	 */
	public Metric[] getAllMetrics() {
		// Returned in insertion order, unsorted, unlike the filtered variants.
		return (Metric[]) vector.toArray(new Metric[0]);
	}
	
	/**
	 * Get all of the metrics for a named attribute (or for all attributes if
	 * the attribute is null), for a given interval.
	 * @param time interval of interest
	 * @return all metrics for the named interval, sorted
	 */	
	public Metric[] getAllMetrics(String attribute, int interval) {
		List list = new ArrayList();		
		Iterator i = vector.iterator();
		while (i.hasNext()) {
			Metric metric =  (Metric) i.next(); 
			// A null attribute matches every metric in the interval. A non-null attribute never
			// matches a metric whose own attribute is null.
			if (attribute != null && attribute.equals(metric.getAttribute()) && interval == this.getIntervalOf(metric.getStartTime())) {
				list.add(metric);
			} else if (attribute == null && interval == this.getIntervalOf(metric.getStartTime())) {
				list.add(metric);
			}
		}
		Collections.sort(list);
		return (Metric[]) list.toArray(new Metric[0]);
	}
	
	/**
	 * @return all metrics that resulted in an error
	 */
	public Metric[] getErrorMetrics() {
		List list = new ArrayList();
		
		// Collect the metrics that resulted in an error.
		Iterator i = vector.iterator();
		while (i.hasNext()) {
			Metric metric =  (Metric) i.next();
			if (metric.isError()) {
				list.add(metric);
			}
		}

		// Sort them.
		Collections.sort(list);

		// Return the list as an array.
		return (Metric[]) list.toArray(new Metric[0]);
	}
	
	/**
	 * Get all of the metrics that resulted in an error for a named attribute
	 * (or for all attributes if the attribute is null), for a given interval.
	 * @param time interval of interest
	 * @return all error metrics for the named interval, sorted
	 */	
	public Metric[] getErrorMetrics(String attribute, int interval) {
		List list = new ArrayList();		
		Iterator i = vector.iterator();
		while (i.hasNext()) {
			Metric metric =  (Metric) i.next(); 
			if (attribute != null && attribute.equals(metric.getAttribute()) && interval == this.getIntervalOf(metric.getStartTime()) && metric.isError()) {
				list.add(metric);
			} else if (attribute == null && interval == this.getIntervalOf(metric.getStartTime()) && metric.isError()) {
				list.add(metric);
			}
		}
		Collections.sort(list);
		return (Metric[]) list.toArray(new Metric[0]);
	}	
	/**
	 * Get all of the metrics for a given attribute, sorted.
	 * @return all metrics
	 */
	public Metric[] getAllMetrics(String attribute) {
		List list = new ArrayList();
		Iterator i = vector.iterator();
		while (i.hasNext()) {
			Metric metric =  (Metric) i.next(); 
			// Unlike the interval variant, a null attribute matches nothing here and yields an
			// empty array.
			if (attribute != null && attribute.equals(metric.getAttribute())) {
				list.add(metric);
			}
		}
		Collections.sort(list);
		return (Metric[]) list.toArray(new Metric[0]);
	}
	
	/**
	 * Get all of the metrics that resulted in an error for a given attribute,
	 * sorted.
	 * @return all metrics
	 */
	public Metric[] getErrorMetrics(String attribute) {
		List list = new ArrayList();
		Iterator i = vector.iterator();
		while (i.hasNext()) {
			Metric metric =  (Metric) i.next(); 
			if (attribute != null && attribute.equals(metric.getAttribute()) && metric.isError()) {
				list.add(metric);
			}
		}
		Collections.sort(list);
		return (Metric[]) list.toArray(new Metric[0]);
	}
	
	public Averager getAverager() {
		return getAverager(getAllMetrics());
	}

	public Averager getAverager(String attribute) {
		return getAverager(getAllMetrics(attribute));
	}

	public Averager getAverager(String attribute, int interval) {
		return getAverager(getAllMetrics(attribute, interval));
	}
	
	public Averager getErrorAverager() {
		return getAverager(getErrorMetrics());
	}

	public Averager getErrorAverager(String attribute) {
		return getAverager(getErrorMetrics(attribute));
	}

	public Averager getErrorAverager(String attribute, int interval) {
		return getAverager(getErrorMetrics(attribute, interval));
	}
	
	/**
	 * Build an averager over the elapsed times of the given metrics.
	 */
	protected Averager getAverager(Metric metrics[]) {
		Averager averager = new Averager();
		// A null array is treated as empty, giving an averager with count 0.
		int length = metrics == null ? 0 : metrics.length;
		for (int i = 0; i < length; i++) {
			averager.addDatum(metrics[i].getElapsedTime());
		}
		return averager; 
	}
	
	/**
	 * Writes overall statistics, then one attribute element per attribute (sorted) with its own
	 * statistics and intervals, then the intervals across all attributes. Writer.write throws
	 * NullPointerException if attributeName is null.
	 */
	protected void writeTo(Writer writer, String prefix) throws IOException {
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("<attributeResponseTimeTable attributeName=\"");
		writer.write(this.attributeName);
		writer.write("\">");
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("  <intervalLength>");
		writer.write(String.valueOf(this.interval));
		writer.write("</intervalLength>");
		
		// Averages for attribute and error-attribute pairs.
		writeStatisticsTo(
			writer, 
			prefix + "  ",
			this.getAverager(),
			this.getErrorAverager());

		writer.write(LINE_BREAK);
		
		// For each attribute, collect averages for attribute and error-attribute 
		// pairs and write results by time interval.
		String attributes[] = this.getAttributes();
		int length = attributes == null ? 0 : attributes.length;
		for (int i = 0; i < length; i++) {
			writer.write(LINE_BREAK);
			writer.write(prefix);
			writer.write("  <attribute value=\"");
			writer.write(attributes[i]);
			writer.write("\">");
						
			// Averages for attribute and error-attribute pairs.
			writeStatisticsTo(
				writer, 
				prefix + "  ",
				this.getAverager(attributes[i]),
				this.getErrorAverager(attributes[i]));
			
			// Write data by time interval.
			writeIntervals(writer, prefix + "  ", attributes[i]);

			writer.write(LINE_BREAK);
			writer.write(prefix);
			writer.write("  </attribute>");
	
		}
		
		// Write data by time interval across all attributes.
		writeIntervals(
			writer, 
			prefix + "  ",
			null);
		
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("</attributeResponseTimeTable>");
		writer.write(LINE_BREAK);
	}

	protected void writeIntervals(Writer writer, String prefix, String attribute) throws IOException {
		// Every attribute gets the same number of intervals, taken from the latest start time
		// across all metrics. Intervals with no metrics are still written, with a count of 0.
		for (int i = 0; i < getNumberOfIntervals(); i++) {
			writer.write(LINE_BREAK);
			writer.write(prefix);
			writer.write("<interval from=\"");
			writer.write(String.valueOf(i * this.interval));
			writer.write("\" to=\"");
			// The upper bound is inclusive: with interval 1000 and i = 2 this writes from="2000"
			// to="2999".
			writer.write(String.valueOf(-1 + (i + 1) * this.interval));
			writer.write("\">");
			
			// label
			writer.write(LINE_BREAK);
			writer.write(prefix);
			writer.write("  <label>");
			// Grouped form for display, for example "2,000ms-2,999ms".
			writer.write(groupedWholeNumberFormat.format(i * this.interval));
			writer.write("ms-");
			writer.write(groupedWholeNumberFormat.format(-1 + (i + 1) * this.interval));
			writer.write("ms</label>");
			
			// Averages for attribute and error-attribute pairs.
			writeStatisticsTo(
				writer, 
				prefix + "  ",
				this.getAverager(attribute, i),
				this.getErrorAverager(attribute, i));

			writer.write(LINE_BREAK);
			writer.write(prefix);
			writer.write("</interval>");
	
		}
		
	}

	/**
	 * The averager passed in covers all metrics, errors included. The errorAverager contributes
	 * only errorCount.
	 */
	protected void writeStatisticsTo(Writer writer, String prefix, Averager averager, Averager errorAverager) throws IOException {
		
		// <statistics>
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("<statistics>");

		// <minElapsedTime>
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("  <minElapsedTime ");
		writer.write("value=\"");
		// The value attribute is ungrouped so it can be read back as a number. The element text is
		// grouped for display.
		writer.write(this.wholeNumberFormat.format(averager.getMin()));
		writer.write("\">");
		writer.write(this.groupedWholeNumberFormat.format(averager.getMin()));
		writer.write("ms</minElapsedTime>");
			
		// <maxElapsedTime>
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("  <maxElapsedTime ");
		writer.write("value=\"");
		writer.write(this.wholeNumberFormat.format(averager.getMax()));
		writer.write("\">");
		writer.write(this.groupedWholeNumberFormat.format(averager.getMax()));
		writer.write("ms</maxElapsedTime>");
		
		// <count>
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("  <count>");
		writer.write(String.valueOf(averager.getCount()));
		writer.write("</count>");
	
		// <errorCount>
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("  <errorCount>");
		writer.write(String.valueOf(errorAverager.getCount()));
		writer.write("</errorCount>");
		
		// <mean>
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("  <mean>");
		// One decimal place, for example 1234.56 is written as 1234.6.
		writer.write(this.decimalFormat.format(averager.getAverage()));
		writer.write("</mean>");
		
		// <standardDeviation>
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("  <standardDeviation>");
		writer.write(this.decimalFormat.format(averager.getStandardDeviation()));
		writer.write("</standardDeviation>");

		// </statistics>
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("</statistics>");
	}

	public long getInterval() { return this.interval; }
	public void setInterval(long intervalLength) { this.interval = intervalLength; }
	public String getAttributeName() { return this.attributeName; }
	public void setAttributeName(String attributeName) { this.attributeName = attributeName; }
	
	/**
	 * Clear out all of the metrics.
	 */
	public void clear() {
		this.vector.clear();
		this.maximumStartTime = 0;
	}

}
