package com.altedex.games.provolleyball;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The game's timer service. startTimer starts it, stopTimer stops it, and checkTimer looks for it
 * among the running services; it only has to stay running in between.
 */
public class LocalService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
