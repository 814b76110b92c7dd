/*
 * Rounded dialog asking the user to rate the app: the rate button opens this package's store page
 * and closes the dialog, while the other button only closes it.
 */
package com.jalvetra.infohub.app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetra.infohub.R;

public class RatingDialog extends Dialog {

    private Context context;
    private TextView rateButton;
    private TextView notNowButton;

    public RatingDialog(Context context) {
        super(context, R.style.RoundCornerDialog);
        this.context = context;
        setupViews();
    }
    private void setupViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.infohub_rating_dialog,null);
        rateButton = (TextView) view.findViewById(R.id.infohub_rating_dialog_rating_btn);
        notNowButton = (TextView) view.findViewById(R.id.infohub_rating_dialog_not_now_btn);
        rateButton.setOnClickListener(view1 -> {
            openMarket();
            dismiss();
        });
        notNowButton.setOnClickListener(view1 -> dismiss());
        // Outside touches do not close it, but cancelability is left unchanged, so the back key
        // still can.
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    private void openMarket(){
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, " unable to find market app",
                    Toast.LENGTH_LONG).show();
        }
    }
}
