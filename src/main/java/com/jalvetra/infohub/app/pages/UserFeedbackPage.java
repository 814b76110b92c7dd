/*
 * Builds a feedback form through data binding: a radio group for the feedback type, a text field
 * and a send control. Sending maps the checked radio to a type string and submits non-empty text
 * on BackgroundExecutor. The device id, text, type and app version are uploaded with
 * PushFeedBackTask, and a success or failure toast is then posted to the UI thread. release
 * unbinds and detaches the view.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.PushFeedBackTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.binding.UserFeedbackPageBinding;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.ui.ViewProvider;
import com.jalvetra.infohub.app.user.DeviceIdLoader;

public class UserFeedbackPage implements ViewProvider {

    private Activity activity;
    private View rootView;
    private UserFeedbackPageBinding binding;
    private int version;

    public UserFeedbackPage(Activity activity, int version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public View createView(ViewGroup parent) {
        if (rootView != null) return null;
        initViews(parent);

        return rootView;
    }

    private void initViews(ViewGroup parent) {
        // Inflating through DataBindingUtil gives typed access to radioGroup, sendText and
        // feedbackEditText. The root of the binding becomes rootView.
        binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.user_feedback_page, parent, false);
        rootView = binding.getRoot();

        // Pre-selects the normal type, so a type is normally set when send is tapped.
        binding.radioGroup.check(R.id.feedback_normal_radio);
        binding.sendText.setOnClickListener(v -> {
            String feedBackType = "";

            int id = binding.radioGroup.getCheckedRadioButtonId();
            // An id not listed here leaves the type empty, which blocks submission below.
            switch (id){
                case R.id.feedback_normal_radio:
                    feedBackType = "feedback_normal";
                    break;
                case R.id.feedback_system_error_radio:
                    feedBackType = "feedback_system";
                    break;
                case R.id.feedback_text_error_radio:
                    feedBackType = "feedback_text";
                    break;
            }
            String feedBackText = binding.feedbackEditText.getText().toString();
            // Empty text is ignored silently, with no message.
            if (!TextUtils.isEmpty(feedBackText) && !TextUtils.isEmpty(feedBackType)) {
                submitFeedback(feedBackText, feedBackType);
            }
        });

        rootView.findViewById(R.id.user_feedback_view_back_button).setOnClickListener((v) -> {
            ((MainActivity)activity).backToPreviousPanel();
        });
    }

    private void submitFeedback(final String feedBackText, final String feedBackType) {

        BackgroundExecutor.instance.executor.execute(
                () -> {
                    // Without a device id the upload is abandoned and no toast appears.
                    String primaryId = DeviceIdLoader.instance.getPrimaryId();
                    if (TextUtils.isEmpty(primaryId))
                        return;

                    PushFeedBackTask pushFeedBackTask = new PushFeedBackTask(primaryId, feedBackText, feedBackType, version);
                    // uploadFeedBack is called directly on the executor thread.
                    TaskResult<PushFeedBackTask.FeedBackResponse> feedBackResponseTaskResult = pushFeedBackTask.uploadFeedBack();
                    // A null result or null data ends the task without a toast.
                    if (feedBackResponseTaskResult != null) {
                        PushFeedBackTask.FeedBackResponse feedBackResponse = feedBackResponseTaskResult.data;
                        if (feedBackResponse != null) {
                            Log.d("UserFeedbackPresenter", "feedBackResponse = " + feedBackResponse.toString());
                            if (activity != null) {
                                activity.runOnUiThread(() -> {
                                    // The status flag alone decides between the success and
                                    // failure messages.
                                    if (feedBackResponse.status) {
                                        Toast.makeText(activity,  activity.getResources().getString(R.string.infohub_report_success), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.infohub_report_failed), Toast.LENGTH_SHORT).show();
                                    }

                                });
                            }
                        }
                    }
                });

    }

    @Override
    public void release() {
        if (rootView != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
            binding.unbind();
            binding = null;
            rootView = null;
        }
    }

    @Override
    public boolean isReady() {
        // Always reports not ready.
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }
}
