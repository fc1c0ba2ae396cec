package com.zalrarel.gw2sidekick.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GW2BuddyAuthenticatorService extends Service
{
	// Instance field that stores the authenticator object
	private GW2BuddyAuthenticator authenticator;

	@Override
	public void onCreate()
	{
		// Create a new authenticator object
		authenticator = new GW2BuddyAuthenticator(this);
	}

	/*
	 * When the system binds to this Service to make the RPC call
	 * return the authenticator's IBinder.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		// The system always calls onCreate before onBind, so authenticator is set by the time this
		// runs.
		return authenticator.getIBinder();
	}
}
