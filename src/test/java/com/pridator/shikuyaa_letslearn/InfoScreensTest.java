/*
 * Checks that the dashboard drawer's header entries open the about page, the two policy pages and
 * refer-and-earn, and that the about page's links and the share button start the expected intents.
 * Each click is followed by nextStarted to take the intent it started. That intent is then
 * launched, so the next screen can be inspected while the same drawer stays usable for the next
 * entry.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.Test;

/** About, the terms and privacy pages and Refer and earn, from the dashboard's drawer. */
public class InfoScreensTest extends AppTest {

    @Test
    public void drawerOpensAboutThePoliciesAndReferAndEarn() {
        NotificationTest.storeLearner(this, 1, 1);
        DashboardActivity dashboard = launch(DashboardActivity.class);
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);

        drawer.getHeaderView(0).findViewById(R.id.cvAboutAs).performClick();
        AboutUsActivity about = launch(AboutUsActivity.class, nextStarted());
        // links and addresses are parallel arrays: the i-th view must start a view intent for the
        // i-th address, so both must keep the same length and order.
        int[] links = {R.id.btnFbFollow, R.id.btnYouTube, R.id.btnTwitwe, R.id.btnInsta, R.id.btnLinkedIn,
                R.id.tvRedirect, R.id.tvRedirect1, R.id.tvRedirect2, R.id.tvRedirectShikuya, R.id.tvredurecto2};
        String[] addresses = {"https://www.facebook.com/ExampleCompany/", "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID",
                "https://twitter.com/ExampleCompany", "https://www.instagram.com/exampleapp",
                "https://in.linkedin.com/company/example-company", "http://www.learning-app.example",
                "http://www.learning-app.example", "http://www.learning-app.example", "http://www.learning-app.example",
                "http://www.example-company.example"};
        for (int i = 0; i < links.length; i++) {
            click(about, links[i]);
            // Taking each intent right after its click keeps the loop in step; a link that started
            // nothing would make this call fail for the wrong link.
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(addresses[i], view.getDataString());
        }

        // The terms and privacy entries both open PolicyActivity, and only the title text tells
        // them apart.
        drawer.getHeaderView(0).findViewById(R.id.cvTermsAndCondition).performClick();
        assertEquals("Terms and Conditions", title(launch(PolicyActivity.class, nextStarted())));
        drawer.getHeaderView(0).findViewById(R.id.cvPravacyPolicy).performClick();
        assertEquals("Privacy Policy", title(launch(PolicyActivity.class, nextStarted())));

        drawer.getHeaderView(0).findViewById(R.id.btnReferAndEarn).performClick();
        RefreAndErnActivity refer = launch(RefreAndErnActivity.class, nextStarted());
        assertEquals("SHK1001", ((TextView) refer.findViewById(R.id.tvRefCode)).getText().toString());
        click(refer, R.id.btnShare);
        // The share button starts a chooser, so the send intent is read from its EXTRA_INTENT
        // before its action and text are checked.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("referral code SHK1001"));
    }

    /**
     * Reads the title text of a launched policy screen.
     */
    private static String title(PolicyActivity policy) {
        return ((TextView) policy.findViewById(R.id.tvTitle)).getText().toString();
    }
}
