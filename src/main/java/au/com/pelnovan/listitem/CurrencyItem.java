/*
 * Holds one currency entry for a list: its code, name, flag image URL and symbol. It also keeps a
 * selection flag, stored as the string "0" or "1", which can be set from a stored string or from a
 * boolean.
 */
package au.com.pelnovan.listitem;

public class CurrencyItem {

	private String countryCurrencyCode;
	private String countryCurrencyName;
	private String countryFlagUrl;
	private String countryCurrencySymbol;

	/**
	 * Starts deselected. getSelected is true only for the exact string "1", so values such as
	 * "true" read as deselected.
	 */
	private String selected = "0";// 0- deselected, 1- selected

	public CurrencyItem() {

	}

	public String getCountryCurrencyCode() {
		return countryCurrencyCode;
	}

	public void setCountryCurrencyCode(String countryCurrencyCode) {
		this.countryCurrencyCode = countryCurrencyCode;
	}

	public String getCountryCurrencyName() {
		return countryCurrencyName;
	}

	public void setCountryCurrencyName(String countryCurrencyName) {
		this.countryCurrencyName = countryCurrencyName;
	}

	public String getCountryFlagUrl() {
		return countryFlagUrl;
	}

	public void setCountryFlagUrl(String countryFlagUrl) {
		this.countryFlagUrl = countryFlagUrl;
	}

	public String getCountryCurrencySymbol() {
		return countryCurrencySymbol;
	}

	public void setCountryCurrencySymbol(String countryCurrencySymbol) {
		this.countryCurrencySymbol = countryCurrencySymbol;
	}

	public boolean getSelected() {
		return selected.equals("1");

	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	/**
	 * Keeps the string form in step with the String overload: true becomes "1" and false becomes
	 * "0".
	 */
	public void setSelected(boolean selected) {
		this.selected = selected ? "1" : "0";
	}

}
