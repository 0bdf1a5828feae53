/*
 * Stores a list of values and keeps their minimum and maximum up to date as each is added; with no
 * values both read 0.
 */
package ca.melsalix.amakihi.util.performance;

import java.util.Enumeration;
import java.util.Vector;

public class StatisticsGenerator {
	
	private double min     = 0;
	private double max     = 0;
	private Vector values  = new Vector();
	
	public StatisticsGenerator() {
	}
	
	public StatisticsGenerator(Vector observations) {
		addAll(observations);
	}
	
	public void addAll(Vector observations) {
		Enumeration e = observations.elements();
		while (e.hasMoreElements()) {
			// Every element must be a Number, or the cast throws ClassCastException.
			Number obs = (Number) e.nextElement();
			addDatum(obs.doubleValue());
		}
	}



	public void addDatum(double x) {
		values.addElement(new Double(x));
		// The first datum sets both bounds so the initial 0 never stays as min or max; e.g. 5, 2,
		// 9 end at min 2, max 9.
		if ( getCount() == 1) {
			setMin(x);
			setMax(x);
		}
		else {
			if (x < getMin()) {
				setMin(x);
			}
			if (x > getMax()) {
				setMax(x);
			}
		}
	}

	
	public int getCount() {
		return getValues().size();
	}
		
	public double getMax() {
		return max;
	}
	
	public double getMin() {
		return min;
	}
	
	/**
	 * Returns the stored vector itself; count is derived from it, but changes made through it
	 * don't update min or max.
	 */
	public Vector getValues() {
		return values;
	}
	
	public void reset() {
		setMin(0);
		setMax(0);
		getValues().removeAllElements();
	}
	
	private void setMax(double max) {
		this.max = max;
	}

	private void setMin(double min) {
		this.min = min;
	}

	public String toString() {
		return new StringBuffer("")
			.append(getCount())
			.append(" ")
			.append(getMin())
			.append(" ")
			.append(getMax())
			.toString();
	}
}
