/*
 * Checks that CommentAdapter resets a recycled row. One holder is bound first to a comment with a
 * name and a photo, then to one whose name and photo are empty strings. The row must then show the
 * new text, an empty name and no avatar tag from the first bind.
 */
package com.jalvetra.infohub.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;

import com.jalvetra.infohub.app.comment.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentAdapterTest {

    /** A comment as the article screen builds it: the name goes in imageUrl, the photo in url. */
    private static ShareInfo comment(String text, String photo, String name) {
        ShareInfo comment = new ShareInfo();
        comment.setTitle(text);
        comment.setUrl(photo);
        comment.setImageUrl(name);
        return comment;
    }

    @Test
    public void aRowReusedForACommentWithoutNameOrPhotoKeepsNoneOfThePreviousOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The second comment uses empty strings rather than null for the photo and the name, which
        // is the case the reset must cover.
        CommentAdapter adapter = new CommentAdapter(List.of(comment("Hi", "http://127.0.0.1/ann.png", "Ann"),
                comment("Yo", "", "")), false);
        CommentAdapter.CommentHolder row = (CommentAdapter.CommentHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("Yo", row.contentView.getText().toString());
        assertEquals("", row.nameView.getText().toString());
        // The first bind had a photo; a non-null tag here would mean the avatar still carries the
        // first comment's state.
        assertNull(row.avatarView.getTag());
    }
}
