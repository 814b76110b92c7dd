/*
 * Fetches the egg status list for one info id by posting a get-moneymaker-egg-status request
 * through BasicTask.sendRequest. execute delegates to fetchEggStatus, which builds the request
 * from the id and version given at construction. It logs the outcome and returns the TaskResult,
 * whose data is expected to be an EggStatusResponse.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.EggActor;

import java.util.ArrayList;

public class GetEggStatusTask extends BasicTask {
    private String infoId;
    private int version;

    public GetEggStatusTask(String infoId, int version){
        this.version = version;
        this.infoId = infoId;
    }

    public static class EggStatusResponse extends Response {
        @DroiExpose
        public ArrayList<EggActor> eggs_status;
        @DroiExpose
        public boolean status;
    }

    public static class EggStatusRequest extends Request {
        @DroiExpose
        public String info_id;
    }

    public TaskResult fetchEggStatus(){
        TaskResult result =sendRequest(DroiCloud.Method.POST, buildEggStatusRequest(), EggStatusResponse.class);
        // A null result is logged as an error and returned as null, so callers must check for null
        // before reading data.
        if(result != null){
            Log.i("GetEggStatusTask","Droi cloud code query OK "+result.data.toString());
        }else{
            Log.e("GetEggStatusTask","Droi cloud code data query OK but response is null");
            result = null;
        }
        return result;
    }

    public TaskResult execute(){
        return fetchEggStatus();
    }

    public EggStatusRequest buildEggStatusRequest(){
        EggStatusRequest eggStatusRequest =new EggStatusRequest();
        eggStatusRequest.task = "get-moneymaker-egg-status";
        eggStatusRequest.version = version;
        eggStatusRequest.info_id = infoId;
        return eggStatusRequest;
    }

}
