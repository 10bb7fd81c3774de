/*
 * Maps each InfoText constant to its DB.Params column name. Every constant has a case, so the
 * empty default is never returned, and a null argument throws NullPointerException at the switch.
 */
package au.com.pelnovan.constants;

public class InformationText {

	public enum InfoText {

		ABOUT, DISCLAIMER, TERMS_OF_USAGE, PRIVACY_POLICY
	}

	public static String getColumnName(InfoText infoType) {
		String columnName = "";
		switch (infoType) {
		case ABOUT:
			columnName = DB.Params.ABOUT;
			break;
		case DISCLAIMER:
			columnName = DB.Params.DISCLAIMER;
			break;
		case PRIVACY_POLICY:
			columnName = DB.Params.PRIVACY_POLICY;
			break;
		case TERMS_OF_USAGE:
			columnName = DB.Params.TERMS_OF_USAGE;
			break;
		}
		return columnName;
	}

}
