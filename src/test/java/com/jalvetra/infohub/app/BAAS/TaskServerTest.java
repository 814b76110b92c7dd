package com.jalvetra.infohub.app.BAAS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.droi.sdk.DroiError;
import com.droi.sdk.core.DroiCloud;
import com.jalvetra.infohub.app.testing.TestServer;

import org.junit.Rule;
import org.junit.Test;

/**
 * The cloud-code path without Android: the app's static tasks through the Droi stand-in to the
 * server stand-in and back.
 */
public class TaskServerTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void receivedGiftLeavesTheGiftBox() {
        TaskResult<GetGiftTask.GetGiftResponse> gifts = GetGiftTask.queryGifts("alice");
        assertTrue(gifts.error.isOk());
        String giftId = gifts.data.gifts.get(0).g_id;

        TaskResult<ReceiveGiftTask.ReceiveGiftResponse> received = ReceiveGiftTask.send("alice", giftId, "en_US");
        assertTrue(received.data.status);
        assertTrue(GetGiftTask.queryGifts("alice").data.gifts.isEmpty());

        received = ReceiveGiftTask.send("alice", giftId, "en_US");
        assertFalse(received.data.status);
        assertEquals("Can not find this gift", received.data.api_message);
    }

    @Test
    public void missionGoalsArriveAsIntegers() {
        // BasicCondition casts each client_object and progress value to Integer.
        GetMissionListTask.MissionRequest request = new GetMissionListTask("en_US", "bob", "daily", 1).buildMissionListRequest();
        GetMissionListTask.MissionResponse response = DroiCloud.callRestApi(BasicTask.API_KEY, BasicTask.API_PATH,
                DroiCloud.Method.POST, request, GetMissionListTask.MissionResponse.class, new DroiError());
        assertEquals(Integer.valueOf(2), response.results.get(1).client_object.get("comment"));
    }

    @Test
    public void serverDownLeavesDataNullAndFillsTheError() {
        server.stop();
        TaskResult<GetGiftTask.GetGiftResponse> gifts = GetGiftTask.queryGifts("alice");
        assertNull(gifts.data);
        assertFalse(gifts.error.isOk());
        assertEquals(DroiError.NETWORK_ERROR, gifts.error.getCode());
    }
}
