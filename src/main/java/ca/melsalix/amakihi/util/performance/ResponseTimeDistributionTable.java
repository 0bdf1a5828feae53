/*
 * Ant nested element that collects response times with their error flags and writes them as a
 * histogram of fixed-width intervals plus summary statistics. The analysis task's handler calls
 * addResponseTime for each record, then writeTo; each interval's counts are recomputed by scanning
 * every observation. The statistics are computed over interval indices rather than raw
 * milliseconds. An optional nested bell curve is given that mean and deviation.
 */
package ca.melsalix.amakihi.util.performance;

import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ResponseTimeDistributionTable extends Task {
	private static final String LINE_BREAK = System.getProperty("line.separator");

	private DecimalFormat raw0 = new DecimalFormat("#0");
	private DecimalFormat pretty0 = new DecimalFormat("#,##0");
	private DecimalFormat raw1 = new DecimalFormat("#0.0");
	private DecimalFormat pretty1 = new DecimalFormat("#,##0.0");
	private DecimalFormat raw2 = new DecimalFormat("#0.00");
	private DecimalFormat raw4 = new DecimalFormat("#0.0000");
	private DecimalFormat pretty2 = new DecimalFormat("#,##0.00");
	
	
	class Observation {
		private long responseTime = 0;
		private boolean isError = false;
		
		Observation(long responseTime, boolean isError) {
			this.responseTime = responseTime;
			this.isError = isError;
		}
	}
	
	/**
	 * Width in milliseconds of each bucket; zero would make the long division in
	 * getIntervalIndexOf throw ArithmeticException.
	 */
	private long intervalLength = 500;
	private Vector vector = new Vector();
	/**
	 * Updated on every add so the number of intervals can be derived without a scan.
	 */
	private long maximumResponseTime = 0;
	private BellCurve bellcurve;
	
	public long getInterval() {
		return intervalLength;
	}
	
	public void setInterval(long length) {
		this.intervalLength = length;
	}
	
	public void addResponseTime(long responseTime, boolean isError) {
		vector.add(new Observation(responseTime, isError));
		maximumResponseTime = Math.max(maximumResponseTime, responseTime);
	}
	
	/**
	 * Feeds each observation's interval index, not its time: with 500ms intervals, times 100, 600
	 * and 1100 give indices 0, 1, 2 and a mean of 1.
	 */
	public Averager getIntervalIndexAverager() {
		Averager averager = new Averager();
		for (Iterator i = vector.iterator(); i.hasNext();) {
			averager.addDatum(getIntervalIndexOf((Observation)i.next()));
		}
		return averager;
	}
	
	protected int getIntervalIndexOf(Observation observation) {
		return getIntervalIndexOf(observation.responseTime);
	}
	
	/**
	 * Integer division puts a non-negative value v in bucket v / length rounded down; e.g. 1234
	 * with length 500 is bucket 2, covering 1000-1499.
	 */
	protected int getIntervalIndexOf(long value) {
		return (int) (value / intervalLength);
	}

	public int getNumberOfItemsWithIntervalIndex(int intervalIndex) {
		int result = 0;
		for (Iterator i = vector.iterator(); i.hasNext();) {
			result += (intervalIndex == getIntervalIndexOf((Observation)i.next())) ?  1 : 0;
		}
		return result;
	}
	
	public int getNumberOfErrors() {
		int result = 0;
		for (Iterator i = vector.iterator(); i.hasNext();) {
			Observation observation = (Observation) i.next();
			result += observation.isError ?  1 : 0;
		}
		return result;
	}
	
	
	public int getNumberOfErrorsWithIntervalIndex(int intervalIndex) {
		int result = 0;
		for (Iterator i = vector.iterator(); i.hasNext();) {
			Observation observation = (Observation) i.next();
			result += (intervalIndex == getIntervalIndexOf(observation)) && observation.isError ?  1 : 0;
		}
		return result;
	}
	
	/**
	 * Covers buckets 0 through the one holding the largest time, including empty ones in between;
	 * with no data the maximum is 0, giving one interval.
	 */
	public int getNumberOfIntervals() {
		return 1 + getIntervalIndexOf(maximumResponseTime);
	}

	protected void writeTo(Writer writer, String indentation) throws IOException {
			writer.write(LINE_BREAK);
			writer.write(indentation);
			writer.write("<responseTimeDistributionTable>");
			writer.write(LINE_BREAK);

			// The count, error and distribution lookups each scan all observations, so the work
			// grows with intervals times observations.
			for (int i=0; i< getNumberOfIntervals(); i++) {
				writer.write(LINE_BREAK);
				writer.write(indentation);
				writer.write("  <interval from=\"");
				writer.write(String.valueOf(i * intervalLength));
				writer.write("\" to=\"");
				// The upper bound is inclusive, one below the next interval's start, e.g. 500-999
				// for i=1 with length 500.
				writer.write(String.valueOf((i+1) * intervalLength - 1));
				writer.write("\">");
				writer.write(LINE_BREAK);
				writer.write(indentation);
				writer.write("    <label>");
				writer.write(pretty0.format(i * intervalLength));
				writer.write("ms-");
				writer.write(pretty0.format((i+1) * intervalLength - 1));
				writer.write("ms</label>");
				writer.write(LINE_BREAK);
				
				writer.write(indentation);
				writer.write("    <count>");
				writer.write(String.valueOf(getNumberOfItemsWithIntervalIndex(i)));
				writer.write("</count>");
				writer.write(LINE_BREAK);

				writer.write(indentation);
				writer.write("    <errorCount>");
				writer.write(String.valueOf(getNumberOfErrorsWithIntervalIndex(i)));
				writer.write("</errorCount>");
				writer.write(LINE_BREAK);

				writer.write(indentation);
				writer.write("    <distribution>");
				// Fraction of all observations that fall in this bucket; with data, these
				// fractions sum to 1 across all intervals.
				writer.write(raw4.format(((double)getNumberOfItemsWithIntervalIndex(i))/vector.size()));
				writer.write("</distribution>");
				writer.write(LINE_BREAK);

				writer.write(indentation);
				writer.write("  </interval>");
			}
			
			Averager averager = getIntervalIndexAverager();
			writeStatisticsTo(writer, indentation+"  ", averager);
			
			writer.write(LINE_BREAK);
			writer.write(indentation);
			writer.write("</responseTimeDistributionTable>");
			writer.write(LINE_BREAK);
	}
	
	protected void writeStatisticsTo(Writer writer, String indentation, Averager averager) throws IOException {
			writer.write(LINE_BREAK);
			writer.write(indentation);
			writer.write("<statistics>");
			writer.write(LINE_BREAK);
			
			writer.write(indentation);
			writer.write("  <count>");
			writer.write(raw0.format(averager.getCount()));
			writer.write("</count>");
			writer.write(LINE_BREAK);
			
			writer.write(indentation);
			writer.write("  <errorCount>");
			writer.write(raw0.format(getNumberOfErrors()));
			writer.write("</errorCount>");
			writer.write(LINE_BREAK);
			
			
			writer.write(indentation);
			writer.write("  <mean>");
			writer.write(raw1.format(averager.getAverage()));
			writer.write("</mean>");
			writer.write(LINE_BREAK);
			
			writer.write(indentation);
			writer.write("  <standardDeviation>");
			writer.write(raw1.format(averager.getStandardDeviation()));
			writer.write("</standardDeviation>");
			
			// The bell curve gets the index-based mean and deviation and the range 0 to the
			// interval count, so it lines up with the buckets rather than with milliseconds.
			if (bellcurve != null) {
				bellcurve.setStandardDeviation(averager.getStandardDeviation());
				bellcurve.setMean(averager.getAverage());
				bellcurve.writeTo(writer, indentation+"  ", 0.0, getNumberOfIntervals());
			}

			writer.write(LINE_BREAK);
			
			writer.write(indentation);
			writer.write("  <intervalLength>");
			writer.write(raw0.format(intervalLength));
			writer.write("</intervalLength>");
			writer.write(LINE_BREAK);
			
			writer.write(indentation);
			writer.write("</statistics>");
	}

	/**
	 * Ant calls this for the nested bell curve; a second one fails the build.
	 */
	public BellCurve createBellCurve() {
		if (bellcurve != null) {
			throw new BuildException("You can only have one bell curve per distribution graph");
		}
		bellcurve = new BellCurve();
		return bellcurve;
	}
}
