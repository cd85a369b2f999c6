package com.renronor.cbpweb.campaign;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.renronor.cbpweb.TestBackend;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.tracking.PixelServer;

@RunWith(RobolectricTestRunner.class)
public class CampaignDataReceiverTest {

    private PixelServer pixel;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        pixel = PixelServer.start();
        pixel.reset();
    }

    private static void sendReferrer(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName())
                .putExtra("referrer", referrer));
    }

    @Test
    public void onlyAReferrerWithARequestIdPostsThePixel() throws Exception {
        sendReferrer("utm_source=google&utm_medium=cpc");
        sendReferrer("utm_source=affiliate&rqt=123412341234&utm_term=x");
        // The first referrer has no rqt and the second has one, so exactly one conversion is
        // expected. The wait ends as soon as it arrives.
        TestBackend.waitFor(() -> pixel.getConversions().size() == 1);
        Thread.sleep(200); // room for a wrong second request to arrive

        assertEquals(1, pixel.getConversions().size());
        Map<String, String> conversion = pixel.getConversions().get(0);
        // The pixel's "r" value is the rqt value taken from the referrer. "o" and "e" are the same
        // whatever the referrer holds.
        assertEquals("123412341234", conversion.get("r"));
        assertEquals("OFFER_ID", conversion.get("o"));
        assertEquals("39", conversion.get("e"));
    }
}
