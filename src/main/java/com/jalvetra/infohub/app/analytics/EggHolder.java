/*
 * Holds one EggActor reference, set once in the constructor and only read afterward; null is
 * stored unchanged.
 */
package com.jalvetra.infohub.app.analytics;

import com.jalvetra.infohub.app.actor.EggActor;

public class EggHolder {
    private EggActor eggActor;

    public EggHolder(EggActor eggActor) {
        this.eggActor = eggActor;
    }

    public EggActor getEggActor() {
        return eggActor;
    }
}
