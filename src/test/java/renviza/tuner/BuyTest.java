package renviza.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import com.android.billingclient.api.Purchase;
import com.kme.renviza.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The full-function purchase; only the billing answer and the stored flag make premium. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    @Before
    @After
    public void noPurchase() {
        w0.d_2.setOwnedPurchaseForTest(null);
    }

    @Test
    public void premiumComesFromTheBillingPurchase() {
        MainActivity a = Host.start(true).get();
        MenuItem buy = a.optionsMenu.findItem(R.id.action_buy_full_function);
        assertEquals(a.getString(R.string.buy_full_function) + ":" + w0.d_2.PRICE, buy.getTitle().toString());

        // the user cancels the purchase flow: still unpaid, a tuning other than the default is refused
        a.onOptionsItemSelected(buy);
        Host.idle(200);
        assertPremium(a, false);
        a.selectTune(1, 3);
        assertEquals(MainActivity.settings.defaultTuneSub, MainActivity.settings.tuneSub);

        // the user pays: listener, acknowledgement, premium; any tuning may be chosen
        w0.d_2.setOwnedPurchaseForTest(new Purchase(w0.d_2.PRODUCT_ID, 1, "token-1", false));
        a.onOptionsItemSelected(buy);
        Host.idle(200);
        assertTrue(w0.d_2.getOwnedPurchaseForTest().f());
        assertPremium(a, true);
        a.selectTune(1, 3);
        assertEquals("E3", a.tuneButtons[0].getText().toString().trim());
        // buying again: the app says it is owned
        a.onOptionsItemSelected(buy);
        assertEquals(a.getString(R.string.item_owned), ShadowToast.getTextOfLatestToast());

        // installed anew (no stored flag): billing restores premium at the start
        new File(a.getFilesDir(), "mIsPremium").delete();
        assertPremium(Host.start(true).get(), true);

        // refunded (billing holds no purchase): the stored flag is revoked at the start
        w0.d_2.setOwnedPurchaseForTest(null);
        MainActivity refunded = Host.start(true).get();
        assertPremium(refunded, false);
        assertEquals("false", refunded.readStoredValue("mIsPremium"));
    }

    private static void assertPremium(MainActivity a, boolean premium) {
        assertEquals(premium, a.premium);
        assertEquals(premium, a.readStoredValue("mIsPremium").equals("true"));
        assertEquals(Res.id(a, "drawable", premium ? "bg" : "bg_no_buy"),
                Res.background(a.findViewById(R.id.relativelayoutID)));
    }
}
