// Part of the host (Robolectric), not of the app: on a device Activity.getWindow() gives null until
// the activity is attached, while Robolectric's shadow builds a window at once and fails for an
// activity that has no context yet, as MobileForms's field initialiser asks. This shadow answers
// null before attach, as the device does. Named in robolectric.properties.
package com.example.dynaformsv1.standins;

import android.app.Activity;
import android.view.Window;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class DeviceActivityShadow extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected Window getWindow() {
        return activity.getBaseContext() == null ? null : super.getWindow();
    }
}
