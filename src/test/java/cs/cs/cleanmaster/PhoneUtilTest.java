/*
 * Checks PhoneUtil on fixed inputs: format drops spaces, dashes, brackets and a +86 or 0086 prefix
 * but keeps a landline's leading 0, and getMobileType maps prefixes to carrier or landline labels,
 * giving the unknown label for a ten-digit mobile and for an empty string.
 */
package cs.cs.cleanmaster;

import static org.junit.Assert.assertEquals;

import cs.cs.cleanmaster.util.PhoneUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilTest {

	@Test
	public void numbersLoseSeparatorsAndCountryCodeAndNameTheirCarrier() {
		assertEquals("13800138000", PhoneUtil.format("+86 138-0013-8000"));
		assertEquals("13800138000", PhoneUtil.format("0086 138 0013 8000"));
		assertEquals("01012345678", PhoneUtil.format("(010) 1234-5678"));
		assertEquals("移动", PhoneUtil.getMobileType("13800138000"));
		assertEquals("联通", PhoneUtil.getMobileType("13012345678"));
		assertEquals("电信", PhoneUtil.getMobileType("18912345678"));
		assertEquals("虚拟运营商", PhoneUtil.getMobileType("17012345678"));
		assertEquals("固话", PhoneUtil.getMobileType("01012345678"));
		assertEquals("未知", PhoneUtil.getMobileType("1380013800"));
		assertEquals("未知", PhoneUtil.getMobileType(""));
	}
}
