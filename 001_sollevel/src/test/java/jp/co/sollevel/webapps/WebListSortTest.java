/*
 * Checks how NotesDJXWebAddressParseHelper shows entries: a DJX entry as its DJX name followed by
 * the display name in parentheses, and a plain Notes entry as its display name alone. Also checks
 * that the two comparators order lists from outside their package: addresses by that shown name
 * with null first, and schedules by ascending start date.
 */
package jp.co.sollevel.webapps;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import jp.co.sollevel.eai.notes.store.NotesAddressDTO;
import jp.co.sollevel.eai.notes.store.NotesDJXAddressDTO;
import jp.co.sollevel.store.pim.AddressParseHelper;
import jp.co.sollevel.webapps.helpers.NotesDJXWebAddressParseHelper;
import jp.co.sollevel.webapps.helpers.WebAddressParseHelper;
import jp.co.sollevel.webapps.helpers.WebAddressParseHelperComparator;
import jp.co.sollevel.webapps.helpers.WebScheduleParseHelper;
import jp.co.sollevel.webapps.helpers.WebScheduleParseHelperComparator;

/** Sorting the web address and schedule lists, as a web application outside the helpers' package does; the DJX display name. */
public class WebListSortTest {

	/**
	 * Builds a plain entry through WebAddressParseHelper's copy constructor, since the web helper
	 * is made from an existing AddressParseHelper.
	 */
	private static WebAddressParseHelper person(String displayName) {
		AddressParseHelper h = new AddressParseHelper();
		h.setDisplayName(displayName);
		return new WebAddressParseHelper(h);
	}

	@Test
	public void djxEntryShowsDjxNameAndPlainEntryItsName() {
		NotesDJXAddressDTO djx = new NotesDJXAddressDTO();
		djx.setDisplayName("Yamada Taro");
		djx.setDjxDisplayName("YAMADA");
		assertEquals("YAMADA(Yamada Taro)", new NotesDJXWebAddressParseHelper(djx).getDisplayName());

		NotesAddressDTO plain = new NotesAddressDTO();
		plain.setDisplayName("Suzuki Ichiro");
		assertEquals("Suzuki Ichiro", new NotesDJXWebAddressParseHelper(plain).getDisplayName());
	}

	@Test
	public void addressesSortByDisplayNameWithNoNameFirst() {
		NotesDJXAddressDTO djx = new NotesDJXAddressDTO();
		djx.setDisplayName("Aoki");
		djx.setDjxDisplayName("TANAKA");
		List<WebAddressParseHelper> list = new ArrayList<WebAddressParseHelper>(Arrays.asList(
				person("Sato"), new NotesDJXWebAddressParseHelper(djx), person(null), person("Ito")));
		Collections.sort(list, new WebAddressParseHelperComparator());
		List<String> names = new ArrayList<String>();
		for (WebAddressParseHelper h : list) {
			names.add(h.getDisplayName());
		}
		assertEquals(Arrays.asList(null, "Ito", "Sato", "TANAKA(Aoki)"), names);
	}

	@Test
	public void manyEntriesWithoutNameSortWithoutBreakingTheContract() {
		List<WebAddressParseHelper> list = new ArrayList<WebAddressParseHelper>();
		for (int i = 0; i < 40; i++) {
			// Nine entries without a name (i from 0 to 8), then N09 to N39; two digits keep string
			// order the same as number order.
			list.add(person(i < 9 ? null : String.format("N%02d", i)));
		}
		// an order in which TimSort checks the contract while merging two runs
		Collections.shuffle(list, new Random(246));
		// The nine null names compared with each other must come out equal, or TimSort can throw
		// IllegalArgumentException when it finds the ordering inconsistent; with 40 entries the
		// list is long enough to be split into runs and merged.
		Collections.sort(list, new WebAddressParseHelperComparator());
		for (int i = 0; i < 40; i++) {
			assertEquals(i < 9 ? null : String.format("N%02d", i), list.get(i).getDisplayName());
		}
	}

	@Test
	public void schedulesSortByStartDate() {
		List<WebScheduleParseHelper> list = new ArrayList<WebScheduleParseHelper>();
		// Start times in milliseconds, given out of order; the expected order is 1000, 2000, 3000.
		for (long start : new long[] { 3000L, 1000L, 2000L }) {
			WebScheduleParseHelper s = new WebScheduleParseHelper();
			s.setStartDate(new Date(start));
			list.add(s);
		}
		Collections.sort(list, new WebScheduleParseHelperComparator());
		assertEquals(1000L, list.get(0).getStartDate().getTime());
		assertEquals(2000L, list.get(1).getStartDate().getTime());
		assertEquals(3000L, list.get(2).getStartDate().getTime());
	}
}
