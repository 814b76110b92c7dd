/*
 * Keeps the user's profile, session and reward counters in one process-wide instance and mirrors
 * most of them to SharedPreferences. initFromPreferences must run first, because it supplies the
 * preferences object that every save, update and clear method writes through. Loading either
 * restores the fields from their stored keys or, once after moving to version code 137, wipes the
 * stored user. Coins and the integer counters use -1 as a "not known" marker, which the save
 * methods skip.
 */
package com.jalvetra.infohub.app.user;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jalvetra.infohub.app.data.repository.DictMonsterRepository;

import java.math.BigDecimal;

public class UserInfo
{
    /**
     * Eagerly created instance shared by all callers; the constructor is private.
     */
    public static UserInfo instance = new UserInfo();

    private String age;
    private String email;
    private String profileLink;
    private String photoUrl;
    private String userId;
    private String userName;
    private boolean facebookLogin;
    private String loginProvider;
    /**
     * The session token and key, the region, and the extra score and bonus live only in memory; no
     * method here writes them to preferences.
     */
    private String sessionToken;
    private String sessionKey;
    private int userLevel;
    private double coins;
    private String invitationCode;
    private String ratio;
    private String registrationStatus;
    private double extraScore;
    private double extraBonus;

    private int finishTaskNumber;
    private int apprenticesNumber;
    private int readArticleCount;
    private int forwardCount;

    /**
     * Becomes true once a login is recorded; clearUser resets neither this field nor its stored
     * flag.
     */
    private boolean everLoggedIn = false;

    /**
     * Set by initFromPreferences and null before that, so calling any save, update or clear method
     * earlier throws NullPointerException.
     */
    private SharedPreferences preferences;
    private String region;

    private UserInfo()
    {
    }

    public void setRegistrationStatus(String registrationStatus)
    {
        this.registrationStatus = registrationStatus;
    }

    public String getRegistrationStatus()
    {
        return registrationStatus;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }
    public String getUserId()
    {
        return this.userId;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }
    public String getUserName()
    {
        return userName;
    }

    /**
     * Also derives loginProvider, "facebook" when true and "google" otherwise, so the two stay in
     * step whenever this setter is used.
     */
    public void setFacebookLogin(boolean facebookLogin)
    {
        this.facebookLogin = facebookLogin;
        if (this.facebookLogin)
            this.loginProvider = "facebook";
        else
            this.loginProvider = "google";
    }

    public String getLoginProvider()
    {
        return this.loginProvider;
    }

    public void setProfileLink(String profileLink)
    {
        this.profileLink = profileLink;
    }
    public String getProfileLink()
    {
        return this.profileLink;
    }

    public void setPhotoUrl(String photoUrl)
    {
        this.photoUrl = photoUrl;
    }
    public String getPhotoUrl()
    {
        return photoUrl;
    }

    public void setAge(String age)
    {
        this.age = age;
    }
    public String getAge()
    {
        return age;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }
    public String getEmail()
    {
        return this.email;
    }

    /**
     * Example: with newVersionCode 137 and the flag absent (default true), the stored user is
     * cleared and the flag is set to false. The next start with 137 then takes the else branch and
     * reads preferences normally, and any other version always reads them. In the clearing branch
     * the in-memory fields come from clearUser, not from storage.
     */
    public void initFromPreferences(SharedPreferences preferences, int newVersionCode)
    {
        this.preferences = preferences;
        if (137 == newVersionCode &&
                this.preferences.getBoolean("login_check_before_monster", true))
        {
            clearUser();
            this.preferences.edit().putBoolean("login_check_before_monster", false).apply();
        }
        else
            readPreferences();
    }

