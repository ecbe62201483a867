/*
 * Plain JUnit tests of domain helpers that run without Android: the key-value props of a
 * GiraObject, the MD5 helper, the ordering of OrderPaymentDecorator and CalculateDistance.
 */
package gira.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import gira.domain.order.OrderPayment;
import gira.domain.pojo.EarthPoint;
import gira.domain.report.OrderPaymentDecorator;
import gira.domain.util.CalculateDistance;
import gira.domain.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.TreeSet;

import org.junit.Test;

public class DomainRulesTest {

	@Test
	public void propsAreReadWrittenAndReplacedByKey() {
		GiraObject object = new Location();
		assertNull(object.getProp("ZIP"));
		object.setProp("ZIP", "http://a/1.zip");
		object.setProp("MD5", "abc");
		object.setProp("ZIP", "http://a/2.zip");
		assertEquals("http://a/2.zip", object.getProp("ZIP"));
		assertEquals("abc", object.getProp("MD5"));
		// Lookup matches the whole key, so a prefix of "ZIP" finds nothing.
		assertNull(object.getProp("ZI"));
		// The serialised form lists MD5 before ZIP, even though ZIP was set first.
		assertEquals("MD5:=abc;;ZIP:=http://a/2.zip", object.getProps());
	}

	@Test
	public void md5OfAFileIsTheHexDigestOfItsContent() throws Exception {
		File file = File.createTempFile("md5", ".txt");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write("abc".getBytes("UTF-8"));
		out.close();
		// The expected hex is the digest of the three bytes written above. The string and the file
		// overloads agree, and a file that does not exist gives null.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5Str(file));
		assertEquals(MD5.getMD5Str("abc"), MD5.getMD5Str(file));
		assertNull(MD5.getMD5Str(new File(file.getPath() + ".missing")));
	}

	@Test
	public void paymentsUpdatedAtTheSameTimeAreBothReported() {
		Date updated = new Date();
		TreeSet<OrderPaymentDecorator> payments = new TreeSet<OrderPaymentDecorator>();
		for (long id = 1; id <= 2; id++) {
			OrderPayment payment = new OrderPayment();
			payment.setId(id);
			payment.setUpdateTimeStamp(updated);
			payments.add(new OrderPaymentDecorator(payment, null));
		}
		// TreeSet drops any element whose compareTo returns 0. Two payments with the same
		// timestamp and different ids are both kept only if the comparison also tells them apart.
		assertEquals(2, payments.size());
	}

	@Test
	public void distanceBetweenTwoEarthPointsIsInMetres() {
		EarthPoint beijing = new EarthPoint();
		beijing.setLatitude(39.9042);
		beijing.setLongitude(116.4074);
		EarthPoint shanghai = new EarthPoint();
		shanghai.setLatitude(31.2304);
		shanghai.setLongitude(121.4737);
		// The expected distance is about 1067 km, with a tolerance of 3000 m, and a null second
		// point gives 0.
		assertEquals(1067000, CalculateDistance.calculate(beijing, shanghai), 3000);
		assertEquals(0, CalculateDistance.calculate(beijing, null), 0);
	}
}
