/*
 * Holds the app's static news-category tables and the file, path and database helpers around them.
 * initCategories fills maps of display name, lowercase name and icon from three arrays indexed
 * alike, and initCategoryConfigs fills a map of ArticleData per key. The getters read these shared
 * static maps, so the matching init must run first; getCategoryConfig does this itself. Tag lists
 * are kept as "name:image" text lines in the directory chosen by getCacheDir. saveNewsEntry writes
 * one news row to the "entry" table by update, then by insert if no row was updated.
 */
package com.jalvetra.infohub.app.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.actor.TagActor;
import com.jalvetra.infohub.app.comment.ArticleData;
import com.jalvetra.infohub.app.comment.NamedValue;
import com.jalvetra.infohub.app.database.DatabaseManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsCache {


  /**
   * Returns the localized names in the same order as CATEGORY_KEYS and CATEGORY_ICONS, 34 each;
   * initCategories pairs them by index, so the three arrays must keep the same length and order.
   */
  private static String[] getCategoryNames(Activity activity) {
    String[] categoryNames = {
        activity.getString(R.string.infohub_news_for_you),
        activity.getString(R.string.infohub_news_breaking),
        activity.getString(R.string.infohub_news_business),
        activity.getString(R.string.infohub_news_entertainment),
        activity.getString(R.string.infohub_news_sports),
        activity.getString(R.string.infohub_news_technology),
        activity.getString(R.string.infohub_news_funny),
        activity.getString(R.string.infohub_news_local),
        activity.getString(R.string.infohub_news_world),
        activity.getString(R.string.infohub_news_cars),
        activity.getString(R.string.infohub_news_food),
        activity.getString(R.string.infohub_news_art),
        activity.getString(R.string.infohub_news_movie),
        activity.getString(R.string.infohub_news_fashion),
        activity.getString(R.string.infohub_news_music),
        activity.getString(R.string.infohub_news_politics),
        activity.getString(R.string.infohub_news_health),
        activity.getString(R.string.infohub_news_lifestyle),
        activity.getString(R.string.infohub_news_pets),
        activity.getString(R.string.infohub_news_science),
        activity.getString(R.string.infohub_news_travel),
        activity.getString(R.string.infohub_news_beauty),
        activity.getString(R.string.infohub_news_gaming),
        activity.getString(R.string.infohub_news_girls),
        activity.getString(R.string.Basketball),
        activity.getString(R.string.Soccer),
        activity.getString(R.string.Football),
        activity.getString(R.string.Cricket),
        activity.getString(R.string.Horoscope),
        activity.getString(R.string.Career),
        activity.getString(R.string.Education),
        activity.getString(R.string.Celebrity),
        activity.getString(R.string.Parenting),
        activity.getString(R.string.GIF),
    };
    return categoryNames;
  }

  /**
   * Stable keys for the maps, cache file names and configs; index i here, in getCategoryNames and
   * in CATEGORY_ICONS must describe the same category.
   */
  public static final String CATEGORY_KEYS[] = {"for you", "breaking", "business", "entertainment",
      "sports", "technology",
      "funny", "local", "world", "cars", "food",
      "art", "movies", "fashion",
      "music", "politics", "health", "lifestyle", "pets", "science", "travel", "beauty", "gaming",
      "girls", "basketball", "soccer", "football", "cricket", "horoscope", "career",
      "education", "celebrity", "parenting", "headline"
  };
  /**
   * Language the maps were last built for; initCategories compares against it to decide on a
   * rebuild.
   */
  private static String currentLanguage = "";
  /**
   * Key to display name; null until initCategories runs and again after clearCategories.
   */
  private static Map<String, String> categoryNames;
  /**
   * Lowercased display name to key, for every category from index 2 on; a display name "Sports"
   * maps "sports" to the key "sports".
   */
  private static Map<String, String> lowercaseNameToKey;
  // category icons, in the order of CATEGORY_KEYS
  private static final int[] CATEGORY_ICONS = new int[]{R.drawable.business, R.drawable.business,
      R.drawable.business,
      R.drawable.entertainment, R.drawable.sports, R.drawable.technology, R.drawable.funny,
      R.drawable.local, R.drawable.world, R.drawable.car, R.drawable.food, R.drawable.art,
      R.drawable.movie,
      R.drawable.fashion, R.drawable.music, R.drawable.politics, R.drawable.health,
      R.drawable.lifestyle, R.drawable.pets,
      R.drawable.science, R.drawable.travel, R.drawable.beauty, R.drawable.gaming, R.drawable.girls,
      R.drawable.ic_cate_basketball, R.drawable.ic_cate_soccer, R.drawable.ic_cate_football,
      R.drawable.ic_cate_cricket, R.drawable.ic_cate_horoscope, R.drawable.ic_cate_career,
      R.drawable.ic_cate_education, R.drawable.ic_cate_celebrity, R.drawable.ic_cate_parenting,
      R.drawable.ic_cate_gif
  };

  /**
   * Key to drawable id, filled in the same loop as categoryNames.
   */
  private static Map<String, Integer> categoryIcons;

  /**
   * Key to ArticleData, built lazily by initCategoryConfigs and never rebuilt once set.
   */
  private static Map<String, ArticleData> categoryConfigs;

  /**
   * Needs initCategories first; a key that is not in CATEGORY_KEYS gives null.
   */
  public static String getCategoryName(String key) {
    return categoryNames.get(key);
  }

  /**
   * Needs initCategories first, and the key must be present, because a missing entry is null and
   * cannot unbox to int.
   */
  public static int getCategoryIcon(String key) {
    return categoryIcons.get(key);
  }

  /**
   * Hands out the map itself; initCategories swaps in a new map rather than updating this one, so
   * a held reference keeps the old language.
   */
  public static Map<String, String> getLowercaseNameMap() {
    return lowercaseNameToKey;
  }

  /**
   * Builds all three maps as new instances only when none are loaded or the language differs, so
   * repeated calls with the same language do no work.
   */
  public static void initCategories(Activity activity, String lang) {
    if (categoryNames == null || !currentLanguage.equals(lang)) {
      currentLanguage = lang;
      String[] names = getCategoryNames(activity);
      categoryNames = new ArrayMap<String, String>();
      lowercaseNameToKey = new ArrayMap<>();
      categoryIcons = new ArrayMap<>();
      // Load the category names.
      for (int i = 0; i < CATEGORY_KEYS.length; i++) {
        categoryNames.put(CATEGORY_KEYS[i], names[i]);
        // Skip "for you" and breaking news for the lowercaseNameToKey map.
        if (i > 1) {
          lowercaseNameToKey.put(names[i].toLowerCase(), CATEGORY_KEYS[i]);
        }
        categoryIcons.put(CATEGORY_KEYS[i], CATEGORY_ICONS[i]);
      }
    }
  }

  /**
   * Nulling categoryNames alone is enough to make the next initCategories rebuild all three maps;
   * the other two keep their old contents until then.
   */
  public static void clearCategories() {
    if (categoryNames != null) {
      categoryNames = null;
    }
  }

  /**
   * Takes the part after the first underscore: "en_US" gives "US", while "fr" or null falls back
   * to "US".
   */
  public static String getCountry(String lang) {
    String country = "US";
    if (lang != null) {
      String[] list = lang.split("_");
      if (list.length < 2) {
        country = "US";
      } else {
        country = list[1];
      }
    }
    return country;
  }

  /**
   * Takes the part before the first underscore only when there is one: "pt_BR" gives "pt", but a
   * bare "pt" has one part and falls back to "en".
   */
  public static String getLanguage(String lang) {
    String retLang = "en";
    if (lang != null) {
      String[] list = lang.split("_");
      if (list.length < 2) {
        retLang = "en";
      } else {
        retLang = list[0];
      }
    }
    return retLang;
  }

  /**
   * Picks the external cache path when storage is mounted or built in and the app has an external
   * cache dir, else the internal one; returns null if a lookup throws.
   */
  private static String getCacheDir(Context context) {
    String cachePath = null;
    try {
      if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
          || !Environment.isExternalStorageRemovable())
          && context.getExternalCacheDir() != null) {
        cachePath = context.getExternalCacheDir().getPath();
      } else {
        cachePath = context.getCacheDir().getPath();
      }
    } catch (Exception e) {
      Log.e("cacheUtil", Log.getStackTraceString(e));
    }
    return cachePath;
  }

  public static String getTagNewsCacheName(String tag) {
    return "tag_news_cache__" + tag;
  }

  private static String getTagListFileName(String tag) {
    return "tag_list_" + tag;
  }

  // Build a cache filename for a given category key, country and language.
  public static String getNewsCacheFileName(String catKey, String country, String lang) {
    // Key "sports", country "US" and language "en" give "news_sports_US_en".
    return "news_" + catKey + "_" + country + "_" + lang;
  }

  /**
   * True only for a regular file; a directory with that name counts as absent.
   */
  public static boolean cacheFileExists(Context context, String filename) {
    File f = new File(getCacheDir(context), filename);
    return f.exists() && !f.isDirectory();
  }

  // Deletes the cache file with the given name.
  public static boolean deleteCacheFile(Context context, String filename) {
    boolean result = false;
    try {
      // Scans the listing for an exact name match and returns the result of deleting the first
      // hit; no match, a null cache dir or any caught exception, such as a null listing, returns
      // false.
      String cacheDir = getCacheDir(context);
      if (cacheDir != null) {
        File f = new File(cacheDir);
        for (File file : f.listFiles()) {
          if (file.getName().equals(filename)) {
            return file.delete();
          }
        }
      }
    } catch (Exception e) {
      Log.e("cacheUtil", Log.getStackTraceString(e));
    }
    return result;
  }

  /**
   * Replaces this tag's list file with one line per entry that has both a name and an image;
   * entries missing either are dropped, so loadTagList may return fewer items than were passed in.
   */
  public static void saveTagList(Context context, ArrayList<TagActor> tagList, String tag) {
    String fileName = getTagListFileName(tag);
    // Delete the cache file if it exists.
    if (cacheFileExists(context, fileName)) {
      deleteCacheFile(context, fileName);
    }
    File file = new File(getCacheDir(context), fileName);
    // try-with-resources closes the writer even when a write fails; the IOException is only
    // printed, so callers get no signal of a partly written file.
    try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
      // Write all the entries.
      for (int i = 0; i < tagList.size(); i++) {
        TagActor item = tagList.get(i);
        if (!TextUtils.isEmpty(item.tag_name) && !TextUtils.isEmpty(item.tag_image)) {
          // One "name:image" line per tag.
          bw.write(item.tag_name + ":" + item.tag_image);
          bw.newLine();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns an empty list when the file is absent; on a read error, the lines already parsed are
   * kept.
   */
  public static List<NamedValue> loadTagList(Context context, String tag) {
    List<NamedValue> tags = new ArrayList<NamedValue>();
    String fileName = getTagListFileName(tag);
    File file = new File(getCacheDir(context), fileName);
    if (file.exists()) {
      // Read the file and load it into the List.
      try (BufferedReader br = new BufferedReader(new FileReader(file))) {
        String line;
        while ((line = br.readLine()) != null) {
          // A limit of 2 splits only at the first colon, so the image part may contain colons:
          // "a:b:c" gives key "a" and value "b:c". Lines without a colon are skipped, and a name
          // holding a colon would not come back as saved.
          String[] split = line.split(":", 2);
          if (split.length > 1) {
            NamedValue item = new NamedValue();
            item.key = split[0];
            item.value = split[1];
            tags.add(item);
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return tags;
  }

  // Build the per-category configurations once.
  public static void initCategoryConfigs() {
    // Runs once per process, and later calls keep the first map. Every key gets a config whose
    // first argument is its index in CATEGORY_KEYS.
    if (categoryConfigs == null) {
      categoryConfigs = new ArrayMap<>();

      for (int i = 0; i < CATEGORY_KEYS.length; i++) {
        ArticleData cfg = null;
        String key = CATEGORY_KEYS[i];
        switch (key) {
          case "headline":
            // Only headline changes the fourth to sixth arguments (1, 1, 10 become 0s) and the
            // eleventh (1 becomes 10). The other named cases differ from the default only in the
            // second argument, true for funny, breaking and girls, and in the last one, a code
            // array.
            cfg =
                new ArticleData(i, false, true, 0, 0, 0, 0, 0, 0, 0, 10, true, null);
            break;
          case "gaming":
            String[] disabledCountriesGaming = {"en", "ru", "es", "th", "vi", "pt", "fr", "de", "zh"};
            cfg = new ArticleData(i, false, true, 1, 1, 10, 0, 0, 0,
                0, 1, true, disabledCountriesGaming);
            break;
          case "beauty":
            String[] disabledCountriesBeauty = {"en", "ru", "es", "th", "vi", "pt", "fr", "de", "zh"};
            cfg = new ArticleData(i, false, true, 1, 1, 10, 0, 0, 0,
                0, 1, true, disabledCountriesBeauty);
            break;
          case "funny":
            String[] disabledCountriesFunny = {"en", "ru", "es", "th", "vi", "pt", "fr", "de", "zh"};
            cfg = new ArticleData(i, true, true, 1, 1, 10, 0, 0,
                0, 0, 1, true, disabledCountriesFunny);
            break;
          case "breaking":
            // Entries here have a language_country form, while the other lists hold single codes.
            String[] disabledCountries = {"zh_TW", "ru_RU", "fr_FR", "es_ES", "de_DE",
                "en_MY", "en_IN", "hi_IN", "ar_AE", "ar_SA",
                "en_US", "ru_UA", "pt_BR", "en_GB", "in_ID"};
            cfg = new ArticleData(i, true, true, 1, 1, 10, 0, 0,
                0, 0, 1, true, disabledCountries);
            break;
          case "girls":
            String[] disabledCountriesGirls = {"IN", "GB", "US", "PH", "ru", "es", "th", "vi", "pt", "fr", "de", "TW"};
            cfg = new ArticleData(i, true, true, 1, 1, 10, 0, 0,
                0, 0, 1, true, disabledCountriesGirls);
            break;
          default:
            cfg = new ArticleData(i, false, true, 1, 1, 10, 0, 0,
                0, 0, 1, true, null);
        }
        categoryConfigs.put(key, cfg);
      }
    }
  }

  // Retrieve the cached category configurations.
  public static ArticleData getCategoryConfig(String key) {
    // Builds the configs on first use, so no earlier initCategoryConfigs call is needed; a key
    // outside CATEGORY_KEYS gives null.
    if (categoryConfigs == null) {
      initCategoryConfigs();
    }
    return categoryConfigs.get(key);
  }

  // Store a news entry in the DB, updating it if it already exists
  public static void saveNewsEntry(
      Context mContext,
      InternalNewsActor news,
      String category) {
    // Borrows the database from DatabaseManager under id 1 and hands it back with closeDatabase(1)
    // after the write.
    SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(1);
    Log.d("NewsDbHelper", "try to insert " + news.getTitle() + " " + category);
    String selection = "object_id = ?";
    // The news id becomes a string so it can be bound as the object_id argument.
    String[] selectionArgs = {news.getId() + ""};
    ContentValues values = InternalNewsActor.toContentValues(news, category);
    Log.d("NewsDbHelper", "ContentValues = " + values.toString());
    // update returns the number of rows changed, not a row id, so 0 here means no row had this
    // object_id.
    long newRowId = db.update("entry", values, selection, selectionArgs);
    Log.d("NewsDbHelper", " update newRowId = " + newRowId);

    //If update failed, insert the  news entity
    if (newRowId == 0) {
      // insert returns the new row id, or -1 if the insert fails; either way the value is only
      // logged.
      newRowId = db.insert("entry", null, values);
      Log.d("NewsDbHelper", " insert = " + newRowId);
    }
    DatabaseManager.getInstance().closeDatabase(1);
  }

  /**
   * Uid and token are joined with no separator, so uid "12" and token "ab" give
   * "monster_myown_12ab" under the files dir path.
   */
  public static String getMyOwnMonsterPath(Context context, String uid, String token) {
    return JsonFiles.getFilesDirPath(context) + "/monster_myown_" + uid + token;
  }

  public static String getTeamMonsterPath(Context context, String uid, String token) {
    return JsonFiles.getFilesDirPath(context) + "/monster_team_" + uid + token;
  }

  public static String getMonsterEggPath(Context context, String uid) {
    return JsonFiles.getFilesDirPath(context) + "/monster_egg_" + uid;
  }

  /**
   * The mission list paths follow the same pattern with only the uid, one file per list kind and
   * user.
   */
  public static String getFirstMissionListPath(Context context, String uid) {
    return JsonFiles.getFilesDirPath(context) + "/mission_list_first_" + uid;
  }

  public static String getDailyMissionListPath(Context context, String uid) {
    return JsonFiles.getFilesDirPath(context) + "/mission_list_daily_" + uid;
  }

  public static String getBasicMissionListPath(Context context, String uid) {
    return JsonFiles.getFilesDirPath(context) + "/mission_list_basic_" + uid;
  }

  /**
   * Joins the directory from getCacheDir and the name with a slash, without checking that the file
   * exists.
   */
  public static String getCachePath(Context context, String name) {
    return NewsCache.getCacheDir(context) + "/" + name;
  }

  public static String getEnergyGiveKey() {
    return "energy_give";

  }

  /**
   * Opens the file in append mode, which creates it if needed, and adds the line plus the platform
   * line separator; IO errors are printed, not thrown.
   */
  public static void appendLine(File file, String line) {
    try (
        FileWriter fileWriter = new FileWriter(file, true);
        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)
    ) {
      bufferedWriter.write(line);
      bufferedWriter.newLine();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  // Reads lines until the end of the file or the first empty line.
  public static ArrayList<String> readLines(File file) {
    // A missing file gives an empty list.
    ArrayList<String> result = new ArrayList<String>();
    if (file.exists()) {
      String line;
      try (
          FileReader fileReader = new FileReader(file);
          BufferedReader bufferedReader = new BufferedReader(fileReader)
      ) {
        line = bufferedReader.readLine();
        // isEmpty is true both for null at end of file and for an empty line, so the lines "a",
        // "", "b" give just ["a"].
        while (!TextUtils.isEmpty(line)) {
          result.add(line);
          line = bufferedReader.readLine();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

}
