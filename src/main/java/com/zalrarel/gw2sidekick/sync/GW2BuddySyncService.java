/*
 * Bound service that hands the system the binder of one shared GameDataSyncAdapter.
 */
package com.zalrarel.gw2sidekick.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GW2BuddySyncService extends Service
{
	private static final Object SYNC_LOCK = new Object();
	private static GameDataSyncAdapter syncAdapter = null;

	@Override
	public void onCreate()
	{
		// The lock and the static field make every instance in the process reuse a single adapter,
		// created once.
		synchronized (SYNC_LOCK)
		{
			if (syncAdapter == null)
				syncAdapter = new GameDataSyncAdapter(getApplicationContext(), true);
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return syncAdapter.getSyncAdapterBinder();
	}
}
