/*
 * Holds the team being chosen and the monsters picked for it in memory, and saves or loads a list
 * of teams as JSON through JsonFiles at a path built once in the constructor from the current user
 * id and locale. A user change after construction is not reflected in that path.
 */
package com.jalvetra.infohub.app.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.actor.MonsterTeamActor;
import com.jalvetra.infohub.app.helper.KeyStoreHelper;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.JsonFiles;
import com.jalvetra.infohub.app.util.NewsCache;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MonsterTeamSelectManager {
    private MonsterTeamActor mSelectTeam;
    private Context mContext;
    private String mLocale;
    private String mRecordPath;
    private ArrayList<MonsterActor> mSelectMonsterList = new ArrayList<MonsterActor>();
    private Gson mGson = new GsonBuilder().create();

    public MonsterTeamSelectManager(Context context, String locale) {
        super();
        mContext = context;
        mLocale = locale;
        initRecordPath();
    }

    private void initRecordPath() {
        String userId = UserInfo.instance.getUserId();
        mRecordPath = NewsCache.getTeamMonsterPath(mContext, userId, mLocale);
    }

    public void setSelectTeam(MonsterTeamActor selectTeam) {
        mSelectTeam = selectTeam;
    }

    public MonsterTeamActor getSelectTeam() {
        return mSelectTeam;
    }

    public void resetMonsterList() {
        if (null != mSelectMonsterList)
        {
            mSelectMonsterList.clear();
        }
    }

    /**
     * Keeps at most one entry per monster code: a monster whose code is already listed replaces
     * that entry at the same position, otherwise it goes to the end. With codes [3, 7], adding
     * code 7 gives [3, 7] with the new object at index 1; adding code 9 gives [3, 7, 9].
     */
    public void addSelectMonster(MonsterActor monsterActor) {
        if (null != mSelectMonsterList) {
            int innerPosition = -1;
            for (int index = 0; index < mSelectMonsterList.size(); index++) {
                if (mSelectMonsterList.get(index).getCode() == monsterActor.getCode()) {
                    innerPosition = index;
                    break;
                }
            }
            if (innerPosition != -1) {
                mSelectMonsterList.remove(innerPosition);
                mSelectMonsterList.add(innerPosition, monsterActor);
            } else {
                mSelectMonsterList.add(monsterActor);
            }
        }
    }

    public ArrayList<MonsterActor> getSelectMonsterList() {
        return mSelectMonsterList;
    }

    /**
     * A null or empty list is not written, so the file keeps its previous teams.
     */
    public void writeTeamRecord(ArrayList<MonsterTeamActor> teamActorArrayList) {
        if (null == teamActorArrayList || teamActorArrayList.size() <= 0) {
            return;
        }
        Type type = new TypeToken<ArrayList<MonsterTeamActor>>() {
        }.getType();
        if (!TextUtils.isEmpty(mRecordPath) && null != type) {
            JsonFiles.saveJson(teamActorArrayList, mRecordPath, mGson, type, KeyStoreHelper.getInstance());
        }
    }

    /**
     * Returns null when the path is empty or nothing loads.
     */
    public ArrayList<MonsterTeamActor> readTeamRecord() {
        ArrayList<MonsterTeamActor> teamActorArrayList = null;
        Type type = new TypeToken<ArrayList<MonsterTeamActor>>() {
        }.getType();
        if (!TextUtils.isEmpty(mRecordPath) && null != type) {
            teamActorArrayList =
                    (ArrayList<MonsterTeamActor>) JsonFiles.loadJson(mRecordPath, mGson, type, KeyStoreHelper.getInstance());
        }
        return teamActorArrayList;
    }

}
