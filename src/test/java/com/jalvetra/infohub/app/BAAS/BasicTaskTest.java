package com.jalvetra.infohub.app.BAAS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.droi.sdk.DroiError;
import com.jalvetra.infohub.app.actor.CommentActor;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The paths every task shares, through the app's task classes against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicTaskTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void blockingTaskGetsTheEggItCreated() {
        GetCreateEggTask.CreateEggResponse created = (GetCreateEggTask.CreateEggResponse) new GetCreateEggTask("carol", 1).execute().data;
        GetEggStatusTask.EggStatusResponse status = (GetEggStatusTask.EggStatusResponse) new GetEggStatusTask("carol", 1).execute().data;

        assertTrue(status.status);
        assertEquals(created.egg.getEggId(), status.eggs_status.get(0).getEggId());
    }

    @Test
    public void asyncCallbackArrivesOnTheMainThread() {
        AtomicReference<Thread> thread = new AtomicReference<>();
        AtomicReference<BasicTask.Response> answer = new AtomicReference<>();
        new PushReporterDataTask("device-1", "n3", "news", 2, 1, (response, error) -> {
            answer.set(response);
            thread.set(Thread.currentThread());
        }).execute();

        Wait.until(() -> thread.get() != null);
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        assertEquals("report on n3 stored", answer.get().message);
        assertEquals(1, server.server().stored("upload-reporter-data").size());
    }

    @Test
    public void retrofitCommentPostedIsListed() {
        AtomicReference<Thread> thread = new AtomicReference<>();
        new NewsCommentTask("n1", "u1", "google", "Ann", "photo-url", "Nice read").sendComment(new Callback<BasicTask.ResultWrapper<String>>() {
            @Override
            public void onResponse(Call<BasicTask.ResultWrapper<String>> call, Response<BasicTask.ResultWrapper<String>> response) {
                thread.set(Thread.currentThread());
            }

            @Override
            public void onFailure(Call<BasicTask.ResultWrapper<String>> call, Throwable t) {
            }
        });
        Wait.until(() -> thread.get() != null);
        assertSame(Looper.getMainLooper().getThread(), thread.get());

        ArrayList<CommentActor> comments = (ArrayList<CommentActor>) new CommentTask(new ArrayList<>(Collections.singletonList("n1"))).execute().data;
        assertEquals("Nice read", comments.get(0).comment);
        assertEquals("Ann", comments.get(0).userName);
    }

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
