/*
 * Retrieves a user's monster teams for a locale by posting a get-moneymaker-team request through
 * BasicTask.sendRequest. fetchMonsterTeam builds the request from the id, locale and version
 * stored at construction. It logs the payload when a result arrives and returns the TaskResult,
 * which is null when nothing came back.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.MonsterTeamActor;

import java.util.ArrayList;

public class GetMonsterTeamTask extends BasicTask {
    public static class MonsterTeamResponse extends Response {
        @DroiExpose
        public ArrayList<MonsterTeamActor> teams;
        @DroiExpose
        public boolean status;
    }

    public static class MonsterTeamRequest extends Request {
        @DroiExpose
        public String language;
        @DroiExpose
        public String country;
        @DroiExpose
        public String info_id;
    }

    private String infoId;
    private String localeCode;
    private int version;

    public GetMonsterTeamTask(String infoId, String localeCode, int version){
        this.infoId = infoId;
        this.localeCode = localeCode;
        this.version = version;
    }


    public TaskResult fetchMonsterTeam(){
        TaskResult result =sendRequest(DroiCloud.Method.POST, buildMonsterTeamRequest(), MonsterTeamResponse.class);
        if(result != null){
            Log.i("GetMonsterTeamTask","Droi cloud code query OK "+result.data.toString());
        }else{
            Log.e("GetMonsterTeamTask","Droi cloud code data query OK but response is null");
            result = null;
        }
        return result;
    }

    /**
     * Declared to return the base Request type, so a caller that needs the language, country or
     * info_id fields must cast to MonsterTeamRequest.
     */
    public Request buildMonsterTeamRequest(){
        MonsterTeamRequest monsterTeamRequest =new MonsterTeamRequest();
        monsterTeamRequest.task = "get-moneymaker-team";
        // "it_IT" splits into language "it" and country "IT". Without an underscore, campo[1]
        // throws ArrayIndexOutOfBoundsException.
        String[] campo = localeCode.split("_");
        monsterTeamRequest.language = campo[0];
        monsterTeamRequest.country = campo[1];
        monsterTeamRequest.info_id = infoId;
        monsterTeamRequest.version = version;
        return monsterTeamRequest;
    }

}
