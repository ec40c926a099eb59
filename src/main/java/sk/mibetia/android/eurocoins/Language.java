package sk.mibetia.android.eurocoins;

/**
 * A language of the catalogue: the shortcut that picks allcoins_<shortcut> and its own name.
 */
public class Language {

	private String shortcut;
	private String name;

	public Language(String shortcut, String name) {
		this.shortcut = shortcut;
		this.name = name;
	}

	public String getShortcut() {
		return shortcut;
	}

	public String getName() {
		return name;
	}
}
