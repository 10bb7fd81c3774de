/*
 * Supplies each table's column names and the names of its key columns. Each column-list method
 * builds a fresh ArrayList of literals in a fixed order on every call, so a caller may change its
 * copy freely. getPrimaryKeyName and getLocalPrimaryKeyName read two static maps that are filled
 * on first use from DB.Table and DB.Params constants. The first map holds columns such as
 * diaryserverid and the second local ones such as diaryid. A table absent from a map yields an
 * empty string.
 */
package au.com.pelnovan.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import au.com.pelnovan.constants.DB;

public class DBFields {

	/**
	 * Both maps stay null until the first call to their getter. That call builds the map once, and
	 * every later lookup reuses it.
	 */
	private static Map<String, String> primaryKey, localPrimaryKey;

	/**
	 * These literals, like those in the other lists, match DB.Params values: messagelocalid is
	 * DB.Params.MESSAGE_LOCAL_ID, for example. They are not tied to those constants, though, so a
	 * change to a Params value must be repeated here by hand.
	 */
	public static ArrayList<String> getMessageFields() {
		ArrayList<String> columns = new ArrayList<>();
		// messagelocalid, the messages key in the local map, comes first, ahead of messageid.
		columns.add("messagelocalid");
		columns.add("messageid");
		columns.add("tripid");
		columns.add("content");
		columns.add("filename");
		columns.add("adminname");
		columns.add("messagetime");
		columns.add("sender");
		columns.add("isfile");
		columns.add("filetype");
		columns.add("ischanged");
		columns.add("isread");
		columns.add("deliverystatus");
		columns.add("localreadstatus");
		columns.add("s3url");
		columns.add("s3thumburl");

		return columns;
	}

	public static ArrayList<String> getTripsFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("tripid");
		columns.add("tripname");
		columns.add("tripimage");
		columns.add("tripimagelocal");
		columns.add("tripimagedownloaded");
		columns.add("bookingnumber");
		columns.add("departuredate");
		columns.add("description");
		columns.add("updatedon");
		columns.add("syncstatus");
		columns.add("s3url");
		columns.add("s3thumburl");

