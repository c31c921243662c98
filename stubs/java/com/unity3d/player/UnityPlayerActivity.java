// Stand-in for Unity's UnityPlayerActivity (Unity can't be had here): a plain Activity, so that
// MainActivity runs under any Android host. It shows no Unity player.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
