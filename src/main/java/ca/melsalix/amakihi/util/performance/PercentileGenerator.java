package ca.melsalix.amakihi.util.performance;

import java.util.Collections;
import java.util.Vector;

/**
 * The PercentileGenerator class provides methods to
 * retrieve a percentile (ie. 0.90 to get
 * the 90th percentile value), and what percentage
 * of values lie at or below, or above,
 * a specified value.
 */
public class PercentileGenerator extends StatisticsGenerator {

	/**
	 * Lets repeated queries skip re-sorting. Every addDatum clears it.
	 */
	private boolean sorted = false;

	/**
	 * Class constructor.
	 */
	public PercentileGenerator() {
		super();
	}

	/**
	 * Class constructor; add the values.
	 */
	public PercentileGenerator(Vector values) {
		this();
		addAll(values);
	}

	/**
	 * Add the value.
	 */
	public void addDatum (double value) {
		setSorted(false); // the list is no longer sorted
		super.addDatum(value);
	}

	/**
	 * Get the median value.
	 */
	public double getMedian() {
		return this.getPercentile(0.5);
	}
	
	//this method returns the percentage of values that are larger than the argument
	public double getPercentAbove(double value){
		// With no values both this and getPercentAtOrBelow return 0, so the two do not add up to
		// 1.
		if (getValues().size() == 0) return 0.0;
		return (1.0 - getPercentAtOrBelow(value));
	}

	//this method returns the percentage of values that are less than or equal to the argument
	public double getPercentAtOrBelow(double value){
		if (getValues().size() == 0) return 0.0;
		if (!isSorted()) {
            // Sorts the value list in place, so later getValues callers see ascending order.
            Collections.sort(getValues());
            setSorted(true);
        }
		int i = 0;
		for (i = 0; i < getValues().size(); i++){
			if (((Double)getValues().elementAt(i)).doubleValue() > value){
				break;
			}
		}
		// The index of the first value above the argument equals the count at or below it. For
		// values 1, 2, 2, 5 and argument 2, i = 3, giving 0.75.
		return ((double) i / (double) getValues().size());
	}

	/**
	 * Method is passed a percentile number (ie. .90),
	 * and returns the corresponding percentile value.
	 **
	 * Note that this method takes into account the
	 * number of cases, so that there must be a true 90th
	 * percentile value, ie. which elapsedTime was greater
	 * than 90% of the other elapsedTime values.
	 * As such, if there are no entries, the value is 0.
	 * If there is only one entry, the value is that entry. 
	 */
	public double getPercentile(double percentile){

		// The percentile must be in (0, 1]. A value of 0 would give index -1.
		if (percentile <= 0.0 || percentile > 1.0) throw new IllegalArgumentException();

		if (getValues().size() == 0) return 0.0;
		if (!isSorted()) {
            Collections.sort(getValues());
            setSorted(true);
        }
		// Nearest-rank index ceil(n * p) - 1. For example, n = 20 and p = 0.5 gives index 9, the
		// 10th smallest. With n = 1 every valid p gives index 0.
		return ((Double)getValues().elementAt((int) Math.ceil(getValues().size()*percentile) - 1)).doubleValue();
	}

    private boolean isSorted() {
        return sorted;
    }

    private void setSorted(boolean sorted) {
        this.sorted = sorted;
    }
}
