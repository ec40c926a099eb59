/*
 * Holds one row color theme: a key, a display name, and the drawable resource ids for the row
 * border and row header, all changeable through setters.
 */
package sk.mibetia.android.eurocoins.ng;

public class ColorTheme {
	// drawable resource id of the row border
	private int rowBorder;
	 
	// drawable resource id of the row header
	private int rowHeader;
	
	/**
	 * Key under which ColorThemes stores this theme; name is what getColorThemesNames returns.
	 */
	private String key;
	private String name;

	public ColorTheme(String key, String name, int rowBorder, int rowHeader) {
		this.key = key;
		this.name = name;
		this.rowBorder = rowBorder; 
		this.rowHeader = rowHeader;
	}

	public int getRowBorder() {
		return rowBorder;
	}
	public void setRowBorder(int rowBorder) {
		this.rowBorder = rowBorder;
	}

	public int getRowHeader() {
		return rowHeader;
	}
	public void setRowHeader(int rowHeader) {
		this.rowHeader = rowHeader;
	}

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
