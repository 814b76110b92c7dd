/*
 * Dialog that lets the user report a news item for one of three reasons and sends the report
 * through a cloud code task on a background executor. Submitting reads the checked radio button
 * into a reason code, starts the upload and dismisses at once, so the result callback runs after
 * the dialog is gone. On success it shows a toast, posts a NewsCardConfig tagged as a report on
 * the EventBus and calls the optional ReportListener. On failure it logs the error and shows a
 * failure toast.
 */
package com.jalvetra.infohub.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.droi.sdk.DroiCallback;
import com.droi.sdk.DroiError;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.BasicTask;
import com.jalvetra.infohub.app.BAAS.PushReporterDataTask;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.helper.UserEventRecorder;
import com.jalvetra.infohub.app.user.DeviceIdLoader;
import com.jalvetra.infohub.app.analytics.NewsCardConfig;

import org.greenrobot.eventbus.EventBus;

public class ReportDialog extends Dialog {
    private TextView submitButton;
    private Context context;
    private ImageView closeButton;
    /**
     * Reason code sent with the report: 1, 2 or 3 from the radio choice; it starts at 1 to match
     * the button checked by default.
     */
    private int reportReason;
    private String newsId;
    private InternalNewsActor.ActorType actorType;
    private int version;
    /**
     * Device id read once at construction; when it is empty, no report is sent at all.
     */
    private String reporterId;
    private UserEventRecorder.Source source;
    /**
     * Optional; called only on the success path when the news id is non-empty.
     */
    private ReportListener reportListener;

    public interface ReportListener {
        void onReported();
    }

    public void setReportListener(ReportListener listener) {
        this.reportListener = listener;
    }

    public ReportDialog(Context context,
                        String newsId,
                        InternalNewsActor.ActorType actorType,
                        int version,
                        UserEventRecorder.Source source) {
        super(context, R.style.RoundCornerDialog);
        this.context = context;
        this.newsId = newsId;
        this.actorType = actorType;
        this.version = version;
        this.reportReason = 1;
        this.reporterId = DeviceIdLoader.instance.getDeviceId();
        this.source = source;
        setCanceledOnTouchOutside(false);
        setupView();
        Log.d("ReportDialog", "newsId = " + newsId);
        Log.d("ReportDialog", "mUserGAID = " + reporterId);
    }

    private void setupView() {
        setContentView(R.layout.infohub_report_layout);
        bindViews();
    }

    private void bindViews() {
        RadioGroup reasonGroup = (RadioGroup) findViewById(R.id.infohub_report_group_layout);
        // Pre-checks the first reason so a submit without a choice still sends code 1.
        reasonGroup.check(R.id.infohub_report_reason_sexual_layout);
        closeButton = (ImageView) findViewById(R.id.infohub_report_close);
        submitButton = (TextView) findViewById(R.id.infohub_report_btn);
        submitButton.setOnClickListener(view1 -> {
            // Any other checked id leaves reportReason at its prior value; choosing the fake
            // reason, for example, sends 2.
            switch (reasonGroup.getCheckedRadioButtonId()) {
                case R.id.infohub_report_reason_sexual_layout:
                    reportReason = 1;
                    break;
                case R.id.infohub_report_reason_fake_layout:
                    reportReason = 2;
                    break;
                case R.id.infohub_report_reason_old_layout:
                    reportReason = 3;
                    break;
            }
            Log.d("ReportDialog"," mReportReason = " + reportReason);
            submitReport(reportReason);
            // Dismissed before the upload finishes, so the toasts and the listener fire after the
            // dialog has closed.
            dismiss();
        });

        closeButton.setOnClickListener(view1 -> dismiss());
    }

    private void submitReport(final int reportReason) {
        // With an empty reporter id the method returns silently: no toast, no event and no
        // listener call.
        if (!TextUtils.isEmpty(reporterId)) {
            BackgroundExecutor.instance.executor.execute(() -> {
                // actorType is sent as its string form along with reason and version; success is
                // decided only from the DroiError, and a null response or message on success is
                // just logged.
                PushReporterDataTask mCloudCodeTask = new PushReporterDataTask(reporterId, newsId, actorType.toString(), reportReason, version, new DroiCallback() {
                    @Override
                    public void result(Object o, DroiError e) {
                        handleResult((BasicTask.Response) o, e);
                    }
                    public void handleResult(BasicTask.Response response, DroiError e) {
                        if (e.isOk()) {
                            if (response == null || response.message == null) {
                                Log.e("ReportDialog","Droi cloud code data push OK but response is null");
                            } else {
                                Log.i("ReportDialog","Droi cloud code data push " + response.message);
                            }

                            //Toast shows only for reported news
                            if (!TextUtils.isEmpty(newsId) && reportReason != 404) {
                                Toast.makeText(context, context.getResources().getString(R.string.infohub_report_success), Toast.LENGTH_SHORT).show();
                                // The event carries the news id, the content type mapped from
                                // actorType, the REPORT action and the source given to the
                                // constructor, for EventBus subscribers.
                                NewsCardConfig newsCardConfig = new NewsCardConfig(newsId, UserEventRecorder.toContentType(actorType), true, false, UserEventRecorder.Action.REPORT, source);
                                EventBus.getDefault().post(newsCardConfig);

                                if (reportListener != null) {
                                    reportListener.onReported();
                                }
                            }
                        } else {

                            // Failure path: logs the error and its code, plus the response message
                            // when a response exists, then shows the failure toast.
                            Log.e("ReportDialog","Droi cloud code push Error 1: " + e.toString() + ", Code: " + e.getCode());
                            if (response != null) {
                                Log.e("ReportDialog","Droi cloud code push Error 2: " + ((response.message == null) ? "null message" : response.message));
                            }

                            Toast.makeText(context, context.getResources().getString(R.string.infohub_report_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                mCloudCodeTask.execute();
            });
        }
    }
}
