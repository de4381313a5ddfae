package com.hg.townsmen6.game.gui;

import java.util.Vector;

/** The lines of text of a cutscene, for the tests. */
public final class Lines {

	public static Vector of(Cutscene c) {
		return c.smartbox.content;
	}

	/** The running cutscene's. */
	public static Vector shown() {
		return of(Gui.cutscene);
	}
}
