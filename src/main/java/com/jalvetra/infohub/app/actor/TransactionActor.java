/*
 * Droi-synced record with three string-keyed maps and a private status flag. The class adds no
 * logic of its own.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;

import java.util.HashMap;

public class TransactionActor extends DroiObject{
    @DroiExpose
    public HashMap<String, Object> point2coin;
    @DroiExpose
    public HashMap<String, Object> coin2money;
    @DroiExpose
    public HashMap<String, Object> apprentices2master;
    @DroiExpose
    private boolean status;
}
