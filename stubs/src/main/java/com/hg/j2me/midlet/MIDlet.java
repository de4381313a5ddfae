/*
 * Stand-in for the J2ME layer's MIDlet: the application, driven by J2MEActivity's lifecycle and
 * options menu. The lifecycle methods are public so the activity (another package) can call them.
 */
package com.hg.j2me.midlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.hg.j2me.J2MEActivity;

public abstract class MIDlet
{

	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	/**
	 * The application is finished: the activity ends (on the UI thread).
	 */
	public final void notifyDestroyed()
	{
		final Activity activity = J2MEActivity.getInstance();
		activity.runOnUiThread(activity::finish);
	}

	/**
	 * Opens the URL with the activity that views it. Returns false: the MIDlet need not exit first.
	 */
	public boolean platformRequest(String url)
	{
		J2MEActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}

	public boolean onCreateOptionsMenu(Activity caller, Menu menu)
	{
		return false;
	}

	public boolean onPrepareOptionsMenu(Activity caller, Menu menu)
	{
		return false;
	}

	public boolean onOptionsItemSelected(Activity caller, MenuItem item)
	{
		return false;
	}

	/**
	 * Android paused the application.
	 */
	public void onSystemPause()
	{
		pauseApp();
	}

}