		return columns;
	}

	public static ArrayList<String> getDocumentsFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("documentid");
		columns.add("tripid");
		columns.add("documentname");
		columns.add("localpath");
		columns.add("serverdocpath");
		columns.add("filename");
		columns.add("categoryname");
		columns.add("documentorder");
		columns.add("updatedon");
		columns.add("downloaded");
		columns.add("s3url");

		return columns;
	}

	/**
	 * The weather, weather JSON and city lists all share city_name and country_code. Only the JSON
	 * list adds city_country_flag and city_id.
	 */
	public static ArrayList<String> getWeatherFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("city_name");
		columns.add("country_code");
		columns.add("weather_desc");
		columns.add("temparature");
		columns.add("weather_icon");
		columns.add("weather_date");
		return columns;
	}

	public static ArrayList<String> getWeatherJsonFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("city_name");
		columns.add("weather_json");
		columns.add("country_code");
		columns.add("city_country_flag");
		columns.add("city_id");
		return columns;
	}

	public static ArrayList<String> getCityFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("city_name");
		columns.add("country_code");
		return columns;
	}

	/**
	 * Returns the column registered for tableName in the primary-key map, or an empty string if
	 * there is none. For example, DB.Table.DIARY gives diaryserverid, while DB.Table.MESSAGES
	 * gives an empty string because messages is only in the local map.
	 */
	public static String getPrimaryKeyName(String tableName) {
		String pKey = "";
		if (primaryKey == null) {
			accumulatePrimaryKeys();
		}

		// Checking containsKey first makes unknown names, including null, fall through to the
		// empty default instead of getting null from get.
		if (primaryKey.containsKey(tableName)) {
			pKey = primaryKey.get(tableName);
		}

		return pKey;
	}

	/**
	 * Works the same way over the local map. DB.Table.DIARY gives diaryid here against
	 * diaryserverid from getPrimaryKeyName, while trips give tripid from both.
	 */
	public static String getLocalPrimaryKeyName(String tableName) {
		String pKey = "";
		if (localPrimaryKey == null) {
			accumulateLocalPrimaryKeys();
		}

		if (localPrimaryKey.containsKey(tableName)) {
			pKey = localPrimaryKey.get(tableName);
		}

		return pKey;
	}

	/**
	 * Eleven tables get a local key. Messages and the bookmark table appear only here, not in the
	 * primary-key map.
	 */
	private static void accumulateLocalPrimaryKeys() {
		localPrimaryKey = new HashMap<>();
		localPrimaryKey.put(DB.Table.DIARY, DB.Params.DIARY_ID);
		localPrimaryKey.put(DB.Table.TRIPS, DB.Params.TRIP_ID);
		localPrimaryKey.put(DB.Table.GUIDES, DB.Params.GUIDE_ID);
		localPrimaryKey.put(DB.Table.VOUCHERS, DB.Params.VOUCHER_ID);
		localPrimaryKey.put(DB.Table.DOCUMENTS, DB.Params.DOCUMENT_ID);
		// Documents and mydocuments share documentid here but differ in the primary-key map, where
		// mydocuments uses documentserverid.
		localPrimaryKey.put(DB.Table.MY_DOCUMENTS, DB.Params.DOCUMENT_ID);
		localPrimaryKey.put(DB.Table.DIARY_FILES, DB.Params.FILE_ID);
		localPrimaryKey.put(DB.Table.MY_DOCUMENT_FILES, DB.Params.FILE_ID);
		localPrimaryKey.put(DB.Table.MESSAGES, DB.Params.MESSAGE_LOCAL_ID);
		localPrimaryKey.put(DB.Table.TRIP_CHECK_LIST, DB.Params.ITEM_ID);
		localPrimaryKey.put(DB.Table.BOOK_MARK, DB.Params.BOOKMARK_ID);
	}

	/**
	 * Ten tables get a key here, and the weather JSON table is the only one absent from the local
	 * map. Of the tables in both maps, only diary, mydocuments and the checklist have a different
	 * column in each.
	 */
	private static void accumulatePrimaryKeys() {
		primaryKey = new HashMap<String, String>();
		primaryKey.put(DB.Table.DIARY, DB.Params.DIARY_SERVER_ID);
		primaryKey.put(DB.Table.TRIPS, DB.Params.TRIP_ID);
		primaryKey.put(DB.Table.GUIDES, DB.Params.GUIDE_ID);
		primaryKey.put(DB.Table.VOUCHERS, DB.Params.VOUCHER_ID);
		primaryKey.put(DB.Table.DOCUMENTS, DB.Params.DOCUMENT_ID);
		primaryKey.put(DB.Table.MY_DOCUMENTS, DB.Params.DOCUMENT_SERVER_ID);
		primaryKey.put(DB.Table.MY_DOCUMENT_FILES, DB.Params.FILE_ID);
		primaryKey.put(DB.Table.TRIP_CHECK_LIST, DB.Params.ITEM_SERVER_ID);
		primaryKey.put(DB.Table.DIARY_FILES, DB.Params.FILE_ID);
		primaryKey.put(DB.Table.WEATHER_JSONDATA_TABLE, DB.Params.WEATHER_ID);
	}

	public static ArrayList<String> getGuideFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("guideid");
		columns.add("tripid");
		columns.add("guidename");
		columns.add("localdocpath");
		columns.add("serverdocpath");
		columns.add("filename");
		columns.add("categoryname");
		columns.add("documentorder");
		columns.add("updatedon");
		columns.add("downloaded");
		columns.add("s3url");

		return columns;
	}

	public static ArrayList<String> getDiaryFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("diaryid");
		columns.add("tripid");
		columns.add("diaryserverid");
		columns.add("title");
		columns.add("description");
		columns.add("diarydatetime");
		columns.add("createdon");
		columns.add("updatedon");
		columns.add("ischanged");
		columns.add("syncstatus");

		return columns;
	}

	public static ArrayList<String> getDiaryFilesFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("fileid");
		columns.add("fileserverid");
		columns.add("diaryid");
		columns.add("filename");
		columns.add("localfilepath");
		columns.add("height");
		columns.add("width");
		columns.add("serverfilepath");
		columns.add("ischanged");
		columns.add("syncstatus");
		columns.add("s3url");
		columns.add("s3thumburl");

		return columns;
	}

	public static ArrayList<String> getMyDocumentsFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("documentid");
		columns.add("documentserverid");
		columns.add("documentname");
		columns.add("createdon");
		columns.add("updatedon");
		columns.add("isclientdoc");
		columns.add("ischanged");
		columns.add("syncstatus");

		return columns;
	}

	/**
	 * Vouchers reuse the document-style columns under voucherid and add flight, event, start-time,
	 * timezone and notes columns. flightname and PNR also appear in getFlightColumns.
	 */
	public static ArrayList<String> getVouchersList() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("voucherid");
		columns.add("tripid");
		columns.add("documentname");
		columns.add("localpath");
		columns.add("serverdocpath");
		columns.add("filename");
		columns.add("categoryname");
		columns.add("flightname");
		columns.add("PNR");
		columns.add("flighturl");
		columns.add("dateofevent");
		columns.add("starttime");
		columns.add("activity");
		columns.add("documentorder");
		columns.add("updatedon");
		columns.add("downloaded");
		columns.add("s3url");
		columns.add("timezone");
		columns.add("notes");

		return columns;
	}

	public static ArrayList<String> getMyDocList() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("documentid");
		columns.add("documentname");
		columns.add("localpath");
		columns.add("serverdocpath");
		columns.add("categoryname");
		columns.add("categorytype");
		columns.add("updatedon");
		columns.add("downloaded");

		return columns;
	}

	/**
	 * Returns just the documentid and tripid pair.
	 */
	public static ArrayList<String> getDocumentTripFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("documentid");
		columns.add("tripid");

		return columns;
	}

	public static ArrayList<String> getNotificationFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("notificationid");
		columns.add("tripid");
		columns.add("documentid");
		columns.add("title");
		columns.add("content");
		columns.add("type");
		columns.add("readstatus");
		columns.add("localreadstatus");
		columns.add("localdeletestatus");
		columns.add("createdon");

		return columns;
	}

	/**
	 * Unlike the diary file list, this list carries isclientdoc and categorytype and has no height
	 * or width.
	 */
	public static ArrayList<String> getMyDocumentsFilesFileds() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("fileid");
		columns.add("fileserverid");
		columns.add("documentid");
		columns.add("filename");
		columns.add("localfilepath");
		columns.add("serverfilepath");
		columns.add("isclientdoc");
		columns.add("ischanged");
		columns.add("syncstatus");
		columns.add("categorytype");
		columns.add("s3url");
		columns.add("s3thumburl");

		return columns;
	}

	public static ArrayList<String> getWebCheckinFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("name");
		columns.add("url");
		columns.add("image");
		columns.add("s3url");
		return columns;
	}

	/**
	 * Returns a new copy of getWebCheckinFields' list, so both tables always get the same four
	 * columns, and editing that method changes both.
	 */
	public static ArrayList<String> getUsefulLinksFields() {
		return getWebCheckinFields();
	}

	public static ArrayList<String> getTripCheckListFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("itemid");
		columns.add("itemserverid");
		columns.add("tripid");
		columns.add("itemname");
		columns.add("checkstatus");
		columns.add("createdon");
		columns.add("updatedon");
		columns.add("ischanged");
		columns.add("syncstatus");
		columns.add("groupid");
		columns.add("groupname");

		return columns;
	}

	/**
	 * This list is keyed on documentid rather than voucherid, even though its other two columns
	 * also appear in the voucher list.
	 */
	public static ArrayList<String> getFlightColumns() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("documentid");
		columns.add("flightname");
		columns.add("PNR");
		return columns;
	}

	/**
	 * Besides the four edges and a latitude/longitude pair, the list carries server and local
	 * paths and the download columns totalsize, isdownloading and totaldownloaded.
	 */
	public static ArrayList<String> getMapFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("mapid");
		columns.add("mapname");
		columns.add("north");
		columns.add("east");
		columns.add("south");
		columns.add("west");
		columns.add("latitude");
		columns.add("longitude");
		columns.add("mapserverpath");
		columns.add("maplocalpath");
		columns.add("totalsize");
		columns.add("isdownloading");
		columns.add("totaldownloaded");
		columns.add("createdon");
		columns.add("updatedon");
		return columns;
	}

	public static ArrayList<String> getBookmarkFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("bookmarkid");
		columns.add("bookmarkserverid");
		columns.add("mappackage");
		columns.add("latitude");
		columns.add("longitude");
		columns.add("placename");
		columns.add("syncstatus");
		columns.add("ischanged");
		columns.add("updatedon");
		return columns;
	}

	public static ArrayList<String> getCurrencyItemFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("currencycode");
		columns.add("currencyname");
		columns.add("flagurl");
		columns.add("currencysymbol");
		columns.add("selected");

		return columns;
	}

	public static ArrayList<String> getCurrencyRateFields() {
		ArrayList<String> columns = new ArrayList<>();
		columns.add("currencycode");
		columns.add("rate");
		return columns;
	}

}
