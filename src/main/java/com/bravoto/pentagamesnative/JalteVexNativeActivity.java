/*
 * Unity player activity that, during onCreate and after the Unity setup in the superclass, builds
 * one local notifications manager, giving it itself as context and its own class as the screen a
 * notification tap opens.
 */
package com.bravoto.pentagamesnative;

import android.os.Bundle;

import com.bravoto.pentagamesnative.localNotifications.LocalNotificationsManager;
import com.bravoto.pentagamesnative.utils.Utils;
import com.unity3d.player.UnityPlayerActivity;

public class JalteVexNativeActivity extends UnityPlayerActivity
{
	//Local notifications manager
	private LocalNotificationsManager _nManager = null;
	
    @Override protected void onCreate (Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

    	Utils.logE("[JalteVexNativeActivity.onCreate(Bundle)] called!");
    	
    	_nManager = new LocalNotificationsManager(this, JalteVexNativeActivity.class);
    }	
    
    
    /**
     * Hands the manager back typed as Object; it stays null until onCreate has run.
     */
    public Object getLocalNotificationsManager()
    {
    	return _nManager;
    }
}
