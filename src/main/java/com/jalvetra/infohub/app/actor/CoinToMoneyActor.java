/*
 * Holds a status flag, an api_message string and a public transaction map of arbitrary values.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;

import java.util.HashMap;

public class CoinToMoneyActor extends DroiObject {
    @DroiExpose
    boolean status;
    @DroiExpose
    String api_message;
    @DroiExpose
    public HashMap<String,Object>transaction;

}
