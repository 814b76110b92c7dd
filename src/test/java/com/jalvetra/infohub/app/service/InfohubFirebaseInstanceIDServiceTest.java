/*
 * Starts the Firebase instance-ID service with the token-refresh action and checks the two uploads
 * it makes to the TestServer rule's server. The registration upload holds the token split into
 * chunks, plus locale, model, manufacturer and version. The provider upload holds the
 * manufacturer. The build's model and manufacturer are set first so that both uploads carry them.
 */
package com.jalvetra.infohub.app.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class InfohubFirebaseInstanceIDServiceTest {

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void newTokenIsSentInChunksWithTheDeviceThenTheChannelIsDetected() {
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setManufacturer("HMD Global");

        // Firebase tells the app's service of a new token by starting it with its action.
        Robolectric.buildService(InfohubFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // Both uploads happen off the test thread; the wait ends only when each has been stored
        // exactly once.
        Wait.until(() -> server.server().stored("upload-registration").size() == 1
                && server.server().stored("upload-infohub-provider").size() == 1);

        JsonObject registration = server.server().stored("upload-registration").get(0);
        JsonArray chunks = registration.getAsJsonArray("token_id");
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < chunks.size(); i++) {
            // The first two chunks are 69 characters and the last is 14, so the token is 69 + 69 +
            // 14 = 152 characters in three chunks.
            assertEquals(i < 2 ? 69 : 14, chunks.get(i).getAsString().length());
            token.append(chunks.get(i).getAsString());
        }
        assertEquals(3, chunks.size());
        assertEquals(FirebaseInstanceId.getInstance().c(), token.toString());
        assertEquals("en_US", registration.get("topic_locale").getAsString());
        // Spaces become underscores in the registration's topic fields, while the provider upload
        // keeps the manufacturer unchanged.
        assertEquals("Pixel_8", registration.get("topic_model").getAsString());
        assertEquals("HMD_Global", registration.get("topic_manufacturer").getAsString());
        assertEquals(140, registration.get("version").getAsInt());

        JsonObject channel = server.server().stored("upload-infohub-provider").get(0);
        assertEquals("HMD Global", channel.get("manufacturer").getAsString());
    }
}
