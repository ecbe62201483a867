package gira.domain.util;

import gira.domain.map.LatLng;

import java.util.Comparator;

/**
 * Comparator to order the LatLng instances by their id
 */
public class ComparatorLatLng implements Comparator<LatLng> {
    @Override
    public int compare(LatLng s1, LatLng s2) {
        long id1 = s1.getId();
        long id2 = s2.getId();

        // Compares explicitly, since subtracting the ids could overflow and flip the sign.
        return (id1 > id2 ? 1 : (id1 < id2) ? -1 : 0);
    }
}
