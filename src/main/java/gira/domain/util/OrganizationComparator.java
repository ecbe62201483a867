/*
 * Orders organizations by name using the collation rules of Locale.CHINA rather than raw character
 * order.
 */
package gira.domain.util;

import gira.domain.Organization;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class OrganizationComparator implements Comparator<Organization> {
	@Override
	public int compare(Organization lo, Organization ro) {
		Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
		return cmp.compare(lo.getName(), ro.getName());
	}
}
