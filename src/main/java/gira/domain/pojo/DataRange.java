/*
 * An immutable pair of int bounds; nothing checks that min ≤ max.
 */
package gira.domain.pojo;

public class DataRange {

	private int min;
	private int max;

	public DataRange(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
