package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.AdsActor;

import java.util.ArrayList;

/**
 * Holds only the request and response shapes; no code in the app sends this request.
 */
public class GetADIdsTask extends BasicTask {
    public static class AdResponse extends Response {
        @DroiExpose
        public ArrayList<AdsActor> results;
    }

    public static class AdRequest extends Request {
    }
}
