/*
 * Stand-in for MobSDK (com.mob.MobSDK), which is not served here: no Mob service to set up.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
