package com.mibevik.tonanapps;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;

/**
 * Reads an activity's lifecycle state.
 */
public final class ActivityState
{
    /**
     * The ordinal of the activity's current Lifecycle.State, from DESTROYED (0) to RESUMED (4).
     * The app's screens are AppCompat activities, which own their lifecycle.
     */
    public static int get(Activity activity)
    {
        return ((LifecycleOwner) activity).getLifecycle().getCurrentState().ordinal();
    }
}
