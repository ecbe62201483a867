/*
 * Orders traveler types by a ranking list of names that starts with four fixed names and grows as
 * unseen names are compared.
 */
package gira.domain.util;

import gira.domain.product.TravelerType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TravelerTypeComparator implements Comparator<TravelerType> {
	public static List<String> travelerTypeNames = new ArrayList<String>();
	
	static {
		travelerTypeNames.add("成人");
		travelerTypeNames.add("儿童");
		travelerTypeNames.add("老人");
		travelerTypeNames.add("单房差");
	}
	
	@Override
	public int compare(TravelerType ltt, TravelerType rtt) {
		// The list is static and public, so names appended here persist across calls and
		// instances; an unseen name ranks after all earlier ones, e.g. fixed index 0 against a new
		// index 4 gives -4.
		if(travelerTypeNames.indexOf(ltt.getName()) == -1) {
			travelerTypeNames.add(ltt.getName());
		}
		if(travelerTypeNames.indexOf(rtt.getName()) == -1) {
			travelerTypeNames.add(rtt.getName());
		}
		
		int result = travelerTypeNames.indexOf(ltt.getName()) -
			travelerTypeNames.indexOf(rtt.getName());
		
		if(result == 0) {
			result = ltt.getName().compareTo(rtt.getName());
		}
		
		return result;
	}
}
