/*
 * Checks the More screen reached through the mode menu's More button. Its two link buttons must
 * yield ACTION_VIEW intents, one to a web page and one to a market details URI, without closing
 * the screen. OK and the Back key must both lead to the mode menu and finish the screen. Each test
 * gets a fresh Phone.
 */
package com.tordevel.sheepdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The more screen, opened by the mode menu's More button. */
@RunWith(RobolectricTestRunner.class)
public class SD_MoreTest {

	Phone phone = new Phone();

	SD_More open() throws Exception {
		// The cast expects the More button to lead to SD_More; any other screen fails here with a
		// ClassCastException.
		return (SD_More) phone.fromMenu(R.id.morebutton);
	}

	@Test
	public void linksOpenTheirPagesAndOkReturnsToTheMenu() throws Exception {
		SD_More more = open();
		// Labels are matched with contains, so other text around these phrases in the buttons does
		// not break the test.
		assertTrue(((Button) more.findViewById(R.id.website_button)).getText().toString().contains("Studio Website"));
		assertTrue(((Button) more.findViewById(R.id.tt_button)).getText().toString().contains("untangle the wires"));

		Intent site = Phone.tap(more, R.id.website_button);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http", site.getData().getScheme());
		Intent market = Phone.tap(more, R.id.tt_button);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());
		assertEquals("details", market.getData().getHost());
		// Following either link must leave the screen open, unlike the OK button below.
		assertFalse(more.isFinishing());

		assertEquals(SD_ModeSelect.class.getName(), Phone.tap(more, R.id.settings_ok).getComponent().getClassName());
		assertTrue(more.isFinishing());
	}

	@Test
	public void backReturnsToTheMenu() throws Exception {
		SD_More more = open();
		// Back is sent straight to onKeyDown, so only the activity's own key handler is tested;
		// the intent from Phone.next must name the menu.
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SD_ModeSelect.class.getName(), Phone.next().getComponent().getClassName());
		assertTrue(more.isFinishing());
	}
}
