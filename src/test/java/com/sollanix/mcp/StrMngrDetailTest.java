/*
 * Drives StrMngrDetail under Robolectric the way the app reaches it: MainActivity is launched
 * first, and the intent it starts is replayed into StrMngrDetail, so the extras pass through as
 * given. A first entry carries imei and shopIdData, and a later entry carries shpnme. Within a
 * test, every launch shares the same mcp.db through DatabaseHandler, so tests can seed
 * seller_shops and later check what selected_shop holds.
 */
package com.sollanix.mcp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StrMngrDetailTest {

    /** Launches MainActivity as the system would, then the StrMngrDetail that it starts. */
    private StrMngrDetail start(Intent launch) {
        // setup() runs onCreate, where MainActivity stores itself in cls, and that is what lets
        // the next line read the intent it started.
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Takes the intent MainActivity queued for StrMngrDetail, including the extras it copied
        // from the launch intent.
        Intent next = shadowOf(MainActivity.cls).getNextStartedActivity();
        return Robolectric.buildActivity(StrMngrDetail.class, next).setup().get();
    }

    private StrMngrDetail firstEntry(String... shops) {
        return start(new Intent().putExtra("imei", "IMEI-1")
                .putStringArrayListExtra("shopIdData", new ArrayList<>(Arrays.asList(shops))));
    }

    private void pick(StrMngrDetail screen, int position) {
        ((Spinner) screen.findViewById(R.id.drpDwn)).setSelection(position);
        // Idling the main looper lets the spinner's queued selection callback run before the test
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(StrMngrDetail screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The pick table holds a single row: the given shop, with the first entry's imei. */
    private void assertOnlyPick(String shop) {
        // Reads the table directly, so the check covers both the picked name and the imei kept
        // from the first entry.
        Cursor picks = new DatabaseHandler(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT shop_name, imei FROM selected_shop", null);
        assertEquals(1, picks.getCount());
        picks.moveToFirst();
        assertEquals(shop, picks.getString(0));
        assertEquals("IMEI-1", picks.getString(1));
    }

    @Test
    public void firstEntryShowsShopsAndCloseFinishesBoth() {
        StrMngrDetail screen = firstEntry("Alpha", "Beta");
        Spinner spinner = screen.findViewById(R.id.drpDwn);
        assertEquals(2, spinner.getCount());
        // Spinner items follow the order of the shopIdData list.
        assertEquals("Beta", spinner.getItemAtPosition(1));

        // The close button must finish the launcher held in cls as well as this screen.
        screen.findViewById(R.id.close).performClick();
        assertTrue(MainActivity.cls.isFinishing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void firstEntryWithoutShopIdDataShowsNoShops() {
        // With no extras at all, the screen still opens and shows an empty spinner.
        assertEquals(0, ((Spinner) start(new Intent()).findViewById(R.id.drpDwn)).getCount());
    }

    @Test
    public void laterEntryShowsSavedShopsWithNamedOneSelected() {
        firstEntry("Alpha", "Beta", "Gamma");
        // This launch has no shopIdData, so the three shops must come from what the first entry
        // saved.
        Spinner spinner = start(new Intent().putExtra("shpnme", "Gamma")).findViewById(R.id.drpDwn);
        assertEquals(3, spinner.getCount());
        assertEquals("Gamma", spinner.getSelectedItem());
        assertOnlyPick("Gamma");
        // A launch without shpnme still lists the saved shops.
        assertEquals(3, ((Spinner) start(new Intent()).findViewById(R.id.drpDwn)).getCount());
    }

    @Test
    public void picksShowDetailsAndKeepOnlyTheLastPick() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Values go in column order: mobile, email, shop_id, seller_id, name and shop_U_id, so
        // "111" is Alpha's mobile and "a@x" its email.
        for (String[] row : new String[][]{{"111", "a@x", "1", "S1", "Alpha", "U1"}, {"222", "b@x", "2", "S1", "Beta", "U2"}}) {
            db.getWritableDatabase().execSQL("INSERT INTO seller_shops VALUES (?, ?, ?, ?, ?, ?)", row);
        }
        StrMngrDetail screen = firstEntry("Alpha", "Beta", "Unknown");
        // Setup already selects position 0, Alpha, and the mobile number is shown with a "+91 "
        // prefix.
        assertEquals("+91 111", text(screen, R.id.mobile));
        pick(screen, 1);
        assertEquals("Beta", text(screen, R.id.name));
        assertEquals("+91 222", text(screen, R.id.mobile));
        assertEquals("b@x", text(screen, R.id.email));
        assertOnlyPick("Beta");

        // "Unknown" has no seller_shops row, so the name changes while the mobile keeps Beta's
        // value and the screen stays open.
        pick(screen, 2);
        assertEquals("Unknown", text(screen, R.id.name));
        assertEquals("+91 222", text(screen, R.id.mobile));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void switchStateIsSavedToastedColouredAndRestored() {
        StrMngrDetail screen = firstEntry("Alpha");
        Switch switchButton = screen.findViewById(R.id.switchButton);
        int thumb = ContextCompat.getColor(screen, R.color.switch_thumb), track = ContextCompat.getColor(screen, R.color.switch_track);
        // With no stored preference, the switch starts on, and setup already shows the enabled
        // toast.
        assertTrue(switchButton.isChecked());
        assertEquals("App is enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(thumb, switchButton.getThumbTintList().getDefaultColor());

        switchButton.performClick();
        // getBoolean defaults to true here, so reading false proves that the click wrote the
        // preference.
        assertFalse(screen.getSharedPreferences("AppPrefs", 0).getBoolean("switch_state", true));
        assertEquals("App is disabled", ShadowToast.getTextOfLatestToast());
        // When the switch is off, the colours swap: the thumb takes the track colour and the track
        // takes the thumb colour.
        assertEquals(track, switchButton.getThumbTintList().getDefaultColor());
        assertEquals(thumb, switchButton.getTrackTintList().getDefaultColor());

        // A fresh screen restores the switch from the saved preference.
        Switch again = start(new Intent().putExtra("shpnme", "Alpha")).findViewById(R.id.switchButton);
        assertFalse(again.isChecked());
    }

    @Test
    public void optionsMenuInflatesAndHandlesSettings() {
        StrMngrDetail screen = firstEntry("Alpha");
        RoboMenu menu = new RoboMenu(screen);
        // RoboMenu stands in for the system menu, so inflation and item handling can be checked
        // without an action bar.
        assertTrue(screen.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
        assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }
}