    private void readPreferences()
    {
        userId = preferences.getString("infohub_user_info_id", null);
        userName = preferences.getString("infohub_user_info_name", null);
        facebookLogin = preferences.getBoolean("infohub_user_info_type", false);
        // Runs the stored flag back through the setter so that loginProvider, which is never
        // stored, is rebuilt.
        this.setFacebookLogin(facebookLogin);
        profileLink = preferences.getString("infohub_user_info_link", null);
        photoUrl = preferences.getString("infohub_user_info_photo", null);
        age = preferences.getString("infohub_user_info_age", null);
        email = preferences.getString("infohub_user_email", null);
        // Coins are stored as the bit pattern of a double inside a long. The default is the bits
        // of -1.0, so a missing key reads back as the -1 marker.
        coins = Double.longBitsToDouble(preferences.getLong("infohub_user_coin", Double.doubleToLongBits(-1)));
        invitationCode = preferences.getString("infohub_user_invitation_code", null);
        ratio = preferences.getString("infohub_user_ratio", null);
        registrationStatus = preferences.getString("infohub_user_registered", null);
        forwardCount = preferences.getInt("infohub_user_forward_count", 0);
        apprenticesNumber = preferences.getInt("infohub_user_apprentices_number", 0);
        readArticleCount = preferences.getInt("infohub_user_read_article_count", 0);
        finishTaskNumber = preferences.getInt("infohub_user_finish_task_number", 0);

        everLoggedIn = preferences.getBoolean("infohub_user_ever_login", false);
        // a stored email means the user has logged in before
        if(!TextUtils.isEmpty(email))
            everLoggedIn = true;
        Log.d("UserInfo", "init " + userId + " " + userLevel  + " " + coins + " " + invitationCode + " " + ratio
                + " get registered " + registrationStatus
                + " mUserEverLogin = "+ everLoggedIn
        );
    }

    /**
     * Rounds through setCoins before writing, so the stored value matches the two-decimal value
     * held in memory.
     */
    public void updateCoins(double coins)
    {
        this.setCoins(coins);

        SharedPreferences.Editor editor = preferences.edit();
        // Raw bits written here decode exactly through longBitsToDouble in readPreferences.
        editor.putLong("infohub_user_coin", Double.doubleToRawLongBits(this.getCoins()));
        editor.apply();
    }

    /**
     * Null fields are skipped rather than written, so a value saved earlier survives when the
     * current field is null. The login type is always written.
     */
    public void saveUserInfo()
    {
        Log.d("UserInfo", "setting " + userId + " " + userName + " " + facebookLogin  + " " + profileLink + " " + photoUrl + " " + age);

        SharedPreferences.Editor editor = preferences.edit();
        if (null != userId) {
            editor.putString("infohub_user_info_id", userId);
        }
        if (null != userName) {
            editor.putString("infohub_user_info_name", userName);
        }
        editor.putBoolean("infohub_user_info_type", facebookLogin);
        if (null != profileLink) {
            editor.putString("infohub_user_info_link", profileLink);
        }
        if (null != photoUrl) {
            editor.putString("infohub_user_info_photo", photoUrl);
        }
        if (null != age) {
            editor.putString("infohub_user_info_age", age);
        }
        if (null != email) {
            editor.putString("infohub_user_email", email);
        }
        // Saving a profile resets registration to "waiting" and records a login, replacing any
        // earlier "registerSuccess" until markRegistered runs again.
        registrationStatus = "waiting";
        everLoggedIn = true;
        editor.putString("infohub_user_registered", registrationStatus);
        editor.putBoolean("infohub_user_ever_login",everLoggedIn);

        editor.apply();
    }

    /**
     * Writes the reward fields, skipping any that still hold the -1 or null marker so that their
     * stored values survive.
     */
    public void saveExtras()
    {
        SharedPreferences.Editor editor = preferences.edit();
        if (coins != -1)
            editor.putLong("infohub_user_coin", Double.doubleToRawLongBits(coins));
        if (null != invitationCode)
            editor.putString("infohub_user_invitation_code", invitationCode);
        if (null != ratio)
            editor.putString("infohub_user_ratio", ratio);
        if (forwardCount != -1)
            editor.putInt("infohub_user_forward_count", forwardCount);
        if (apprenticesNumber != -1)
            editor.putInt("infohub_user_apprentices_number", apprenticesNumber);
        if (readArticleCount != -1)
            editor.putInt("infohub_user_read_article_count", readArticleCount);
        if (finishTaskNumber != -1)
            editor.putInt("infohub_user_finish_task_number", finishTaskNumber);

        // Written every time. When registrationStatus is null, putString with a null value removes
        // the key.
        editor.putString("infohub_user_registered", registrationStatus);
        editor.apply();
    }

