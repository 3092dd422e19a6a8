// Stand-in for Unity's com.unity3d.player.UnityPlayerActivity (ships with the Unity editor as
// unity-classes.jar, no registry serves it): the Activity a Unity game's main activity extends;
// here it runs no engine, only the plain Activity lifecycle.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
