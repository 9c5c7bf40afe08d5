/*
 * Robolectric tests of the country picker. They check its static name-to-code maps, and that
 * clicking a letter header returns nothing while clicking a country row finishes with that row's
 * text. They also check that three section adapters pass a change in their wrapped items on to the
 * ListView. Signalling is pointed at a closed port first, so no server is needed.
 */
package com.app.hallocall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import app.adapters.AlphabetSectionAdapter;
import app.adapters.CallLogSectionAdapter;
import app.adapters.SectionedAdapter;
import com.app.hallocall.R;
import com.app.hallocall.TestSupport;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The country picker that rates, virtual numbers and the dialer share. */
@RunWith(RobolectricTestRunner.class)
public class ZoneSelectActivityTest {

  @Test
  public void pickingACountryReturnsNameAndCodeAndSectionRowsPickNothing() {
    TestSupport.pointSignallingAt(TestSupport.closedPort());
    assertEquals("+91", ZoneSelectActivity.countryCodes.get("India"));
    // countryCodes maps a country name to a code with a plus; countryDialCodes maps a two-letter
    // code to the digits alone.
    assertEquals("91", ZoneSelectActivity.countryDialCodes.get("IN"));

    ZoneSelectActivity picker = Robolectric.setupActivity(ZoneSelectActivity.class);
    ListView list = picker.findViewById(R.id.zoneList);
    assertEquals("A", list.getAdapter().getItem(0));
    shadowOf(list).performItemClick(0);
    // Row 0 is the header "A", not a country, so clicking it does not finish the picker.
    assertFalse(picker.isFinishing());

    int india = 0;
    while (!"India(+91)".equals(list.getAdapter().getItem(india))) india++;
    shadowOf(list).performItemClick(india);
    assertTrue(picker.isFinishing());
    // The result is the row text itself, "India(+91)", under the zone_intent_zone key, the same
    // form VirtualNumbersTest feeds back to the catalogue.
    assertEquals("India(+91)",
        shadowOf(picker).getResultIntent().getStringExtra(picker.getString(R.string.zone_intent_zone)));
  }

  @Test
  public void theSectionsOfAListFollowAChangeInItsItems() {
    TestSupport.pointSignallingAt(TestSupport.closedPort());
    ZoneSelectActivity picker = Robolectric.setupActivity(ZoneSelectActivity.class);
    ListView list = picker.findViewById(R.id.zoneList);
    ArrayList<String> names = new ArrayList<>(Arrays.asList("Anna", "Bob"));
    // ArrayAdapter keeps the list it is given, so adding to items also grows names, the list the
    // first two section adapters hold.
    ArrayAdapter<String> items = new ArrayAdapter<>(picker, android.R.layout.simple_list_item_1, names);
    // the picker's letter sections, the contacts picker's and the call log's
    for (ListAdapter sections : new ListAdapter[] {new AlphabetSectionAdapter(picker, picker.getLayoutInflater(), items, names),
        new SectionedAdapter(picker, picker.getLayoutInflater(), items, names), new CallLogSectionAdapter(picker, picker.getLayoutInflater(), items)}) {
      // Each pass adds one more item, so each adapter must report the wrapped adapter's change to
      // the ListView, whose getCount only updates when it is notified.
      list.setAdapter(sections);
      items.add("Carl");
      // the list takes the new count, which its next layout checks
      assertEquals(sections.getCount(), list.getCount());
    }
  }
}
