/*
 * Binds a list of ShareInfo entries to comment rows showing text, a name and an avatar loaded
 * through Fresco. Each bind either fills every view from the entry or clears it, so recycled
 * holders carry nothing over. The text color follows the darkTheme flag fixed at construction.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.comment.ShareInfo;
import com.jalvetra.infohub.app.helper.FrescoImageLoader;
import com.jalvetra.infohub.app.helper.ImageListeners;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The initial empty list is replaced by the constructor argument; the adapter keeps the
     * caller's list reference.
     */
    private List<ShareInfo> comments = new ArrayList<ShareInfo>();
    private boolean darkTheme = false;

    public CommentAdapter(List<ShareInfo> comments, boolean darkTheme) {
        this.comments = comments;
        this.darkTheme = darkTheme;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.infohub_comment_list_item, parent, false);
        return new CommentHolder(view, R.id.infohub_comment_item_text,
            R.id.infohub_comment_item_name, R.id.infohub_comment_item_person_image);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentHolder commentHolder = (CommentHolder) holder;
        ShareInfo shareInfo = comments.get(position);
        // The content text comes from getTitle, the avatar address from getUrl and the name from
        // getImageUrl.
        String content = shareInfo.getTitle();

        String imageUrl = shareInfo.getUrl();

        String name = shareInfo.getImageUrl();

        // Opaque white text on the dark theme, opaque black otherwise.
        commentHolder.contentView.setTextColor(darkTheme ? 0xFFFFFFFF : 0xFF000000);
        // Content, name and avatar are applied when non-empty and cleared otherwise.
        if (!TextUtils.isEmpty(content)) {
            commentHolder.contentView.setText(content);
        } else {
            commentHolder.contentView.setText("");
        }

        if (!TextUtils.isEmpty(name)) {
            commentHolder.nameView.setText(name);
        } else {
            commentHolder.nameView.setText("");
        }

        Log.d("CommentAdapter", " image uri = " + imageUrl);
        if (!TextUtils.isEmpty(imageUrl)){
            loadAvatar(commentHolder.avatarView, imageUrl);
        } else {
            // With no avatar URL the tag and image are cleared, so a recycled holder doesn't keep
            // another row's picture.
            commentHolder.avatarView.setTag(null);
            commentHolder.avatarView.setImageURI((android.net.Uri) null);
        }

        }

    @Override
    public int getItemCount() {
        return comments.size();
    }


    /**
     * Stores the URL as the view's tag, then asks the shared FrescoImageLoader for a resized load
     * with the arguments false, 50 and 50 and a placeholder listener for this view and URL. An
     * empty URL does nothing.
     */
    private void loadAvatar(final SimpleDraweeView imageView, final String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setTag(imageUrl);
            FrescoImageLoader.getInstance().loadImageResized(
                imageView,
                imageUrl,
                false,
                50,
                50,
                ImageListeners.createPlaceholderListener("CommentAdapter", imageView, imageUrl)
            );
        }
    }

    /**
     * Finds its views by the ids passed in, so one class serves any layout with those three views;
     * root keeps the whole item view.
     */
    public static class CommentHolder extends RecyclerView.ViewHolder {
        public TextView contentView;
        public TextView nameView;
        public SimpleDraweeView avatarView;
        public View root;

        public CommentHolder(View view, int contentId, int nameId, int avatarId) {
            super(view);
            contentView = (TextView) view.findViewById(contentId);
            nameView = (TextView) view.findViewById(nameId);
            avatarView = (SimpleDraweeView) view.findViewById(avatarId);
            root = view;
        }
    }


}
