package com.hg.townsmen6.game.gui;

import java.util.Vector;

/** The lines of text of the running cutscene, for the tests. */
public final class Lines {

	public static Vector shown() {
		return Gui.cutscene.smartbox.content;
	}
}
