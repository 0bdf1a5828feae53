/*
 * Times one request between start and end and logs itself through log4j as a single
 * performanceMeasure XML element, whose attributes are what the analysis task parses. The host
 * name and suite start date are static, so every instance in one JVM reports the same values.
 * start resets a measure so it can be reused.
 */
package ca.melsalix.amakihi.util.performance;

import ca.melsalix.amakihi.util.xml.XMLRenderer;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.log4j.Logger;

public class PerformanceMeasure implements Cloneable, Serializable {
	private long startDate = Long.MIN_VALUE;
	private long endDate = Long.MIN_VALUE;
	private String tag = null;
	private String requestName = null;
	private Exception exception = null;
	private String errorReason = null;
	/**
	 * Fixed when the class loads; the analysis offsets start times from it or from the earliest
	 * such date across files.
	 */
	private static Date testSuiteStartDate = new Date();
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public void end() {
		this.endDate = System.currentTimeMillis();
	}
	
	/**
	 * Either timestamp unset yields 0, and an end before the start is clamped to 0; e.g. start
	 * 1000, end 1250 gives 250.
	 */
	public long getPerformanceTime() {
		if (endDate == Long.MIN_VALUE ||	startDate == Long.MIN_VALUE) {
			return 0;
		}
		return Math.max(0,endDate - startDate);
	}
	
	public static Date getTestSuiteStartDate() {
		return testSuiteStartDate;
	}
	
	public boolean isError() {
		if ( exception != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public Exception getException() {
		return exception;
	}
	
	public void log() {
		logger.info(this);
	}

	/**
	 * Sets both fields before logging so toString reports them; with a null exception isError
	 * stays false even when a reason is given.
	 */
	public void log(String errorReason, Exception exception) {
		this.errorReason = errorReason;
		this.exception = exception;
		logger.info(this);
	}

	public void start() {
		startDate = System.currentTimeMillis();
		// Clears the end time, error reason and exception so a reused instance reports only the
		// new run.
		endDate = Long.MIN_VALUE;
		errorReason = null;
		exception = null;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer("<performanceMeasure elapsedTime=\"");
		buffer.append(this.getPerformanceTime());
		buffer.append("\" host=\"");
		buffer.append(hostName);
		buffer.append("\" thread=\"");
		// The thread name is taken when toString runs, which is the logging thread and not
		// necessarily the one that called start.
		buffer.append(XMLRenderer.render(Thread.currentThread().getName()));
		
		buffer.append("\" tag=\"");
		buffer.append(XMLRenderer.render(this.getTag()));
		buffer.append("\" requestName=\"");
		buffer.append(XMLRenderer.render(this.getRequestName()));
		
		buffer.append("\" testSuiteStartDate=\"");
		buffer.append(getTestSuiteStartDate().getTime());
		
		buffer.append("\" error=\"");
		buffer.append( this.isError());
		if ( this.getErrorReason() != null) {
			buffer.append("\" errorReason=\"");
			buffer.append(XMLRenderer.render(this.getErrorReason()));
		}
		if (this.getException() != null) {
			Exception e = this.getException();
			buffer.append("\" exception=\"");
			buffer.append(e.getClass().getName());
			buffer.append("(");
			if (e.getMessage() != null) {
				buffer.append(XMLRenderer.render(e.getMessage().replace('\"','\'')));
			}
			buffer.append(")");
		}


		// startTime is raw epoch milliseconds; endTime stays Long.MIN_VALUE if end was never
		// called.
		buffer.append("\" startTime=\"");
		buffer.append(startDate);
		buffer.append("\" endTime=\"");
		buffer.append(endDate);
		
		buffer.append("\" />");
		return buffer.toString();
	}
	
	private transient static Logger logger = Logger.getLogger(PerformanceMeasure.class);
	private static String hostName;
	
	static {
		try {
			// Resolved once per JVM; a failed lookup falls back to "localhost".
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			hostName = "localhost";
		}
	}

	public String getRequestName() {
		return requestName;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getErrorReason() {
		return errorReason;
	}
}
