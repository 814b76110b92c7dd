/*
 * Converts string lists to and from JSON text with Gson. listToJson is static while jsonToList
 * needs an instance, and a null column value reads back as an empty immutable list.
 */
package com.jalvetra.infohub.app.data.local;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class Converters {

    public static String listToJson(List<String> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    public List<String> jsonToList(String json) {
        if (json == null) {
            return Collections.emptyList();
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<List<String>>() {}.getType();
        return gson.fromJson(json, listType);
    }
}
