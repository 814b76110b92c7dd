/*
 * Client-side model of one feed item: news, video, image, a loading view or a final-batch marker.
 * It is filled from NewsActor, VideoActor or ImageActor by the copyFrom methods, passed to other
 * components as a Parcelable through createIntent, and turned into ContentValues for storage.
 * Values that have no column of their own are merged by helper methods into the extraJson string,
 * which toContentValues saves as "optional". These are the like count, report flag, keywords,
 * related ids, page link and video embed and length. Items are equal when title and source name
 * match, and they sort by sourceDate with the largest first.
 */
package com.jalvetra.infohub.app.actor;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalNewsActor implements Parcelable, Comparator {

    /**
     * getType maps back with values()[type], so each constant's value must equal its position (0
     * to 4 in declaration order). A new constant must go at the end with the next number.
     */
    public enum ActorType {
        news(0), videos(1), LoadingView(2), FinalBatch(3), images(4);

        private int value;

        ActorType(final int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    ;

    /**
     * Kept as the int value rather than the enum so it can be written straight to a Parcel and to
     * the "type" column. setType accepts any int, but getType throws for anything outside 0 to 4.
     */
    private int type;
    private String title;
    private String link;
    private String pageLink;
    private String description;
    private String imageUrl;
    private String sourceName;
    /**
     * Only compared numerically: compareByDate puts larger values first.
     */
    private int sourceDate;
    private String id;
    private String language;
    private String country;
    private boolean bookmarked;
    private boolean liked;
    private boolean unliked;
    private boolean reported;
    private int likeNumber;
    private int unlikeNumber;
    /**
     * A JSON object as a string, built up by putJsonField and the other put helpers; null or empty
     * means no extra fields yet.
     */
    private String extraJson;
    //news
    private int commentCount;
    private String from;
    private String tag;
    /**
     * For news items the thumbnail is this list's first entry rather than imageUrl; addImageUrl
     * inserts at the front.
     */
    private ArrayList<String> imageUrlArray;
    private ArrayList<String> explicitKeywords;
    private ArrayList<String> similarIds;
    private String by;
    //video
    private String embed;
    private int videoLength;


    public InternalNewsActor() {
        type = ActorType.news.getValue();
        bookmarked = false;
        liked = false;
        unliked = false;
        reported = false;
        likeNumber = 0;
        unlikeNumber = 0;
        extraJson = null;
        videoLength = 0;
    }

    /**
     * Resets the same defaults as the no-argument constructor, then overwrites every one of them.
     * Fields must be read in exactly the order writeToParcel writes them; moving one read shifts
     * every later field.
     */
    protected InternalNewsActor(final Parcel in) {
        type = ActorType.news.getValue();
        bookmarked = false;
        liked = false;
        unliked = false;
        reported = false;
        likeNumber = 0;
        unlikeNumber = 0;
        extraJson = null;
        videoLength = 0;
        type = in.readInt();
        title = in.readString();
        link = in.readString();
        pageLink = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        sourceName = in.readString();
        sourceDate = in.readInt();
        id = in.readString();
        language = in.readString();
        country = in.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false, matching writeToParcel.
        bookmarked = (in.readByte() != 0);
        liked = (in.readByte() != 0);
        unliked = (in.readByte() != 0);
        reported = (in.readByte() != 0);
        likeNumber = in.readInt();
        unlikeNumber = in.readInt();
        commentCount = in.readInt();
        extraJson = in.readString();
        from = in.readString();
        tag = in.readString();
        // A list written as null by writeStringList comes back as null here rather than as an
        // empty list.
        imageUrlArray = in.createStringArrayList();
        explicitKeywords = in.createStringArrayList();
        similarIds = in.createStringArrayList();
        by = in.readString();
        embed = in.readString();
        videoLength = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(pageLink);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(sourceName);
        dest.writeInt(sourceDate);
        dest.writeString(id);
        dest.writeString(language);
        dest.writeString(country);
        dest.writeByte((byte) (bookmarked ? 1 : 0));
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (unliked ? 1 : 0));
        dest.writeByte((byte) (reported ? 1 : 0));
        dest.writeInt(likeNumber);
        dest.writeInt(unlikeNumber);
        dest.writeInt(commentCount);
        dest.writeString(extraJson);
        dest.writeString(from);
        dest.writeString(tag);
        dest.writeStringList(imageUrlArray);
        dest.writeStringList(explicitKeywords);
        dest.writeStringList(similarIds);
        dest.writeString(by);
        dest.writeString(embed);
        dest.writeInt(videoLength);
    }

    /**
     * Android needs this static CREATOR to rebuild the object, for example when a receiver reads
     * the "internal_actor" extra from createIntent.
     */
    public static final Parcelable.Creator<InternalNewsActor> CREATOR = new Parcelable.Creator<InternalNewsActor>() {
        @Override
        public InternalNewsActor createFromParcel(final Parcel in) {
            return new InternalNewsActor(in);
        }

        @Override
        public InternalNewsActor[] newArray(final int size) {
            return new InternalNewsActor[size];
        }
    };

    /**
     * Only a subset of fields becomes columns. The list fields, tag, from, by and the separate
     * embed and videoLength fields reach storage only through whatever the put helpers have
     * already merged into extraJson. appLocale comes from the caller, not from the actor.
     */
    public static ContentValues toContentValues(final InternalNewsActor actor, final String appLocale) {
        ContentValues values = new ContentValues();
        values.put("title", actor.getTitle());
        values.put("object_id", actor.getId());
        values.put("link", actor.getLink());
        values.put("description", actor.getDescription());
        // Uses getThumbnailUrl, so for a news item this column gets the first imageUrlArray entry,
        // or "", rather than imageUrl.
        values.put("image_url", actor.getThumbnailUrl());
        values.put("source_name", actor.getSourceName());
        values.put("source_date_int", actor.getSourceDate());
        values.put("app_locale", appLocale);
        values.put("is_bookmark", actor.isBookmarked());
        values.put("is_like", actor.isLiked());
        values.put("is_unlike", actor.isUnliked());
        // Stored as the numeric value, so getType() must not throw, which means type has to be
        // within 0 to 4.
        values.put("type", actor.getType().getValue());
        values.put("optional", actor.getExtraJson());
        return values;
    }

    public String getPageLink() {
        return pageLink;
    }

    public void setPageLink(final String pageLink) {
        this.pageLink = pageLink;
    }

    public String getTag() {
        return tag;
    }

    public boolean isReported() {
        return reported;
    }

    /**
     * Also records "report" in extraJson as the string "true" or "false", so the flag survives in
     * the "optional" column.
     */
    public void setReported(final boolean reported) {
        this.reported = reported;
        putJsonField("report", String.valueOf(reported));
    }

    public ActorType getType() {
        return ActorType.values()[type];
    }

    public void setType(final int type) {
        this.type = type;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(final int videoLength) {
        this.videoLength = videoLength;
    }

    public String getEmbed() {
        return embed;
    }

    public void setEmbed(final String embed) {
        this.embed = embed;
    }

    public void setBookmarked(final boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(final String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setFrom(final String from) {
        this.from = from;
    }

    /**
     * Videos and images return imageUrl, which may be null. Every other type uses the first list
     * entry. With a list [a, b] a news item returns a; a null or empty list returns "".
     */
    public String getThumbnailUrl() {
        if (type == ActorType.videos.getValue() || type == ActorType.images.getValue()) {
            return imageUrl;
        } else if (imageUrlArray != null) {
            if (imageUrlArray.size() > 0) {
                return imageUrlArray.get(0);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public String getBy() {
        return by;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Creates the list on first use and inserts at index 0, so the most recently added URL becomes
     * the thumbnail.
     */
    public void addImageUrl(final String url) {
        if (imageUrlArray == null) {
            imageUrlArray = new ArrayList<>();
        }
        imageUrlArray.add(0, url);
    }

    public void setLiked(final boolean liked) {
        this.liked = liked;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isUnliked() {
        return unliked;
    }

    public void setUnliked(final boolean unliked) {
        this.unliked = unliked;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(final int commentCount) {
        this.commentCount = commentCount;
    }

    public void setExtraJson(final String extraJson) {
        this.extraJson = extraJson;
    }

    /**
     * Parses the current extraJson, sets one key and writes the whole object back. If extraJson is
     * not valid JSON, the exception is printed and extraJson stays unchanged. Values are stored as
     * strings: a like number of 12 becomes "12".
     */
    private void putJsonField(final String key, final String value) {
        try {
            JSONObject jsonObject = TextUtils.isEmpty(extraJson) ? new JSONObject() : new JSONObject(extraJson);
            jsonObject.put(key, value);
            extraJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getExtraJson() {
        return extraJson;
    }

    /**
     * Unlike putJsonField, this stores video_length as a JSON number. Under org.json, a null embed
     * removes any existing "embed" key instead of storing null.
     */
    public void putVideoFields() {
        try {
            JSONObject jsonObject = TextUtils.isEmpty(extraJson) ? new JSONObject() : new JSONObject(extraJson);
            jsonObject.put("embed", getEmbed());
            jsonObject.put("video_length", getVideoLength());
            extraJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when similarIds is null; an empty list still writes "related_ids": [].
     */
    private void putRelatedIds() {
        if (similarIds != null) {
            JSONArray relatedIds = new JSONArray();
            for (String id : similarIds) {
                relatedIds.put(id);
            }

            try {
                JSONObject jsonObject = TextUtils.isEmpty(extraJson) ? new JSONObject() : new JSONObject(extraJson);
                jsonObject.put("related_ids", relatedIds);
                extraJson = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as putRelatedIds, writing explicitKeywords under "keyword" only when the list
     * is non-null.
     */
    private void putKeywords() {
        if (explicitKeywords != null) {
            JSONArray jsonArray = new JSONArray();
            for (String keyword : explicitKeywords) {
                jsonArray.put(keyword);
            }

            try {
                JSONObject jsonObject = TextUtils.isEmpty(extraJson) ? new JSONObject() : new JSONObject(extraJson);
                jsonObject.put("keyword", jsonArray);
                extraJson = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skipped when pageLink is null or empty, so no empty "page_link" key is ever written.
     */
    private void putPageLink() {
        if (!TextUtils.isEmpty(pageLink)) {
            try {
                JSONObject jsonObject = TextUtils.isEmpty(extraJson) ? new JSONObject() : new JSONObject(extraJson);
                jsonObject.put("page_link", pageLink);
                extraJson = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(final String sourceName) {
        this.sourceName = sourceName;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public int getSourceDate() {
        return sourceDate;
    }

    public void setSourceDate(final int sourceDate) {
        this.sourceDate = sourceDate;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    /**
     * Also mirrors the count into extraJson under "likeNumber" as a string.
     */
    public void setLikeNumber(final int likeNumber) {
        this.likeNumber = likeNumber;
        putJsonField("likeNumber", String.valueOf(likeNumber));
    }

    public ArrayList<String> getExplicitKeywords() {
        return explicitKeywords;
    }

    public void setExplicitKeywords(final ArrayList<String> explicitKeywords) {
        this.explicitKeywords = explicitKeywords;
    }

    public ArrayList<String> getSimilarIds() {
        return similarIds;
    }

    public void setSimilarIds(final ArrayList<String> similarIds) {
        this.similarIds = similarIds;
    }

    /**
     * link takes the image's video_url, and the id falls back to getObjectId() when _Id is null.
     * extraJson is never cleared here, so keys from earlier use of this actor remain and only
     * likeNumber and report are overwritten.
     */
    public void copyFromImage(final ImageActor imageActor) {
        type = ActorType.images.getValue();
        title = imageActor.title;
        link = imageActor.video_url;
        imageUrl = imageActor.image_url;
        sourceName = imageActor.source_name;
        id = imageActor._Id != null ? imageActor._Id : imageActor.getObjectId();
        setLikeNumber(imageActor.like_numbers);
        setBookmarked(false);
        setLiked(false);
        setUnliked(false);
        setReported(false);
    }
    /**
     * A null description becomes "". Afterwards extraJson holds likeNumber, embed (unless null),
     * video_length and report, added on top of any keys already present.
     */
    public void copyFromVideo(final VideoActor videoActor) {
        type = ActorType.videos.getValue();
        title = videoActor.title;
        link = videoActor.link;
        description = videoActor.description==null? "":videoActor.description;
        imageUrl = videoActor.image_url;
        sourceName = videoActor.source_name;
        embed = videoActor.embed;
        language = videoActor.language;
        videoLength = videoActor.video_length;
        id = videoActor._Id == null ? videoActor.getObjectId() : videoActor._Id;
        unlikeNumber = videoActor.unlike_numbers;
        commentCount = videoActor.comment_count;
        setLikeNumber(videoActor.like_numbers);
        setBookmarked(false);
        setLiked(false);
        setUnliked(false);
        putVideoFields();
        setReported(false);
    }

    /**
     * The title must be non-null, because equals is called on it. The "InfoHub_Fake_Final_Batch"
     * title turns the item into a FinalBatch marker. That branch sets only type, title, sourceName
     * "InfoHub" and id "0", so every other field keeps its earlier value.
     */
    public void copyFromNews(final NewsActor newsActor) {
        Log.d("InternalNewsActor", "CopyNews = " + newsActor.title);

        if (newsActor.title.equals("InfoHub_Fake_Final_Batch")) {
            type = ActorType.FinalBatch.getValue();
            title = newsActor.title;
            sourceName = "InfoHub";
            id = "0";
            Log.d("InternalNewsActor", "CopyNews actor = FinalBatch");
        } else {
            type = ActorType.news.getValue();
            title = newsActor.title;
            link = newsActor.link;
            description = newsActor.description==null? "":newsActor.description;
            imageUrl = newsActor.image_url;
            sourceName = newsActor.source_name;
            sourceDate = newsActor.source_date_int;
            language = newsActor.language;
            country = newsActor.country;
            id = newsActor._Id == null ? newsActor.getObjectId() : newsActor._Id;
            from = newsActor._from;
            by = newsActor.by;
            setBookmarked(false);
            setLiked(false);
            setUnliked(false);
            unlikeNumber = newsActor.unlike_numbers;
            commentCount = newsActor.comment_count;
            // These three lists are the NewsActor's own list objects, not copies, so a change
            // through either object shows in both.
            imageUrlArray = newsActor.image_url_array;
            explicitKeywords = newsActor.explicit_keywords;
            similarIds = newsActor.similar_ids;
            tag = newsActor.tag;
            pageLink = newsActor.page_link;
            // These calls each merge one key into extraJson: likeNumber, keyword, related_ids,
            // page_link and report. The three list or link keys are added only when their source
            // is present.
            setLikeNumber(newsActor.like_numbers);
            putKeywords();
            putRelatedIds();
            putPageLink();
            setReported(false);
            Log.d("InternalNewsActor", "CopyNews = " + newsActor.description);
        }
    }

    /**
     * Only title and sourceName count, so two items with different ids or types but the same title
     * and source are equal. Any subclass instance can also match.
     */
    @Override
    public boolean equals(final Object object) {
        if (object instanceof InternalNewsActor) {
            InternalNewsActor rhs = (InternalNewsActor) object;
            return new org.apache.commons.lang3.builder.EqualsBuilder().append(this.title, rhs.title).append(this.sourceName, rhs.sourceName).isEquals();
        }
        return false;
    }

    /**
     * Built from the same two fields as equals, so the hashes of equal items match.
     */
    @Override
    public int hashCode() {
        return new org.apache.commons.lang3.builder.HashCodeBuilder().append(title).append(sourceName).toHashCode();
    }

    /**
     * Raw Comparator: both arguments are cast, so a non-InternalNewsActor argument throws
     * ClassCastException. The instance used as comparator plays no part in the result.
     */
    @Override
    public int compare(Object news1, Object news2) {
        return compareByDate((InternalNewsActor) news1, (InternalNewsActor) news2);
    }

    /**
     * Sorts in descending order. With dates 100 and 200, compareByDate(item100, item200) returns
     * 1, so item200 comes first. Comparing rather than subtracting means large values cannot
     * overflow.
     */
    public int compareByDate(final InternalNewsActor news1, final InternalNewsActor news2) {
        if (news1.getSourceDate() < news2.getSourceDate()) {
            return 1;
        } else if (news1.getSourceDate() > news2.getSourceDate()) {
            return -1;
        }
        return 0;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows the intent to start an activity from a non-Activity context.
     * The receiver reads the actor back with getParcelableExtra("internal_actor").
     */
    public static Intent createIntent(final Context context, final Class<?> cls, final InternalNewsActor actor) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("internal_actor", actor);
        return intent;
    }

}
