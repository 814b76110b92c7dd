/*
 * Shows the user's invitation code with share and copy actions. createView reads the code once
 * from UserInfo. When the code is non-empty, it shows the code and attaches the button listeners.
 * When the code is empty, it hides the copy button, share button and label. Unlike the other pages
 * it is not a ViewProvider and is torn down through destroyView.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.user.UserInfo;

public class ShareLinkPage {

    private Activity activity;
    private View rootView;
    private String invitationCode;

    ShareLinkPage(Activity activity) {
        this.activity = activity;
    }

    /**
     * Share sends plain text through ACTION_SEND: a localized prefix plus the store link whose
     * referrer parameter carries the code. Share does nothing when the code is empty. Copy puts
     * the code on the clipboard and shows a toast.
     */
    private void bindClickListeners() {
        rootView.findViewById(R.id.share_button).setOnClickListener(view -> {
            if (!TextUtils.isEmpty(invitationCode)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                String link = activity.getResources().getString(R.string.infohub_share_link_text) + "https://play.google.com/store/apps/details?id=com.jalvetra.infohub&referrer=utm_source%3DUser%26utm_medium%3Dshare%26utm_content%3D" + invitationCode;
                intent.putExtra(Intent.EXTRA_TEXT, link);
                intent.setType("text/plain");
                activity.startActivity(intent);
            }
        });
        rootView.findViewById(R.id.user_invitation_code_copy_button).setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("text", invitationCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity, R.string.infohub_copy_toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns null when a view already exists.
     */
    public View createView(ViewGroup viewGroup) {
        if (rootView != null) {
            return null;
        } else {
            rootView = activity.getLayoutInflater().inflate(R.layout.infohub_sharelink_page, viewGroup, false);
            invitationCode = UserInfo.instance.getInvitationCode();
            TextView textView = rootView.findViewById(R.id.user_invitation_code);
            if (!TextUtils.isEmpty(invitationCode)) {
                textView.setText(invitationCode);
                bindClickListeners();
            } else {
                rootView.findViewById(R.id.user_invitation_code_copy_button).setVisibility(View.GONE);
                rootView.findViewById(R.id.share_button).setVisibility(View.GONE);
                rootView.findViewById(R.id.invitation_show_text).setVisibility(View.GONE);
            }
            return rootView;
        }
    }

    /**
     * Clears the code, view and activity references; it does not remove the view from its parent.
     */
    public void destroyView() {
        if (rootView != null) {
            invitationCode = null;
            rootView = null;
            activity = null;
        }
    }
}