    public void saveApprenticesNumber(int apprenticesNumber)
    {
        SharedPreferences.Editor editor = preferences.edit();
        this.apprenticesNumber = apprenticesNumber;
        editor.putInt("infohub_user_apprentices_number", this.apprenticesNumber);

        editor.apply();
    }

    /**
     * Resets every field to null, false or -1, then writes the profile, coin, code, ratio and
     * registration keys. The four counters are reset only in memory and keep their stored values,
     * so a later readPreferences brings them back.
     */
    public void clearUser()
    {
        userId = null;
        userName = null;
        facebookLogin = false;
        profileLink = null;
        photoUrl = null;
        age = null;
        email = null;
        userLevel = -1;
        // Assigned directly rather than through setCoins, and stored below as the bits of -1.0, so
        // it reads back as the marker.
        coins = -1;
        invitationCode = null;
        ratio = null;
        registrationStatus = null;
        finishTaskNumber = -1;
        readArticleCount = -1;
        apprenticesNumber = -1;
        forwardCount = -1;

        SharedPreferences.Editor editor = preferences.edit();
        // Writing null strings removes these keys, so readPreferences falls back to its null
        // defaults.
        editor.putString("infohub_user_info_id", userId);
        editor.putString("infohub_user_info_name", userName);
        editor.putBoolean("infohub_user_info_type", facebookLogin);
        editor.putString("infohub_user_info_link", profileLink);
        editor.putString("infohub_user_info_photo", photoUrl);
        editor.putString("infohub_user_info_age" ,age);
        editor.putString("infohub_user_email", email);
        editor.putLong("infohub_user_coin", Double.doubleToRawLongBits(coins));
        editor.putString("infohub_user_invitation_code", invitationCode);
        editor.putString("infohub_user_ratio", ratio);
        editor.putString("infohub_user_registered", registrationStatus);
        editor.apply();

        // Also clears everything held by DictMonsterRepository.
        DictMonsterRepository.getInstance().clearAll();
    }

    /**
     * Updates the field and the stored value together to "registerSuccess".
     */
    public void markRegistered()
    {
        SharedPreferences.Editor editor = preferences.edit();
        setRegistrationStatus("registerSuccess");
        editor.putString("infohub_user_registered", "registerSuccess");
        editor.apply();
    }

    public boolean isEverLoggedIn() {
        return everLoggedIn;
    }

    public double getCoins() {
        return coins;
    }

    /**
     * Rounds half up to two decimals using the exact binary value of the double. For example,
     * 7.126 becomes 7.13 and -1 stays -1.0, but 1.005, which is held slightly below that value,
     * becomes 1.00.
     */
    public void setCoins(double coins)
    {
        this.coins = new BigDecimal(coins).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void setRatio(String ratio)
    {
        this.ratio = ratio;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode)
    {
        this.invitationCode = invitationCode;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public void setReadArticleCount(int readArticleCount) {
        this.readArticleCount = readArticleCount;
    }

    public int getApprenticesNumber() {
        return apprenticesNumber;
    }

    public void setApprenticesNumber(int apprenticesNumber) {
        this.apprenticesNumber = apprenticesNumber;
    }

    public void setFinishTaskNumber(int finishTaskNumber) {
        this.finishTaskNumber = finishTaskNumber;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public String getRegion()
    {
        return region;
    }

    public void setSessionKey(String sessionKey){
        this.sessionKey = sessionKey;
    }

    public void setSessionToken(String sessionToken){
        this.sessionToken = sessionToken;
    }

    public String getSessionToken()
    {
        return sessionToken;
    }

    public String getSessionKey()
    {
        return sessionKey;
    }

    public void setExtraScore(double extraScore)
    {
        this.extraScore = extraScore;
    }

    public void setExtraBonus(double extraBonus)
    {
        this.extraBonus = extraBonus;
    }
}
