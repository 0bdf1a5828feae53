package ca.melsalix.amakihi.util.performance;

import java.util.Vector;

/**
 * Averager generates statistics from a set of values. 
 *
 * The Averager adds the elapsingTime values
 * via addDatum(double) and can return
 * the number of entries, the
 * mean and standard deviation, and
 * clear its data (reset).
 */
public class Averager extends StatisticsGenerator {

	private double sum = 0.0;
	private double sumOfSquares = 0.0;
	
	/**
	 * Class Constructor
	 */
	public Averager() {
		super();
	}

	/**
	 * Class Constructor
	 */
	public Averager(Vector values) {
		this();
		addAll(values);
	}

	/**
	 * Add the value to the set of values.
	 */
	public void addDatum(double value) {
		super.addDatum(value);
		sum += value;
		// Running totals let the mean and standard deviation be computed without revisiting the
		// values.
		sumOfSquares += value * value;
	}

	//call at any time to get average of data values

	public double getAverage(){
		if (getCount() > 0) {
			return getSum() / getCount();
		}
		return 0.0;
	}

	//call at any time to get standard deviation of data values

	public double getStandardDeviation() {
		// With zero or one value the spread is reported as 0.
		if (getCount() <= 1) {
			return 0.0;
		}
		// Population standard deviation (divides by count, not count - 1): sqrt(E[x²] - mean²).
		// For values 2 and 4: 20/2 - 3² = 1, so the result is 1.
		return Math.sqrt(getSumOfSquares() / getCount() - (getAverage() * getAverage()));
	}
	
	public double getSum() {
		return this.sum;
	}

	public double getSumOfSquares() {
		return this.sumOfSquares;
	}
	
	//clear out all data

	public void reset(){
		super.reset();
		this.sum = 0.0;
		this.sumOfSquares = 0.0;
	}
	
	public String toString() {
		return new StringBuffer()
		.append(getCount())
		.append(" ")
		.append(getAverage())
		.append(" ")
		.append(getStandardDeviation())
		.toString();
	}

}
