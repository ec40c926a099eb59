package sk.mibetia.android.eurocoins;

import java.text.Normalizer;

public class ASCIIConverter {

	/**
	 * Drops the diacritics, so that names sort by their base letters ("Österreich" as "Osterreich").
	 */
	public static String convertToASCII(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}
}
