/*
 * Keeps the local dict_monster cache in step with the server and relays user actions to it,
 * through one shared instance that holds the MonsterDao. Every public operation spawns its own
 * thread, so the caller never blocks, but separate calls have no ordering between them: a clearAll
 * and a following save may run in either order. Server data flows from GetDictMonsterTask through
 * saveDictMonsters, which inserts new rows and updates existing ones. When the DAO is null, the
 * work is silently skipped.
 */
package com.jalvetra.infohub.app.data.repository;

import com.jalvetra.infohub.app.BAAS.GetDictMonsterTask;
import com.jalvetra.infohub.app.actor.DictMonActor;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.comment.ListCallback;
import com.jalvetra.infohub.app.data.local.AppDatabase;
import com.jalvetra.infohub.app.data.local.Converters;
import com.jalvetra.infohub.app.data.local.dao.MonsterDao;
import com.jalvetra.infohub.app.data.local.pair.DictMonster;
import com.jalvetra.infohub.app.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DictMonsterRepository {

    /**
     * Fetched once in the constructor. If AppDatabase.init had not run by the first getInstance,
     * it stays null and every method here does nothing.
     */
    private MonsterDao dao;
    private static DictMonsterRepository instance;

    private DictMonsterRepository() {
        dao = AppDatabase.getDictMonsterDao();
    }

    public static DictMonsterRepository getInstance() {
        if (instance == null) {
            instance = new DictMonsterRepository();
        }
        return instance;
    }

    /**
     * Only dao.count() is compared with the given count. For example, 120 against 118 triggers a
     * download, while equal values skip it even if the contents differ.
     */
    public void updateMonsterIfChanged(int count, String locale) {
        new Thread() {
            @Override
            public void run() {
                if (dao != null) {
                    if (dao.count() != count) {
                        // The local cache is outdated, so download the updated illustration from server.
                        downloadIllustration(locale);
                    }
                }
            }
        }.start();
    }

    /**
     * Downloads regardless of the local count.
     */
    public void fetchMonster(String locale) {
        downloadIllustration(locale);
    }

    /**
     * Nothing is downloaded while there is no account id. locale is sent separately from the
     * account id.
     */
    private void downloadIllustration(final String locale) {
        String accountId = UserInfo.instance.getUserId();
        if (accountId != null) {
            new Thread() {
                @Override
                public void run() {
                    GetDictMonsterTask.queryDictMonsters(accountId, 1, locale, (resultWrapper, error) -> {
                        // Failed or unsuccessful responses are dropped without a retry, leaving
                        // the cache unchanged.
                        if (resultWrapper != null && resultWrapper.status) {
                            saveDictMonsters(resultWrapper.monster_illustration);
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * The callback runs on the background thread and is never invoked while the DAO is null.
     */
    public void loadAllMonsters(ListCallback<DictMonster> callback) {
        new Thread() {
            @Override
            public void run() {
                if (dao != null) {
                    callback.onItemsLoaded(dao.getAll());
                }
            }
        }.start();
    }

    public void saveDictMonsters(List<DictMonActor> list) {
        if (list != null) {
            // Conversion runs on the caller's thread, so only the database writes are deferred.
            final List<DictMonster> monsters = new ArrayList<>();
            for (DictMonActor actor : list) {
                DictMonster monster = new DictMonster(
                        actor.code, actor.count, actor.enlist, actor.delete, actor.name,
                        actor.description, actor.color, actor.color_code, actor.icon_url,
                        actor.bw_image_url, actor.image_url, actor.attributes, actor.colors, "");
                monsters.add(monster);
            }
            new Thread() {
                @Override
                public void run() {
                    if (dao != null) {
                        for (DictMonster monster : monsters) {
                            // Already stored: update the existing row instead.
                            if (dao.insert(monster) == -1) {
                                // Only name, description, attributes (as JSON) and the three
                                // counters are passed, keyed by code and color. The URLs,
                                // color_code and colors from the server are not passed.
                                dao.updateDetails(
                                        monster.code,
                                        monster.color,
                                        monster.name,
                                        monster.description,
                                        Converters.listToJson(monster.attributes),
                                        monster.count,
                                        monster.enlist,
                                        monster.del);
                            }
                        }
                    }
                }
            }.start();
        }
    }

  public void setChecked(final int monsterCode, final String monsterColor) {
   new Thread() {
   @Override
   public void run() {
      if (dao != null) {
         // Addresses one row by its composite key of code and color.
         dao.markChecked(monsterCode, monsterColor);
      }
   }
  }.start();
 }


    public void incrementCount(final int monsterCode, final String monsterColor) {
     new Thread() {
     @Override
     public void run() {
        if (dao != null) {
           dao.incrementCount(monsterCode, monsterColor);
        }
       }
      }.start();
     }

    public void incrementDel(final int monsterCode, final String monsterColor) {
     new Thread() {
     @Override
     public void run() {
        if (dao != null) {
           dao.incrementDel(monsterCode, monsterColor);
        }
       }
      }.start();
     }

    public void saveMonsters(List<MonsterActor> actors) {
        if (actors != null) {
            new Thread() {
                @Override
                public void run() {
                    if (dao != null) {
                        for (MonsterActor actor : actors) {
                      // Each actor bumps enlist on its code and color row, so an actor listed
                      // twice bumps it twice.
                      dao.incrementEnlist(actor.getCode(), actor.getColor());
                        }
                    }
                }
            }.start();
        }
    }

    public void clearAll() {
     new Thread() {
     @Override
     public void run() {
        if (dao != null) {
           // Deletes through the DAO on its own thread, with no ordering relative to any pending
           // saves.
           dao.deleteAll();
        }
      }
     }.start();
    }
}
