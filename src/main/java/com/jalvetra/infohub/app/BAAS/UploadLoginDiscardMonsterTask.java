/*
 * Builds a monster-action request from the values given to the constructor and posts it with
 * sendRequest, returning the wrapped LoginDiscardMonsterResponse. execute calls
 * buildLoginDiscardMonsterRequest each time, so every execute sends a fresh request object with
 * the same fields. The builder is public and can be called alone to get the request without
 * sending it.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;

/**
 * Sends a monster action: 2 discards the monster, 1 logs it into the collection (see
 * MonsterTaskClient). GetDictMonsterTask reuses the request type for its own task.
 */
public class UploadLoginDiscardMonsterTask extends BasicTask {
    public static class LoginDiscardMonsterResponse extends Response {
        @DroiExpose
        public boolean status;
    }

    public static class LoginDiscardMonsterRequest extends Request {
        @DroiExpose
        public String info_id;
        @DroiExpose
        public String language;
        @DroiExpose
        public String country;
        @DroiExpose
        public String monster_id;
        @DroiExpose
        public int action;
    }

    private String infoId;
    private String monsterId;
    private int version;
    private int action;

    public UploadLoginDiscardMonsterTask(String infoId, String monsterId, int version, int action) {
        this.infoId = infoId;
        this.monsterId = monsterId;
        this.version = version;
        this.action = action;
    }

    /**
     * Returns null when sendRequest does; callers must check before reading data.
     */
    public TaskResult execute() {
        TaskResult result = sendRequest(DroiCloud.Method.POST, buildLoginDiscardMonsterRequest(), LoginDiscardMonsterResponse.class);
        if (result != null) {
            Log.i("LoginDiscardMonster", "Droi cloud code query OK " + result.data.toString());
        } else {
            Log.e("LoginDiscardMonster", "Droi cloud code data query OK but response is null");
        }
        return result;
    }

    /**
     * Only info_id, monster_id, action and the inherited task and version are filled here.
     * language and country stay null unless a caller sets them on the returned object, so this
     * task sends no locale of its own.
     */
    public LoginDiscardMonsterRequest buildLoginDiscardMonsterRequest() {
        LoginDiscardMonsterRequest monsterRequest = new LoginDiscardMonsterRequest();
        monsterRequest.task = "upload-moneymaker-login-discard-monster";
        monsterRequest.info_id = infoId;
        monsterRequest.monster_id = monsterId;
        monsterRequest.action = action;
        monsterRequest.version = version;
        return monsterRequest;
    }
}
