/*
 * Droi-synced tag record that pairs a tag name with an image value.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;

public class TagActor extends DroiObject {
    @DroiExpose
    public String tag_name;

    @DroiExpose
    public String tag_image;
}
