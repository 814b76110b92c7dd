/*
 * Sends a locale-aware request for the monster illustration list to the shared task-handler
 * endpoint and hands the parsed DictMonsterResponse to the caller's callback. queryDictMonsters
 * splits the locale and calls buildDictMonsterRequest, which fills a reused
 * LoginDiscardMonsterRequest with the task name get-moneymaker-monster-illustration. The
 * background REST call then delivers the result asynchronously, so nothing is returned directly.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.DroiCallback;
import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.DictMonActor;

import java.util.List;

public class GetDictMonsterTask {
    public static class DictMonsterResponse extends BasicTask.Response {
        @DroiExpose
        public List<DictMonActor> monster_illustration;
        @DroiExpose
        public boolean status;
        @DroiExpose
        public String api_message;
    }

    /**
     * localeCode must contain an underscore. "en_US" yields language "en" and country "US". A code
     * without one makes campo[1] throw ArrayIndexOutOfBoundsException before any request is sent.
     */
    public static void queryDictMonsters(String infoId,int version,String localeCode, DroiCallback<DictMonsterResponse> callback ){
        String[] campo = localeCode.split("_");
        DroiCloud.callRestApiInBackground("YOUR_DROI_API_KEY",
                "/api/v2/infohub_task_handler",
                DroiCloud.Method.POST,
                buildDictMonsterRequest(infoId, version, campo[0], campo[1]),
                DictMonsterResponse.class,
                callback
        );
    }

    private static UploadLoginDiscardMonsterTask.LoginDiscardMonsterRequest buildDictMonsterRequest(String infoId,int version,String language,String country){
        UploadLoginDiscardMonsterTask.LoginDiscardMonsterRequest monsterRequest=new UploadLoginDiscardMonsterTask.LoginDiscardMonsterRequest();
        monsterRequest.task="get-moneymaker-monster-illustration";
        monsterRequest.info_id = infoId;
        monsterRequest.version = version;
        monsterRequest.language = language;
        monsterRequest.country = country;
        return monsterRequest;
    }
}
