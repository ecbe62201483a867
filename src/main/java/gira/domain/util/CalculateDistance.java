/*
 * Works out the great-circle distance in metres between two latitude and longitude points using
 * the haversine formula, rounded to four decimal places. It also turns a distance in metres into a
 * span of latitude or longitude in degrees, which can be used to build a bounding box around a
 * point.
 */
package gira.domain.util;

import gira.domain.pojo.EarthPoint;

/**
 * 经纬度，计算两个坐标之间的实际距离
 * @return  返回米为单位
 */
public class CalculateDistance {

	private static double EARTH_RADIUS = 6.378137E07;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	public static double calculate(EarthPoint point1, EarthPoint point2) {
		double result = 0;
		// If either point is null the distance is 0, with no exception thrown.
		if (point1 == null || point2 == null)
			return result;
		double lat1 = point1.getLatitude();
		double lng1 = point1.getLongitude();
		double lat2 = point2.getLatitude();
		double lng2 = point2.getLongitude();
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine central angle in radians: 2 asin of the square root of sin²(Δlat/2) plus cos
		// lat1 times cos lat2 times sin²(Δlng/2).
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// earth radius in metres
		s = s * 6378137;
		// Rounds to four decimal places; for example 1234.56789 becomes 1234.5679.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * Takes one degree of latitude as 111133 metres; for example 1000 m gives about 0.009 degrees.
	 */
	public static Double getLatitudeDomian(double distance) {
		Double result = distance / 111133;
		return result;
	}

	public static Double getLongitudeDomain(double distance, double latitude) {
		// A degree of longitude shrinks by the cosine of the latitude; for example at latitude 60
		// (cos 0.5), 1000 m gives about 0.018 degrees, and near the poles the cosine tends to 0
		// and the result grows without bound.
		Double result = distance / (111413 * Math.cos(rad(latitude)));
		return result;
	}

}
