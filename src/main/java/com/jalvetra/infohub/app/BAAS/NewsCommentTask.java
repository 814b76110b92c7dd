/*
 * Posts a user's comment as a form-encoded request. The constructor holds the news id, the
 * author's id, login provider, name and photo, and the comment text. sendComment builds the
 * service and enqueues the call, so the answer arrives only in the callback.
 */
package com.jalvetra.infohub.app.BAAS;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Posts a user's comment on a news item, through Retrofit. The answer's result is the stored
 * comment's id.
 */
public class NewsCommentTask extends BasicTask {
    interface Service {
        /**
         * Each Field becomes a form pair, as in news_id=n1&comment=Nice+post, and Retrofit leaves
         * out any field whose value is null.
         */
        @FormUrlEncoded
        @POST("api/v2/comments")
        Call<ResultWrapper<String>> postComment(@Field("news_id") String newsId, @Field("user_id") String userId,
                                                @Field("login_provider") String loginProvider, @Field("user_name") String userName,
                                                @Field("user_photo") String userPhoto, @Field("comment") String comment);
    }

    private String newsId;
    private String userId;
    private String loginProvider;
    private String userName;
    private String userPhoto;
    private String comment;

    public NewsCommentTask(String newsId, String userId, String loginProvider, String userName, String userPhoto, String comment) {
        this.newsId = newsId;
        this.userId = userId;
        this.loginProvider = loginProvider;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.comment = comment;
    }

    /**
     * The callback comes on the main thread.
     */
    public void sendComment(Callback<ResultWrapper<String>> callback) {
        // Nothing is returned, so the caller gets no handle to cancel the call. The Retrofit
        // instance is rebuilt on every send.
        createService(Service.class).postComment(newsId, userId, loginProvider, userName, userPhoto, comment).enqueue(callback);
    }
}
