/*
 * Droi-synced user statistics: friends, coins, invitation code, task progress, master and
 * apprentice counts, and reading and forwarding counts. The fields are package-private, so code
 * outside the package reads them only through the getters, and the class has no setters.
 * total_coins is synced but has no getter here.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;

public class UserActor extends DroiObject {
    @DroiExpose
    int friend_number;

    @DroiExpose
    int illustration_number;

    /**
     * Coins are held as a double, while total_coins is an int.
     */
    @DroiExpose
    double coins;

    @DroiExpose
    int total_coins;

    @DroiExpose
    String invitation_code;

    @DroiExpose
    String task_finish_ratio;

    @DroiExpose
    int forward_count;

    /**
     * Setting null explicitly gives the same value as the field default; getMaster returns it as
     * is.
     */
    @DroiExpose
    String master = null;

    @DroiExpose
    int apprentices_number;

    @DroiExpose
    int read_article_count;

    @DroiExpose
    int finish_task_number;

    public UserActor() {
    }

    public int getFriendNumber() {
        return friend_number;
    }

    public int getIllustrationNumber() {
        return illustration_number;
    }

    public double getCoins() {
        return coins;
    }

    public String getInvitationCode() {
        return invitation_code;
    }

    public String getTaskFinishRatio() {
        return task_finish_ratio;
    }

    public String getMaster() {
        return master;
    }

    public int getForwardCount() {
        return forward_count;
    }

    public int getReadArticleCount() {
        return read_article_count;
    }

    public int getFinishTaskNumber() {
        return finish_task_number;
    }

    public int getApprenticesNumber() {
        return apprentices_number;
    }

}
