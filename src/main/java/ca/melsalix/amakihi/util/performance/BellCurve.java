/*
 * Evaluates a normal density for a set mean and standard deviation and writes it as a <bellcurve>
 * XML element of x/y points between two bounds. setMean and setStandardDeviation should be called
 * before writeTo, since both start at zero. writeTo steps through mu ± 3 sigma by the interval and
 * calls bellcurve for each point it writes.
 */
package ca.melsalix.amakihi.util.performance;

import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;

import org.apache.tools.ant.Task;

public class BellCurve extends Task {
	private static final String LINE_BREAK = System.getProperty("line.separator");
	
	private DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");
	private DecimalFormat fourDecimalFormat = new DecimalFormat("#0.0000");
	
	/**
	 * The step is in standard deviations, so at 0.2 the loop in writeTo tries about 31 candidate
	 * points.
	 */
	private double interval = 0.2;
	private double mu;
	private double sigma;
	
	/**
	 * @return the step, in standard deviations, between plotted points
	 */
	public double getInterval() {
		return interval;
	}

	/**
	 * @param interval
	 */
	public void setInterval(double interval) {
		this.interval = interval;
	}

	/**
	 * Normal density at x is exp(-((x-mu)/sigma)^2 / 2) / (sigma * sqrt(2π)), so with mu = 0,
	 * sigma = 1 and x = 0 this returns about 0.3989.
	 */
	protected double bellcurve(double x) {
		double e = Math.exp(-0.5 * Math.pow((x - mu) / sigma, 2));
		double sqrt2Pi = Math.sqrt(2 * Math.PI);
		double sigmaSqrt2Pi = sqrt2Pi * sigma;
		return e / sigmaSqrt2Pi; 
	}
	
	/**
	 * @return double
	 */
	public double getMean() {
		return mu;
	}

	/**
	 * @return double
	 */
	public double getStandardDeviation() {
		return sigma;
	}

	/**
	 * @param mean
	 */
	public void setMean(double mean) {
		this.mu = mean;
	}

	/**
	 * @param standardDeviation
	 */
	public void setStandardDeviation(double standardDeviation) {
		this.sigma = standardDeviation;
	}
	
	protected void writeTo(Writer writer, String prefix, double from, double to) throws IOException {
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("<bellcurve>");
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("  <point x=\"");
		writer.write(this.twoDecimalFormat.format(from));
		writer.write("\" y=\"");
		writer.write(this.fourDecimalFormat.format(bellcurve(from)));
		writer.write("\" />");
		// The bounds are written before and after this loop, and the strict comparisons keep them
		// from being written twice. With mu = 100, sigma = 10, from = 80 and to = 120, step i = -2
		// gives x = 80, which is skipped.
		for (double i = -3.0; i <= 3.0; i += this.interval) {
			double x = this.mu + (i * this.sigma);
			if (x > from && x < to) {
				writer.write(LINE_BREAK);
				writer.write(prefix);
				writer.write("  <point x=\"");
				writer.write(this.twoDecimalFormat.format(x));
				writer.write("\" y=\"");
				writer.write(this.fourDecimalFormat.format(bellcurve(x)));
				writer.write("\" />");
			}
		}
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("  <point x=\"");
		writer.write(this.twoDecimalFormat.format(to));
		writer.write("\" y=\"");
		writer.write(this.fourDecimalFormat.format(bellcurve(to)));
		writer.write("\" />");
		writer.write(LINE_BREAK);
		writer.write(prefix);
		writer.write("</bellcurve>");
	}
	
}
