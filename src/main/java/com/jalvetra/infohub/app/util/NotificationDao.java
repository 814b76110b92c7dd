/*
 * Stores incoming news notifications in the "notification" table of DatabaseManager database 2 and
 * turns rows back into InternalNewsActor objects. Each method that calls getDatabase(2) also calls
 * closeDatabase(2) on its normal exits, so the manager's open and close calls stay paired. Rows
 * are deleted by a djb2 hash, and deleteNotifications uses the same value as the system
 * notification ID. Deleting also keeps the "count_mode" preference and the launcher badge in step
 * with the rows removed.
 */
package com.jalvetra.infohub.app.util;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDao {

	public NotificationDao() {

	}

	/**
	 * Reads from the cursor's current position to the end and appends one actor per row. The
	 * caller closes the cursor.
	 */
	private static void readNotifications(Cursor cursor, ArrayList<InternalNewsActor> results){
		while(cursor.moveToNext()){
			InternalNewsActor actor = new InternalNewsActor();
			actor.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			actor.setId(cursor.getString(cursor.getColumnIndex("object_id")));
			actor.setLink(cursor.getString(cursor.getColumnIndex("link")));
			actor.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			actor.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
			actor.setSourceName(cursor.getString(cursor.getColumnIndex("source_name")));
			actor.setType(cursor.getInt(cursor.getColumnIndex("type")));
			actor.setSourceDate(cursor.getInt(cursor.getColumnIndex("source_date_int")));
			String keywords = cursor.getString(cursor.getColumnIndex("keywords"));
			ArrayList<String> keywordList = new ArrayList<String>();
			if(!TextUtils.isEmpty(keywords)){
				// Brackets and double quotes are stripped, then the text is split on commas, so
				// the stored text ["a","b"] becomes a,b and then the items a and b. Items are not
				// trimmed, and each list is set only when its column is non-empty.
				String[] array = keywords.replaceAll("[\\[\\]\"]", "").split(",");
				Collections.addAll(keywordList, array);
				actor.setExplicitKeywords(keywordList);
			}
			String similarIds = cursor.getString(cursor.getColumnIndex("similar_ids"));
			ArrayList<String> similarIdList = new ArrayList<String>();
			if(!TextUtils.isEmpty(similarIds)){
				String[] array = similarIds.replaceAll("[\\[\\]\"]", "").split(",");
				Collections.addAll(similarIdList, array);
				actor.setSimilarIds(similarIdList);
			}
			String optional = cursor.getString(cursor.getColumnIndex("optional"));
			if(!TextUtils.isEmpty(optional)) {
				try {
					JSONObject json = new JSONObject(optional);
					// getString throws when page_link is missing. The catch below absorbs that and
					// leaves the page link unset.
					String pageLink = json.getString("page_link");
					if (!TextUtils.isEmpty(pageLink)) {
						actor.setPageLink(pageLink);
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
			int likeNumbers = cursor.getInt(cursor.getColumnIndex("like_numbers"));
			// Any positive like count marks the item as liked.
			actor.setLiked(likeNumbers>0);
			actor.setLikeNumber(likeNumbers);
			results.add(actor);
		}
	}

	public static ArrayList<InternalNewsActor> loadNotifications(Context context) {
		ArrayList<InternalNewsActor> results = new ArrayList<InternalNewsActor>();
		// Sorted by _id in descending order, so the most recently inserted notification comes
		// first.
		Cursor cursor = DatabaseManager
				.getInstance()
				.getDatabase(2)
				.query("notification",
						null, null, null, null, null, "_id DESC"
				);
		if(cursor.getCount() > 0){
			readNotifications(cursor, results);
		}
		cursor.close();
		DatabaseManager
				.getInstance()
				.closeDatabase(2);

		return results;
	}

	/**
	 * Returns true only when a row is inserted. A missing type or source_date_int returns false
	 * without writing. A missing or non-numeric like_numbers closes the database and then rethrows
	 * NumberFormatException.
	 */
	public static boolean saveNotification(Context context, Map<String, String> pairs, int hashValue) {
		boolean ret = false;

		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase(2);

		ContentValues cv = new ContentValues();
		cv.put("title", pairs.get("title"));
		cv.put("object_id", pairs.get("object_id"));
		cv.put("link", pairs.get("link"));
		cv.put("description", pairs.get("description"));
		cv.put("image_url", pairs.get("image_url"));
		cv.put("source_name", pairs.get("source_name"));
		String type = pairs.get("type");
		if(TextUtils.isEmpty(type)){
			//Error ,no type!
			DatabaseManager.getInstance().closeDatabase(2);
			return ret;
		}
		// Only "news" maps to the news code; any other non-empty type is stored as videos.
		cv.put("type", typeToCode(type));
		cv.put("keywords", pairs.get("keywords"));
		cv.put("similar_ids", pairs.get("similar_ids"));
		try {
			cv.put("like_numbers", Integer.valueOf(pairs.get("like_numbers")));
		} catch (NumberFormatException e) {
			DatabaseManager.getInstance().closeDatabase(2);
			throw e;
		}
		String dateInt = pairs.get("source_date_int");
		if(TextUtils.isEmpty(dateInt)){
			//error, no date!
			DatabaseManager.getInstance().closeDatabase(2);
			return ret;
		}
		cv.put("source_date_int", Integer.valueOf(dateInt));
		// The hash from the caller goes into the djb2 column, which deleteNotifications matches
		// on.
		cv.put("djb2",hashValue);
		// When a page link is given, the optional column holds a JSON object with only page_link.
		// Otherwise it holds an empty string, which readNotifications skips.
		JSONObject optional = new JSONObject();
		String pageLink = pairs.get("page_link");
		if(!TextUtils.isEmpty(pageLink)){
			try {
				optional.put("page_link", pageLink);
				cv.put("optional", optional.toString());
			}catch (JSONException e){
				cv.put("optional", "");
			}
		}else{
			cv.put("optional", "");
		}
		long result = database.insert("notification", null, cv);
		DatabaseManager.getInstance().closeDatabase(2);

		// SQLiteDatabase.insert returns the new row ID, or -1 on failure.
		if(result > 0){
			ret = true;
		}

		return ret;
	}

	/**
	 * Sets the launcher badge through ShortcutBadger only below Android 8.0 (API 26); from then
	 * on, it does nothing. A count of zero or less removes the badge.
	 */
	public static void updateBadgeCount(Context context, int count){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			if (count > 0) {
				ShortcutBadger.applyCount(context.getApplicationContext(), count);
			} else {
				ShortcutBadger.removeCount(context);
			}
		}
	}

	public static void deleteNotifications(Context context, int hashValue, Boolean cancelTraySheet) {
		SharedPreferences sp = context.getSharedPreferences("count_data", Context.MODE_PRIVATE);
		int countMode = sp.getInt("count_mode", 0);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase(2);
		int result = database.delete("notification", "djb2 = ?", new String[]{Integer.toString(hashValue)});
		if(result > 0){
			// For example, with count_mode 3 and one row deleted, 2 is stored and the badge shows
			// 2. With count_mode 0 and one row deleted the result is -1, so nothing is stored and
			// the badge is left alone.
			countMode = countMode - result;
			if(countMode >= 0) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("count_mode", countMode);
				editor.apply();
				updateBadgeCount(context, countMode);
			}
			// cancelTraySheet is unboxed here, so it must not be null. The system notification
			// posted with the ID hashValue is removed.
			if(cancelTraySheet) {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if(manager != null){
					manager.cancel(hashValue);
				}
			}

		}
		DatabaseManager.getInstance().closeDatabase(2);
	}

	/**
	 * Computes hash * 33 + value for each character in a long, then truncates to int at the end;
	 * the long itself wraps for long strings. Values come from Character.getNumericValue: digits
	 * add 0 to 9, Latin letters add 10 to 35 in either case, and characters with no numeric value
	 * add -1. For example, "1" gives 5381 * 33 + 1 = 177574.
	 */
	public static int hashDjb2(String str) {
		long hash = 5381;
		for (int c = 0, size = str.length(); c < size; ++c) {
			hash = ((hash << 5) + hash)
					+ Character.getNumericValue(str.charAt(c));
		}
		return (int) hash;
	}

	/**
	 * Any string other than exactly "news" returns the videos value.
	 */
	public static int typeToCode(String type) {
		if (type.compareTo("news") == 0) {
			return InternalNewsActor.ActorType.news.getValue();
		} else {
			return InternalNewsActor.ActorType.videos.getValue();
		}
	}



}
