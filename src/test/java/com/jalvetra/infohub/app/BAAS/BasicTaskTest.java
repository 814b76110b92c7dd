package com.jalvetra.infohub.app.BAAS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.droi.sdk.DroiError;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The error path every task shares, through the app's task classes against a server that is down
 * (the jobs' tests take the paths with answers).
 */
@RunWith(RobolectricTestRunner.class)
public class BasicTaskTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void serverDownGivesNoResultAndAFilledError() {
        server.stop();
        assertNull(new GetEggStatusTask("carol", 1).execute());
        // The static sends never return null: their callers read the error's code.
        TaskResult<GetGiftTask.GetGiftResponse> gifts = GetGiftTask.queryGifts("alice");
        assertNull(gifts.data);
        assertEquals(DroiError.NETWORK_ERROR, gifts.error.getCode());
        assertNull(new KeywordNewsTask("en", 11, 0, "football").execute());

        AtomicReference<DroiError> failure = new AtomicReference<>();
        new PushReporterDataTask("device-1", "n3", "news", 2, 1, (response, error) -> failure.set(error)).execute();
        Wait.until(() -> failure.get() != null);
        assertFalse(failure.get().isOk());
    }
}
