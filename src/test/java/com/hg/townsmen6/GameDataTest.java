package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.townsmen6.menu.Menu;
import com.hg.townsmen6.sound.Sound;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Issue 5: the start's loaders 2 and 0 read every table (graphics, texts, sounds, menus) as the
 * packers' readable inputs in tools/ give them, and a menu built from the menu table holds the
 * table's items.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameDataTest {

	/** The lines of a packer input as its packer reads them: texts are "id text", the rest words. */
	static List<String[]> lines(String name) throws Exception {
		List<String[]> out = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("tools", name))) {
			if (name.contains("texts/")) {
				if (!line.isBlank() && !line.startsWith("#")) out.add(line.split(" ", 2));
			} else {
				line = line.replaceAll("#.*", "").trim();
				if (!line.isEmpty()) out.add(line.split("\\s+"));
			}
		}
		return out;
	}

	/** A menu table field as the packer writes it: a number or a dictionary name. */
	static int field(String s) {
		return s.startsWith("IMG_") ? HG.getImage(s) : s.startsWith("FRM_") ? HG.getImageFrame(s) : Integer.decode(s);
	}

	@Test
	public void loadersReadEveryTable() throws Exception {
		Player.start();

		// Graphics tables: every image named in the dictionary is in the table and loaded, with
		// the colours and fonts the code asks for
		String names = new String(Files.readAllBytes(Paths.get("src/main/assets/values-mdpi/cf_img.xml")));
		Matcher image = Pattern.compile("<key>(IMG_\\w+)</key>").matcher(names);
		while (image.find()) {
			String name = image.group(1);
			assertTrue(name, Player.ask(() -> Gfx.isImageAvailable(HG.getImage(name)) && Gfx.isImageLoaded(HG.getImage(name))));
		}
		int colour = 0;
		for (String[] line : lines("graphics/gfx.txt")) {
			for (int i = 1; line[0].equals("colour") && i < line.length; i++, colour++) {
				final int c = colour;
				assertEquals(Integer.parseInt(line[i].substring(0, 6), 16), Player.ask(() -> Gfx.getColor(c)) & 0xFFFFFF);
			}
		}
		assertTrue(colour >= 38);
		for (int font = 0; font < 3; font++) {
			final int f = font;
			assertEquals(Player.ask(() -> Gfx.getFont(f).getHeight() + 4), Player.ask(() -> Gfx.getFontHeight(f)));
		}

		// Texts: every line of the four loaded groups (motion is never loaded)
		String[] groups = { "main", "campaign", "motion", "pointer", "tipp" };
		for (int g : new int[] { 0, 1, 3, 4 }) {
			for (String[] text : lines("tables/texts/" + groups[g] + ".txt")) {
				int id = g << 16 | Integer.parseInt(text[0]);
				assertEquals(text[1], Player.ask(() -> Language.get(id)));
			}
		}

		// Sounds: one entry per id, with its priority
		for (String[] range : lines("tables/sounds.txt")) {
			for (int id = Integer.parseInt(range[0]); id <= Integer.parseInt(range[1]); id++) {
				final int sound = id;
				assertEquals("sound " + id, Integer.parseInt(range[4]), (int) Player.ask(() -> Sound.getPriority(sound)));
			}
		}

		// Menus: a menu built from the table holds the table's items (fields from 3 on), except
		// where the code edits them on entering (39, 40, 48, 51)
		TreeMap<Integer, List<int[]>> table = new TreeMap<>();
		List<int[]> items = null;
		for (String[] t : lines("tables/menus.txt")) {
			if (t[0].equals("menu")) {
				table.put(Integer.parseInt(t[1]), items = new ArrayList<>());
			} else if (Integer.parseInt(t[0]) >= 100) {
				int[] item = new int[t.length + 2];
				item[0] = Integer.parseInt(t[0]);
				for (int i = 1; i < t.length; i++) item[i + 2] = field(t[i]);
				items.add(item);
			}
		}
		for (int state : table.keySet()) {
			if (Arrays.asList(39, 40, 48, 51).contains(state)) continue;
			String built = Player.ask(() -> {
				Menu menu = new Menu(state);
				StringBuilder s = new StringBuilder();
				for (int i = 0; i < menu.getMenuItemCount(); i++) {
					int[] item = menu.getMenuItem(i).clone();
					item[1] = item[2] = 0;
					s.append(Arrays.toString(item));
				}
				return s.toString();
			});
			StringBuilder given = new StringBuilder();
			for (int[] item : table.get(state)) given.append(Arrays.toString(item));
			assertEquals("menu " + state, given.toString(), built);
		}

		// The main menu on screen: the table's Play, Help and Exit, with Options before Exit
		int[] commands = Player.ask(() -> {
			Menu menu = HG.getActiveMenu();
			int[] c = new int[menu.getMenuItemCount()];
			for (int i = 0; i < c.length; i++) c[i] = menu.getMenuItem(i)[4];
			return c;
		});
		assertEquals("[16424, 16425, 21, 4100]", Arrays.toString(commands));
		assertEquals("Play", Player.ask(() -> Language.get(HG.getActiveMenu().getMenuItem(0)[3])));
	}
}
