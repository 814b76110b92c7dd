package com.jalvetra.infohub.app.data.local.dao;

import com.jalvetra.infohub.app.data.local.pair.DictMonster;

import java.util.List;

/**
 * Data Access Object for the monster dictionary
 *
 */
public interface MonsterDao {

    /**
     * Get the list of dictionary entries
     *
     * @return list of all entries
     */
    List<DictMonster> getAll();

    /**
     * Returns the number of rows in dict_monster, 0 when the table is empty.
     */
    int count();

    void deleteAll();

    /**
     * Rows are matched by code and color. The given counts overwrite the stored ones.
     */
    void updateDetails(int code, String color, String name, String description,
                       String attributes, int monsterCount, int enlistCount, int delCount);

    void markChecked(int code, String color);

    long insert(DictMonster dictMonster);

    /**
     * Adds one in place. Nothing changes when no row has this code and color.
     */
    void incrementCount(int code, String color);

    void incrementEnlist(int code, String color);

    void incrementDel(int code, String color);

}
