/*
 * Lazily built singleton registry of ColorTheme objects, keyed by theme key. The first get() call
 * creates it and adds four themes, each pairing a border drawable with a header drawable.
 */
package sk.mibetia.android.eurocoins.ng;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import sk.mibetia.android.eurocoins.R;

public class ColorThemes {

	protected static ColorThemes me;

	private Map<String, ColorTheme> map = new HashMap<String, ColorTheme>();

	public static ColorThemes get() {
		if (me == null) {
			me = new ColorThemes();
			me.add("yellow", "Yellow (Default)", R.drawable.grid_row_border_collected, R.drawable.grid_row_header_collected);
			me.add("tyrkys", "Light Blue (Tyrkys)", R.drawable.grid_row_border_collected_light_blue, R.drawable.grid_row_header_collected_light_blue);
			me.add("gray", "None", R.drawable.grid_row_border, R.drawable.grid_row_header);
			me.add("dark_gray", "Dark Gray", R.drawable.grid_row_border_collected_dark_grey, R.drawable.grid_row_header_collected_dark_grey);
		}
		return me;
	}

	
	public Map<String, ColorTheme> getAllColorThemes() {
		return map;
	}

	/**
	 * Empties the registry; get() does not refill it, because the singleton already exists.
	 */
	public void reset() {
		map = new HashMap<String, ColorTheme>();
	}
	
	
	/**
	 * Because this uses Map.put, adding an existing key replaces the earlier theme.
	 */
	public void add(String key, String name, int rowBorder, int rowHeader) {
		map.put(key, new ColorTheme(key, name, rowBorder, rowHeader));
	}

	/**
	 * Order follows HashMap iteration, not the order in which the themes were added.
	 */
	public String[] getColorThemesKeys() {
		return map.keySet().toArray(new String[map.keySet().size()]);
	}

	public String[] getColorThemesNames() {
		Collection<ColorTheme> coll = map.values();
		ColorTheme[] themes = coll.toArray(new ColorTheme[coll.size()]);

		String[] names = new String[themes.length];
		for (int i = 0; i < themes.length; i++) {
			names[i] = themes[i].getName();
		}
		return names;
	}

}
