/*
 * Fetches the mission list for a user, filtered by mission type and locale, by posting a
 * get-moneymaker-task-v2 request through BasicTask.sendRequest. The constructor stores the locale,
 * info id, type and version. execute calls fetchMissionList, which builds the request, logs the
 * result and returns the TaskResult, whose data should be a MissionResponse holding MissionActor
 * results.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.MissionActor;

import java.util.ArrayList;

public class GetMissionListTask extends BasicTask {
    public static class MissionResponse extends Response {
        @DroiExpose
        public ArrayList<MissionActor> results;
    }

    public static class MissionRequest extends Request {
        @DroiExpose
        public String language;
        @DroiExpose
        public String country;
        @DroiExpose
        public String info_id;
        @DroiExpose
        public String t_type;
    }

    /**
     * Expected in language_country form, which buildMissionListRequest splits on the underscore.
     */
    private String localeCode;
    private String missionType;
    private int version;
    private String infoId;

    /**
     * The argument order is locale, info id, type, version, unlike the monster tasks, which take
     * the info id first.
     */
    public GetMissionListTask( String localeCode, String infoId, String missionType,int version){
        this.localeCode = localeCode;
        this.version = version;
        this.infoId = infoId;
        this.missionType = missionType;
    }

    public TaskResult fetchMissionList(){
        TaskResult result = sendRequest(DroiCloud.Method.POST, buildMissionListRequest(), MissionResponse.class);
        if(result != null){
            Log.i("GetMissionList","Droi cloud code query OK "+result.data.toString());
        }else{
            Log.e("GetMissionList","Droi cloud code data query OK but response is null");
            result = null;
        }
        return result;
    }

    public TaskResult execute(){
        return fetchMissionList();
    }

    public MissionRequest buildMissionListRequest(){
        MissionRequest missionListRequest =new MissionRequest();
        // For "de_DE" campo is ["de","DE"], so language gets "de" and country "DE". A code with no
        // underscore makes campo[1] throw ArrayIndexOutOfBoundsException.
        String[] campo = localeCode.split("_");
        missionListRequest.task = "get-moneymaker-task-v2";
        missionListRequest.country = campo[1];
        missionListRequest.language = campo[0];
        missionListRequest.version = version;
        missionListRequest.info_id = infoId;
        missionListRequest.t_type=missionType;
        return missionListRequest;
    }
}
