/*
 * Pins down how stored date and time strings are parsed and shown, and how CSV lines and rows are
 * split.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The value formats the item screen, the list rows and the import rest on
@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

	/**
	 * Renders parseDateTime's Calendar in one fixed pattern so date, time and timestamp results
	 * compare as text; null stays null.
	 */
	static String read(String value) {
		Calendar parsed = AppHelper.parseDateTime(value);
		return parsed == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(parsed.getTime());
	}

	@Test
	public void storedDatesAndTimesAreReadByTheirLength() {
		assertEquals("2020-02-29", read("2020-02-29").substring(0, 10));
		assertEquals("09:05", read("09:05").substring(11));
		assertEquals("2021-12-24 18:30", read("2021-12-24 18:30"));
		// An unpadded month and day are rejected, and so are non-digits.
		assertNull(read("2020-2-9"));
		assertNull(read("ab:cd"));
		assertNull(read(null));
	}

	@Test
	public void storedDatesAreShownInTheLocalesFormat() {
		// The expected strings follow Robolectric's default US English locale.
		assertEquals("Feb 29, 2020", AppHelper.formatDateValue("2020-02-29", "date", true));
		assertEquals("6:30 PM", AppHelper.formatDateValue("18:30", "time", true));
		assertEquals("12/24/21, 6:30 PM", AppHelper.formatDateValue("2021-12-24 18:30", "timestamp", false));
		assertEquals("", AppHelper.formatDateValue("", "date", true));
		// An unreadable date shows Touch to set, while an unreadable timestamp shows nothing.
		assertEquals("Touch to set", AppHelper.formatDateValue("soon", "date", true));
		assertEquals("", AppHelper.formatDateValue("soon", "timestamp", true));
	}

	@Test
	public void csvFieldsMayHoldQuotesCommasAndLineBreaks() {
		// Quoted fields keep their commas, a doubled quote stands for one quote, and a trailing
		// comma adds an empty field.
		assertEquals("a|b, c|say \"hi\"|", String.join("|", StringUtils.splitCsvLine("a,\"b, c\",\"say \"\"hi\"\"\",")));
		// Quoted line breaks stay in the field and both CRLF and LF end rows. The blank line is
		// dropped, and the short row has no key for the missing column.
		assertEquals("[{A=two\nlines, B=x}, {A=short}]", StringUtils.parseRows("A,B\r\n\"two\nlines\",x\r\n\r\nshort\n", null).toString());
	}
}
