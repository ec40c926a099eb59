package sk.mibetia.android.eurocoins;

/**
 * A euro country: its id (e.g. "slovakia", or "ie" for the joint issues), its name in the chosen
 * language and the drawable id of its flag.
 */
public class Country {

	private String id;
	private String name;
	private int imageId;

	public Country(String id, String name, int imageId) {
		this.id = id;
		this.name = name;
		this.imageId = imageId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImageId() {
		return imageId;
	}
}
