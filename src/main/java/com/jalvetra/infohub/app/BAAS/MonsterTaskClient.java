package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.DroiError;
import com.droi.sdk.core.DroiCloud;

/**
 * Logs an owned monster into the collection and returns the collection as it then stands.
 */
public class MonsterTaskClient {

    /**
     * Uses the direct call, like GetGiftTask: the result is never null, and a failure leaves data
     * null with the error filled.
     */
    public static TaskResult<GetDictMonsterTask.DictMonsterResponse> fetchDictMonster(String infoId, String monsterId, int version, String localeCode) {
        final DroiError droiError = new DroiError();
        GetDictMonsterTask.DictMonsterResponse response = DroiCloud.callRestApi(BasicTask.API_KEY,
                BasicTask.API_PATH,
                DroiCloud.Method.POST,
                buildLoginMonsterRequest(infoId, monsterId, version, localeCode),
                GetDictMonsterTask.DictMonsterResponse.class,
                droiError
        );
        return new TaskResult<>(response, droiError);
    }

    private static UploadLoginDiscardMonsterTask.LoginDiscardMonsterRequest buildLoginMonsterRequest(String infoId, String monsterId, int version, String localeCode) {
        UploadLoginDiscardMonsterTask.LoginDiscardMonsterRequest monsterRequest = new UploadLoginDiscardMonsterTask.LoginDiscardMonsterRequest();
        monsterRequest.task = "upload-moneymaker-login-discard-monster";
        monsterRequest.info_id = infoId;
        monsterRequest.monster_id = monsterId;
        // 1 logs the monster in; 2 would discard it.
        monsterRequest.action = 1;
        monsterRequest.version = version;
        // "en_US" gives "en" and "US"; a plain "en" sends no country.
        String[] campo = localeCode.split("_");
        monsterRequest.language = campo[0];
        monsterRequest.country = campo.length > 1 ? campo[1] : "";
        return monsterRequest;
    }
}
