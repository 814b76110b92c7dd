/*
 * Signs the app's user in and out through Facebook or Google, stores the profile in the shared
 * UserInfo singleton, and returns the user's id, name and photo URL to the caller as the activity
 * result. Control enters through onStart, which reuses a cached Facebook token or tries a silent
 * Google sign-in, or through the login buttons. Results from both providers come back through
 * onActivityResult, which sends Google results by request code and everything else to the Facebook
 * callback manager. A first sign-in, meaning no user id was stored before, saves the profile,
 * pushes it to the cloud on a background thread and finishes. Signing out from either provider
 * clears the user, resets three preference values and finishes, and every finish sets RESULT_OK
 * with the current user extras.
 */
package com.jalvetra.infohub.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.PushInfohubUserTask;
import com.jalvetra.infohub.app.actor.UserActor;
import com.jalvetra.infohub.app.data.repository.DictMonsterRepository;
import com.jalvetra.infohub.app.user.DeviceIdLoader;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.ui.LocaleContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because enableAutoManage in onCreate registers this
 * activity as the listener for unresolvable Google client failures.
 */
public class LoginActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Intent extra keys under which putUserExtrasInResult returns the user's id, name and photo
     * URL to the launching activity.
     */
    public final String userIdKey = "user_id";
    public final String userNameKey = "user_name";
    public final String userPhotoKey = "user_photo";
    private final String logTag = "Login_test";
    /**
     * Set in attachBaseContext, which runs before onCreate, and later passed to the monster
     * repository after a successful cloud push.
     */
    private String currentLocale;
    /**
     * Holds this activity so anonymous listeners can pass it to the Facebook login call, where a
     * bare this would refer to the listener.
     */
    private Activity activity;
    private ImageButton fbLoginButton;
    private ImageButton fbLogoutButton;
    private ImageButton googleSignInButton;
    private ImageButton googleSignOutButton;
    private CallbackManager callbackManager;
    private AccessToken accessToken;
    private AccessTokenTracker accessTokenTracker;
    private GoogleApiClient googleApiClient;
    /**
     * Stays 0 if the package lookup in onCreate fails, and is sent along with the user data in
     * pushUserDataToCloud.
     */
    private int versionCode;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.infohub_login_small_page);
        getWindow().setBackgroundDrawable(null);

        fbLoginButton = (ImageButton)findViewById(R.id.Fblogin_button);
        fbLogoutButton = (ImageButton)findViewById(R.id.Fblogout_button);
        googleSignInButton = (ImageButton)findViewById(R.id.Gsign_in_button);
        googleSignOutButton = (ImageButton)findViewById(R.id.Gsign_out_button);

        // A failed lookup is only logged, so sign-in still works and versionCode keeps its default
        // of 0.
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("PackageInfo", Log.getStackTraceString(e));
        }

        // Facebook login management.
        callbackManager = CallbackManager.Factory.create();
        // A null current token means the Facebook session has ended, whether through the logout
        // button or otherwise, so the local user data is wiped and the activity closes.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                if (currentAccessToken == null) {
                    Log.d(logTag, "fb logout");
                    clearLocalDataAndFinish();
                }
            }
        };
        // Has to run after callbackManager is created, because the login callback is registered on
        // it.
        setupFacebookLogin();

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes unresolvable failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        googleSignInButton.setOnClickListener(view -> startGoogleSignIn());

        googleSignOutButton.setOnClickListener(view -> signOutGoogle());
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(logTag, "onConnectionFailed:" + connectionResult);
    }

    /**
     * Registers the Facebook result handlers and wires the two Facebook buttons. On success the
     * view switches to its signed-in state and the profile is fetched, while cancel and error are
     * only logged.
     */
    private void setupFacebookLogin() {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(logTag, "success");
                        updateLoginView(true);
                        fetchFacebookUserInfo();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(logTag, "cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(logTag, "error");
                    }
                });

        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            List<String> permissions = new ArrayList<>();

            @Override
            public void onClick(View v) {
                permissions.add("email");
                // The login result returns through onActivityResult, which hands it to
                // callbackManager because its request code is not the Google one.
                LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
            }
        });

        // Logging out clears the current token, which fires the token tracker and so clears local
        // data and finishes.
        fbLogoutButton.setOnClickListener(view -> LoginManager.getInstance().logOut());
    }

    /**
     * Requests the current user's fields from the Graph API asynchronously, and the callback
     * passes them to saveFacebookUserInfo. A null JSON response ends the request without any
     * change. The large picture URL is built from the returned id, so an id of 123 gives
     * graph.facebook.com/123/picture?type=large.
     */
    private void fetchFacebookUserInfo() {
        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            Log.d(logTag, "not login");
            return;
        }
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                (jsonObject, graphResponse) -> {
                    if (jsonObject != null) {
                        String picUrl = null;
                        try {
                            // If the id is missing, picUrl stays null and the profile is still
                            // saved, without a photo.
                            String getUrlById = "http://graph.facebook.com/" + jsonObject.getString("id") + "/picture?type=large";
                            picUrl = getUrlById;
                            Log.d(logTag, "get url by id " + getUrlById);
                        } catch (JSONException ignored) {
                            Log.d(logTag, "id null");
                        }
                        saveFacebookUserInfo(jsonObject, picUrl);
                    }
                });
        Bundle parameters = new Bundle();
        // These field names must match the keys that saveFacebookUserInfo reads from the response.
        parameters.putString("fields", "id, name, link, age_range, email, gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * A successful result carrying an account saves the Google profile. Any failure, including a
     * failed silent sign-in from onStart, clears local data and finishes. A success with a null
     * account changes nothing.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        Log.d(logTag, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                updateLoginView(false);
                saveGoogleUserInfo(acct);
            }
        } else {
            clearLocalDataAndFinish();
        }
    }

    private void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // 9001 is the request code that onActivityResult checks to send this result to the Google
        // handler.
        startActivityForResult(signInIntent, 9001);
    }

    private void signOutGoogle() {
        // The local clear and finish run only after the sign-out call reports back, whatever
        // status it returns.
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                status -> {
                    clearLocalDataAndFinish();
                    Log.d(logTag, "google signout");
                });
    }

    /**
     * Acts only when a user id is already stored: it hides both sign-in buttons and their hints
     * and shows the logout button of the given provider. Without an id it leaves the buttons
     * visible but unclickable. On a first sign-in this runs before the profile is saved, so the id
     * is still null and the sign-in buttons are disabled.
     */
    private void updateLoginView(Boolean isFacebook) {
        if (UserInfo.instance.getUserId() != null) {
            ((TextView) findViewById(R.id.login_page_text)).setText(R.string.log_out_button);
            if (isFacebook) {
                fbLoginButton.setVisibility(View.GONE);
                googleSignInButton.setVisibility(View.GONE);
                fbLogoutButton.setVisibility(View.VISIBLE);
            } else {
                fbLoginButton.setVisibility(View.GONE);
                googleSignInButton.setVisibility(View.GONE);
                googleSignOutButton.setVisibility(View.VISIBLE);
            }

            findViewById(R.id.login_fb_text).setVisibility(View.GONE);
            findViewById(R.id.login_google_text).setVisibility(View.GONE);
        } else {
            fbLoginButton.setClickable(false);
            googleSignInButton.setClickable(false);
        }
    }

    /**
     * Clears the UserInfo singleton, sets the dictionary mode, gift date and monster mode values
     * to 0 in their own preference files, then closes the activity. finish() still returns
     * RESULT_OK, carrying whatever user fields remain after clearing.
     */
    private void clearLocalDataAndFinish() {
        UserInfo.instance.clearUser();

        // apply writes asynchronously, so the reset does not block the UI thread before finish.
        final SharedPreferences dictPrefs = getSharedPreferences("infohub_dict_data", MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = dictPrefs.edit();
        settingsEditor.putInt("infohub_dict_mode", 0);
        settingsEditor.apply();

        final SharedPreferences giftPrefs = activity.getSharedPreferences("infohub_gift_data", MODE_PRIVATE);
        giftPrefs.edit().putInt("infohub_gift_date_field", 0).apply();

        final SharedPreferences monsterPrefs = getSharedPreferences("infohub_mon_data", MODE_PRIVATE);
        settingsEditor = monsterPrefs.edit();
        settingsEditor.putInt("infohub_mon_mode", 0);
        settingsEditor.apply();

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        } else {
            // Facebook login results arrive here, and the callback manager dispatches them to the
            // callback registered in setupFacebookLogin.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each field is read in its own try, so a missing key skips only that field. The oldUserId
     * check means only a first sign-in pushes to the cloud and closes. When onStart refreshes a
     * cached session, the data is saved and the activity stays open showing the logout button.
     */
    private void saveFacebookUserInfo(JSONObject object, String picUrl) {
        Log.d(logTag, "updateUserInfoFB object = " + object.toString());
        String oldUserId = UserInfo.instance.getUserId();
        try {
            UserInfo.instance.setUserId(object.getString("id"));
        } catch (JSONException e) {
            Log.d(logTag, "name null");
        }
        try {
            UserInfo.instance.setUserName(object.getString("name"));
        } catch (JSONException e) {
            Log.d(logTag, "name null");
        }
        UserInfo.instance.setFacebookLogin(true);
        UserInfo.instance.setPhotoUrl(picUrl);
        try {
            UserInfo.instance.setProfileLink(object.getString("link"));
        } catch (JSONException e) {
            Log.d(logTag, "link null");
        }
        try {
            UserInfo.instance.setAge(object.getString("age_range"));
        } catch (JSONException e) {
            Log.d(logTag, "age_range null");
        }
        try {
            UserInfo.instance.setEmail(object.getString("email"));
        } catch (JSONException e) {
            Log.d(logTag, "email null");
        }
        // The gender value is read only when the key is present and is stored through setRegion.
        if (object.has("gender")) {
            try {
                UserInfo.instance.setRegion(object.getString("gender"));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                Log.d(logTag, "gender null");
            }
        }

        // All setters must run before this, and before the push below, which reads the values back
        // from UserInfo.
        UserInfo.instance.saveUserInfo();

        if (oldUserId == null) {
            pushUserDataToCloud();
            finish();
        }
    }

    /**
     * Follows the Facebook path with the Google account fields, and the email serves as both
     * profile link and email. The photo URL is set only when the account has one, so otherwise any
     * earlier URL in UserInfo is kept.
     */
    private void saveGoogleUserInfo(GoogleSignInAccount account) {
        String oldId = UserInfo.instance.getUserId();
        UserInfo.instance.setUserId(account.getId());
        UserInfo.instance.setUserName(account.getDisplayName());
        UserInfo.instance.setFacebookLogin(false);
        if (account.getPhotoUrl() != null)
            UserInfo.instance.setPhotoUrl(account.getPhotoUrl().toString());
        UserInfo.instance.setProfileLink(account.getEmail());
        UserInfo.instance.setEmail(account.getEmail());

        UserInfo.instance.saveUserInfo();

        if (oldId == null) {
            pushUserDataToCloud();
            finish();
        }
    }

    /**
     * Copies the counters returned by the cloud into UserInfo and persists them with saveExtras.
     * It is called from the push task's callback, which can run after the activity has already
     * finished.
     */
    private void saveUserActor(UserActor userActor) {
        UserInfo.instance.setCoins(userActor.getCoins());
        UserInfo.instance.setRatio(userActor.getTaskFinishRatio());
        UserInfo.instance.setInvitationCode(userActor.getInvitationCode());

        UserInfo.instance.saveApprenticesNumber(userActor.getApprenticesNumber());
        UserInfo.instance.setApprenticesNumber(userActor.getFriendNumber());
        UserInfo.instance.setFinishTaskNumber(userActor.getFinishTaskNumber());
        UserInfo.instance.setForwardCount(userActor.getForwardCount());
        UserInfo.instance.setReadArticleCount(userActor.getReadArticleCount());
        UserInfo.instance.saveApprenticesNumber(userActor.getApprenticesNumber());
        UserInfo.instance.saveExtras();
    }

    /**
     * Starts a plain thread that builds and executes the push task from the current UserInfo
     * values and device ids. On success with user info in the response, the callback stores the
     * counters and may refresh the monster data. Errors and null responses are only logged.
     */
    private void pushUserDataToCloud() {
        Log.d("REETest", "push user data");
        Thread th = new Thread() {
            public void run() {
                new PushInfohubUserTask(UserInfo.instance.getUserId(), UserInfo.instance.getUserName(), UserInfo.instance.getLoginProvider(),
                        UserInfo.instance.getProfileLink(), UserInfo.instance.getPhotoUrl(), UserInfo.instance.getAge(),
                        UserInfo.instance.getRegion(), DeviceIdLoader.instance.getPrimaryId(), DeviceIdLoader.instance.getSecondaryId(),
                        UserInfo.instance.getEmail(), versionCode, (response, error) -> {
                    if (error.isOk()) {
                        if (response != null && response.userInfo != null) {
                            Log.i("LoginActivity", "Droi cloud code data push " + response.message);
                            saveUserActor(response.userInfo);
                            final int monCount = response.userInfo.getIllustrationNumber();
                            // An illustration count of 0 or less skips the refresh, and a positive
                            // count is passed with the locale resolved in attachBaseContext.
                            if(monCount > 0)
                                DictMonsterRepository.getInstance().updateMonsterIfChanged(monCount, currentLocale);
                        } else {
                            Log.e("LoginActivity", "Droi cloud code data push OK but response is null");
                        }
                    } else {
                        Log.e("LoginActivity", "Droi cloud code push Error 1: " + error.toString() + ", Code: " + error.getCode());
                        if (response != null)
                            Log.e("LoginActivity", "Droi cloud code push Error 2: " + (response.message != null ? response.message : "null message"));
                    }
                }).execute();
            }
        };
        th.start();
    }

    @Override
    protected void onStart() {
        // The Facebook token is checked first. A Google silent sign-in is tried only when a user
        // name is stored, so a new user just sees the buttons and no progress dialog.
        super.onStart();
        // Facebook
        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Log.d(logTag, "Got cached fb sign-in");
            updateLoginView(true);
            fetchFacebookUserInfo();
        }
        // Google
        else if (UserInfo.instance.getUserName() != null) {
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
            // If the sign-in is cached and valid, silentSignIn has already finished, so its result
            // is handled right away.
            if (opr.isDone()) {
                Log.d(logTag, "Got cached goolge sign-in");
                GoogleSignInResult result = opr.get();
                handleGoogleSignInResult(result);
            } else {
                // If the user has not previously signed in on this device or the sign-in has expired,
                // this asynchronous branch will attempt to sign in the user silently.
                Log.d(logTag, "Got cached goolge sign-in but expired");
                // The dialog stays up until the asynchronous result arrives, and the callback then
                // hides it.
                showProgressDialog();
                opr.setResultCallback(googleSignInResult -> {
                    handleGoogleSignInResult(googleSignInResult);
                    hideProgressDialog();
                });
            }
        }
    }

    /**
     * The dialog is created on first use and reused on later calls.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.refresh_loading));
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // hide keeps the dialog for reuse, and onStop dismisses it for good.
            progressDialog.hide();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Stopping the tracker keeps it from calling clearLocalDataAndFinish after this activity
        // is destroyed.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
            accessTokenTracker = null;
        }
        if (googleApiClient != null) {
            googleApiClient = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the transition when leaving the screen.
        overridePendingTransition(0,0);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the overridden finish(), so the result extras are set on this path
        // too.
        finish();
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // Splits the saved locale at the underscore, so zh_TW becomes language zh and country TW.
        // A value with no underscore, such as fr, yields one part and falls back to English. The
        // result becomes the JVM default and wraps the base context so resources load in that
        // locale.
        final String savedLocale = LocaleManager.getUiLocale(baseContext);
        Log.d("InfoHubService", " attachBaseContext local language = " + savedLocale);
        final String[] locales = savedLocale.split("_");
        Locale locale = null;

        if(locales.length > 1)
            locale = new Locale(locales[0], locales[1]);
        if(locale == null)
            locale = Locale.ENGLISH;

        Locale.setDefault(locale);
        currentLocale = locale.toString();
        Log.d("InfoHubService", " attachBaseContext locale = " + locale.toString());
        super.attachBaseContext(LocaleContextWrapper.wrap(baseContext, locale));
    }

    /**
     * Reuses the launching intent as the result data and adds three extras, which may be null
     * after a sign-out.
     */
    private void putUserExtrasInResult() {
        Intent intent = getIntent();
        intent.putExtra(userIdKey, UserInfo.instance.getUserId());
        intent.putExtra(userNameKey, UserInfo.instance.getUserName());
        intent.putExtra(userPhotoKey, UserInfo.instance.getPhotoUrl());

        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void finish() {
        putUserExtrasInResult();
        super.finish();
        overridePendingTransition(0,0);

    }

}
