// Stand-in for the Unity engine's activity: the engine brings the real class at run time and is
// not rebuilt here. It is a plain Activity so that the plugin's activity can be launched.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
