/*
 * Retrieves the monsters a user owns, localised to a language and country, by posting a
 * get-moneymaker-monsters request through BasicTask.sendRequest. fetchMonsterMyOwn builds the
 * request from the info id, locale and version captured at construction. It logs the payload on
 * success and returns the TaskResult, or null when no result comes back.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.MonsterActor;

import java.util.ArrayList;

public class GetMonsterMyOwnTask extends BasicTask {
    public static class GetMonsterMyOwnResponse extends Response {
        @DroiExpose
        public ArrayList<MonsterActor> monsters;
        @DroiExpose
        public boolean status;
    }

    public static class GetMonsterMyOwnRequest extends Request {
        @DroiExpose
        public String info_id;
       @DroiExpose
       public String language;
       @DroiExpose
       public String country;
    }

    private String localeCode;
    private String infoId;
    private int version;

    /**
     * infoId comes first and localeCode second. Swapping them would send the id as the locale and
     * break the split in buildMonsterMyOwnRequest.
     */
    public GetMonsterMyOwnTask( String infoId, String localeCode, int version){
        this.infoId = infoId;
        this.version = version;
        this.localeCode = localeCode;
    }

    public TaskResult fetchMonsterMyOwn(){
        TaskResult result =sendRequest(DroiCloud.Method.POST, buildMonsterMyOwnRequest(), GetMonsterMyOwnResponse.class);
        if(result != null){
            Log.i("GetMonsterMyOwnTask","Droi cloud code query OK "+result.data.toString());
        }else{
            Log.e("GetMonsterMyOwnTask","Droi cloud code data query OK but response is null");
            result = null;
        }
        return result;
    }

    public Request buildMonsterMyOwnRequest(){
        GetMonsterMyOwnRequest getMonsterMyOwnRequest =new GetMonsterMyOwnRequest();
        getMonsterMyOwnRequest.task = "get-moneymaker-monsters";
        // localeCode must be language_country. "fr_FR" gives language "fr" and country "FR", while
        // a code without an underscore throws ArrayIndexOutOfBoundsException here.
        String[] campo = localeCode.split("_");
        getMonsterMyOwnRequest.language = campo[0];
        getMonsterMyOwnRequest.country = campo[1];
        getMonsterMyOwnRequest.info_id = infoId;
        getMonsterMyOwnRequest.version = version;
        return getMonsterMyOwnRequest;
    }

}
