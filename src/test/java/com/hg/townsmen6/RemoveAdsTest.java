package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.hg.j2me.J2MEActivity;
import com.hg.townsmen6.util.moregames.InAppBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The remove-ads purchase (command 6) is refused by the billing stand-in; nothing changes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RemoveAdsTest {

	@Test
	public void purchaseIsRefused() throws Exception {
		Player.start();
		// no menu of the table holds command 6: it is given on the game's thread as an item would
		J2MEActivity.postEvent(() -> HG.handleCommand(6, 0));
		Player.run(2000);
		assertFalse(InAppBilling.getInstance().isItemPurchased(InAppBilling.INAPP_PURCHASE_REMOVE_ADS));
		assertEquals(0, HG.getOption(9));
		assertNull(ShadowToast.getLatestToast());
		assertEquals(39, Player.menu());
	}
}
