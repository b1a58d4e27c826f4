/*
 * Taps the share and contact menu items and inspects the intents the activity starts, as
 * Robolectric's ShadowActivity records them. Sharing must wrap an ACTION_SEND plain text in a
 * chooser whose text carries the app name, a store link built from the package name, and a second
 * link from resources. Contact must open a mail view intent built from string resources. When no
 * activity can take that intent, it must start nothing and show a toast.
 */
package renviza.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import com.kme.renviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The menu's tell-friends and contact-us items. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndContactTest {

    @Test
    public void tellFriendsSharesBothStoreLinks() {
        MainActivity a = Host.start(true).get();
        a.onOptionsItemSelected(a.optionsMenu.findItem(R.id.action_tell_friends));

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The typed getParcelableExtra overload exists only from API 33, so the test's runtime
        // must be at that level or above.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(a.getString(R.string.app_name)
                + "\nhttps://play.google.com/store/apps/details?id=" + a.getPackageName()));
        assertTrue(text, text.contains(a.getString(R.string.apple_app_link)));
    }

    @Test
    public void contactUsWritesAMailOrSaysNoMailAppIsSetUp() {
        MainActivity a = Host.start(true).get();
        MenuItem contact = a.optionsMenu.findItem(R.id.action_contact_us);

        a.onOptionsItemSelected(contact);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals(Uri.parse(a.getString(R.string.feed_back_email_address)), mail.getData());
        assertEquals(a.getString(R.string.feed_back_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(a.getString(R.string.feed_back_email_body), mail.getStringExtra(Intent.EXTRA_TEXT));

        // no mail app on the device: Android refuses the intent, the app says what to set up
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(a).clearNextStartedActivities();  // also the start's microphone request
        a.onOptionsItemSelected(contact);
        // Null shows the second start was refused. That only holds because the queue was emptied
        // just before.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.feed_back_email_setting_check), ShadowToast.getTextOfLatestToast());
    }
}
