package com.hg.townsmen6;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.hg.framework.FrameworkWrapper;
import com.hg.j2me.J2MEActivity;

/**
 * The launcher activity. It shows the game view in the layout's game_layout, registers the
 * framework backends and creates the MIDlet HG once per process; J2MEActivity then starts and
 * drives it.
 */
public class Main extends J2MEActivity
{
	private static Main mainInstance;

	/** The ad container HG adds to the game layout. */
	private RelativeLayout adLayout;

	public static Main getMainInstance()
	{
		return mainInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mainInstance = this;
		setContentView(R.layout.main);
		((RelativeLayout) findViewById(R.id.game_layout)).addView(getView());
		FrameworkWrapper.setActivity(this);
		// HG's constructor needs the billing module, and startApp the dialog modules.
		if (midlet == null)
		{
			ProductFlavorsConfig.init();
			midlet = new HG();
		}
	}

	public void setLayout(RelativeLayout layout)
	{
		adLayout = layout;
	}

	/**
	 * Dialog 0 is the in-game "Options" dialog: the items of the options menu (Settings), titled
	 * as the menu titles them. It is built anew each time, so the titles show the current state.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		if (id != 0)
		{
			return super.onCreateDialog(id);
		}
		final Menu menu = new PopupMenu(this, getView()).getMenu();
		midlet.onCreateOptionsMenu(this, menu);
		midlet.onPrepareOptionsMenu(this, menu);
		CharSequence[] titles = new CharSequence[menu.size()];
		for (int i = 0; i < titles.length; i++)
		{
			titles[i] = menu.getItem(i).getTitle();
		}
		return new AlertDialog.Builder(this)
				.setItems(titles, (dialog, which) -> midlet.onOptionsItemSelected(this, menu.getItem(which)))
				.setOnDismissListener(dialog -> removeDialog(0))
				.create();
	}

}
