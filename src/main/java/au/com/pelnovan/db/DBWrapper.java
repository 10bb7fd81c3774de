/*
 * Static data-access layer that maps rows of the app's local database tables to list-item objects
 * and writes server and user changes back. It works only through helpers inherited from
 * MyDBHelper: fetchTableData, rawQuery, insertTableData, updateTableData, deleteTableData and
 * getNewPrimaryKey. Readers loop a Cursor into objects, then filter and sort them in memory. User
 * edits set an ischanged marker (NEW, EDIT or DELETE) with syncstatus FALSE, the getPending
 * methods collect those rows for upload, and the set...Synced methods later set syncstatus to TRUE
 * and store server ids. init opens the database and records success in isInitiated, though several
 * readers also call openDataBase themselves; two static listeners hear about diary, document,
 * file, message and notification changes.
 */
package au.com.pelnovan.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import au.com.pelnovan.WeatherModel.WeatherJsonModel;
import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.constants.InformationText;
import au.com.pelnovan.interfaces.DataBaseOperationListener;
import au.com.pelnovan.interfaces.NotificationLocalListener;
import au.com.pelnovan.listitem.CurrencyItem;
import au.com.pelnovan.listitem.Diary;
import au.com.pelnovan.listitem.Document;
import au.com.pelnovan.listitem.DownloadItem;
import au.com.pelnovan.listitem.ExtendedDiaryItem;
import au.com.pelnovan.listitem.FileItem;
import au.com.pelnovan.listitem.Guide;
import au.com.pelnovan.listitem.ImageListItem;
import au.com.pelnovan.listitem.Message;
import au.com.pelnovan.listitem.Notification;
import au.com.pelnovan.listitem.Trip;
import au.com.pelnovan.listitem.TripCheckListItem;
import au.com.pelnovan.listitem.WebCheckinItem;
import au.com.pelnovan.utils.DateHelper;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.webservice.ApplicationApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; in the shown code the constructor is called only from init, to hand the
 * Context to MyDBHelper.
 */
public class DBWrapper extends MyDBHelper {

	/**
	 * Becomes true only after openAndCreateDataBase returns without throwing, and destroy clears
	 * it; no method in this class checks it before querying.
	 */
	private static boolean isInitiated = false;
	/**
	 * Single receiver for DIARY_SYNCED, MY_DOCUMENT_SYNCED, file-sync and MESSAGE_SENT events;
	 * registering again replaces the previous one, and each notifying method checks it for null
	 * first.
	 */
	private static DataBaseOperationListener listener;
	/**
	 * Flags are stored as the text "1" and "0" rather than booleans, so filters and updates must
	 * use these exact strings; for example, getPendingMessages matches ischanged against FALSE.
	 */
	public static final String TRUE = "1";
	public static final String FALSE = "0";
	/**
	 * Values of the ischanged column for rows created, edited or soft-deleted on the device;
	 * readers such as getDiaryList and getDiaryFiles skip rows whose ischanged equals DELETE,
	 * ignoring case.
	 */
	public static final String NEW = "new";
	public static final String EDIT = "edit";
	public static final String DELETE = "delete";
	/**
	 * Preference keys, not table names: getInformationText and storeInformationText use these four
	 * to keep the information texts in LocalPreferenceManager.
	 */
	public static final String ABOUT = "about";
	public static final String DISCLAIMER = "disclaimer";
	public static final String TERMS_OF_USAGE = "terms_of_usage";
	public static final String PRIVACY_POLICY = "privacy_policy";
	/**
	 * Told through notificationChanged only by insertNewNotification and deleteLocalNotification;
	 * read-status updates and soft deletes of notifications do not call it.
	 */
	private static NotificationLocalListener notificationLocalListener;

	public static boolean isInitiated() {
		return isInitiated;
	}

	public DBWrapper(Context context) {
		super(context);
	}

	/**
	 * The DBWrapper instance is discarded; constructing it passes the Context to MyDBHelper before
	 * the static openAndCreateDataBase runs. Any exception is printed and leaves isInitiated
	 * false, so isInitiated() tells whether setup worked.
	 */
	public static void init(Context context) {
		try {
			new DBWrapper(context);
			openAndCreateDataBase();
			isInitiated = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the database and then clears the flag, so isInitiated() reports false afterwards.
	 */
	public static void destroy() {
		closeDatabase();
		isInitiated = false;
	}

	public static void registerListener(DataBaseOperationListener listener) {
		DBWrapper.listener = listener;
	}

	public static void unregisterListener() {
		listener = null;
	}

	/**
	 * Empties ten tables holding trip, document, guide, voucher, diary, message, personal-document
	 * and notification data; webcheckin, usefullinks, tripchecklist, the currency tables and the
	 * weather cache keep their rows. An exception stops at the failing table, so tables later in
	 * the sequence are not emptied.
	 */
	public static void flushDatabase() {
		try {
			deleteTableData("trips_new");
			deleteTableData("documents");
			deleteTableData("guides");
			deleteTableData("vouchers");
			deleteTableData("diary");
			deleteTableData("diaryfiles");
			deleteTableData("messages");
			deleteTableData("mydocuments");
			deleteTableData("mydocumentfiles");
			deleteTableData("notification");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Convenience form that fills a fresh list.
	 */
	public static ArrayList<Message> getAllMessages(String tripId) {
		return getAllMessages(new ArrayList<Message>(), tripId);
	}

	/**
	 * Refills the given list in place (it is cleared first) from the messages table with no
	 * filter, then sorts it oldest first by message time. Errors are printed and the list is
	 * returned with whatever rows were read before the failure.
	 */
	public static ArrayList<Message> getAllMessages(
			ArrayList<Message> messagesList, String tripId) {
		try {
			try {
				if (messagesList.size() > 0) {
					messagesList.clear();
				}

				openDataBase();
				Cursor messageCursor = fetchTableData(
						"messages", null, null);
				if (messageCursor != null && messageCursor.moveToFirst()) {
					while (!messageCursor.isAfterLast()) {
						Message message = new Message();
						message.setMessageLocalId(messageCursor.getString(messageCursor.getColumnIndex("messagelocalid")));
						message.setMessageId(messageCursor.getString(messageCursor.getColumnIndex("messageid")));
						message.setTripId(messageCursor.getString(messageCursor.getColumnIndex("tripid")));
						message.setMessageContent(messageCursor.getString(messageCursor.getColumnIndex("content")));
						message.setMessageFileName(messageCursor.getString(messageCursor.getColumnIndex("filename")));
						message.setMessageAdminName(messageCursor.getString(messageCursor.getColumnIndex("adminname")));
						message.setMessageTime(messageCursor.getString(messageCursor.getColumnIndex("messagetime")));
						message.setMessageSender(messageCursor.getString(messageCursor.getColumnIndex("sender")));
						message.setMessageIsFile(messageCursor.getString(messageCursor.getColumnIndex("isfile")));
						message.setMessageFileType(messageCursor.getString(messageCursor.getColumnIndex("filetype")));
						message.setIsChanged(messageCursor.getString(messageCursor.getColumnIndex("ischanged")));
						message.setIsReadStatus(messageCursor.getString(messageCursor.getColumnIndex("isread")));
						message.setDeliveryStatus(messageCursor.getString(messageCursor.getColumnIndex("deliverystatus")));
						message.setS3Url(messageCursor.getString(messageCursor.getColumnIndex("s3url")));
						message.setS3ThumbUrl(messageCursor.getString(messageCursor.getColumnIndex("s3thumburl")));

						messagesList.add(message);
						messageCursor.moveToNext();
					}

					// The comparator returns 1 when lhs is later and -1 otherwise, so the order is
					// ascending by millis and the newest message ends up last.
					Collections.sort(messagesList, new Comparator<Message>() {

						@Override
						public int compare(Message lhs, Message rhs) {
							if (lhs.getMessageTime().getMillis() > rhs.getMessageTime().getMillis()) {
								return 1;
							} else {
								return -1;
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

			}
		} finally {

		}
		return messagesList;
	}

	/**
	 * Inserts the message without notifying the listener.
	 */
	public static void insertNewMessage(Message message) {
		insertNewMessage(message, false);

	}

	/**
	 * Values are collected in the same positional order as insertNewMessageTemporary, except that
	 * the local key is missing here and is added only after the duplicate check. A message whose
	 * server messageid already has a row is ignored silently, so repeated sync passes do not store
	 * it twice.
	 */
	public static void insertNewMessage(Message message, boolean sync) {
		try {
			ArrayList<Object> valuesList = new ArrayList<Object>();
			valuesList.add(message.getMessageId());
			valuesList.add(message.getTripId());
			valuesList.add(message.getMessageContent());
			valuesList.add(message.getMessageFileName());
			valuesList.add(message.getMessageAdminName());
			valuesList.add(message.getCompleteMessageTime());
			valuesList.add(message.getMessageSender());
			valuesList.add(message.getMessageIsFile());
			valuesList.add(message.getMessageFileType());
			valuesList.add(message.getIsChanged());
			valuesList.add(message.getIsReadStatus());
			valuesList.add(message.getDeliveryStatus());
			valuesList.add(message.getLocalReadStatus());
			valuesList.add(message.getS3Url());
			valuesList.add(message.getS3ThumbUrl());

			if (!checkWhetherRecordExists("messages",
					"messageid", message.getMessageId())) {
				// A new local key is generated only when the message has none. The local key is
				// inserted at index 0, ahead of the server message id.
				if (message.getMessageLocalId() == null) {
					valuesList.add(0, getNewPrimaryKey("messages"));
				} else {
					valuesList.add(0, message.getMessageLocalId());
				}

				insertTableData("messages",
						DBFields.getMessageFields(), valuesList);

				// Only fresh inserts requested with sync=true notify the listener, passing the
				// local key just placed at index 0 together with the server id.
				if (sync && listener != null) {
					listener.onFileSyncOperation(DBOperations.DBOperation.MESSAGE_SENT,
							valuesList.get(0).toString(), message.getMessageId());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Thin existence wrappers over checkWhetherRecordExists; each one names the table and the
	 * column that holds the id being looked up.
	 */
	public static boolean doesMessageExists(String messageId) {
		return checkWhetherRecordExists("messages",
				"messageid", messageId);
	}

	public static boolean doesTripExists(String tripId) {
		return checkWhetherRecordExists("trips_new",
				"tripid", tripId);
	}

	public static boolean doesDocumentExists(String documentId) {
		return checkWhetherRecordExists("documents",
				"documentid", documentId);
	}

	/**
	 * Inserts a trip row from the given fields plus an empty text, FALSE and two constant values
	 * at fixed positions; the positions must line up with DBFields.getTripsFields(). No duplicate
	 * check is made here; doesTripExists is the matching test before choosing this or updateTrip.
	 */
	public static void addNewTrip(String tripId, String tripName,
			String tripImage, String departureDate, String description,
			String updatedOn, String s3Url, String s3ThumbUrl) {
		try {
			ArrayList<Object> valuesList = new ArrayList<Object>();
			valuesList.add(tripId);
			valuesList.add(tripName);
			valuesList.add(tripImage);
			valuesList.add("");
			valuesList.add(FALSE);
			valuesList.add("1234567890");
			valuesList.add(departureDate);
			valuesList.add(description);
			valuesList.add(updatedOn);
			valuesList.add("1");
			valuesList.add(s3Url);
			valuesList.add(s3ThumbUrl);

			openDataBase();
			insertTableData("trips_new",
					DBFields.getTripsFields(), valuesList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a documents row with an empty local path. The downloaded value starts as "1" when
	 * the category equals the recommended city guides text (ignoring case) and as "0" otherwise,
	 * so guide-category rows are stored as already downloaded.
	 */
	public static void insertNewDocument(String documentId, String tripId,
			String documentName, String serverDocPath, String order,
			String categoryName, String fileName, String updatedOn, String s3Url) {
		try {
			ArrayList<Object> valuesList = new ArrayList<Object>();
			valuesList.add(documentId);
			valuesList.add(tripId);
			valuesList.add(documentName);
			valuesList.add("");
			valuesList.add(serverDocPath);
			valuesList.add(updatedOn);
			valuesList.add(categoryName);
			valuesList.add(fileName);
			valuesList.add(order);
			if (categoryName
					.equalsIgnoreCase("SmartTrips Recommended City Guides")) {
				valuesList.add("1");
			} else {
				valuesList.add("0");
			}
			valuesList.add(s3Url);
			openDataBase();
			insertTableData("documents",
					DBFields.getDocumentsFields(), valuesList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells whether an incoming server time is newer than the stored one. It looks up the row by
	 * the table's primary key name from DBFields, keeps the last matching updatedon, and returns
	 * true only when that stored time is strictly earlier than date. Example: a stored time one
	 * hour before the incoming one gives true. Equal times, a missing row, a null date or any
	 * exception give false.
	 */
	public static boolean isUpdated(String tableName, String id, String date) {
		final boolean updated = false;
		try {

			String id_field = DBFields.getPrimaryKeyName(tableName);
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put(id_field, id);

			// A missing row leaves updatedOn null, which skips the comparison and returns false.
			Cursor cursor = fetchTableData(tableName, null, whereArg);
			String updatedOn = null;
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					updatedOn = cursor.getString(cursor.getColumnIndex("updatedon"));

					cursor.moveToNext();
				}
			}

			if (updatedOn != null && date != null) {
				DateTime date1;
				// The zero date is replaced by the current UTC time on either side. An incoming
				// zero date therefore beats any older stored time, and a stored zero date compared
				// with a past incoming date gives false.
				if (updatedOn.equalsIgnoreCase("0000-00-00 00:00:00")) {
					date1 = new DateTime(DateTimeZone.UTC);
				} else {
					date1 = DateHelper.formatServerDate(updatedOn);
				}

				DateTime date2;
				if (date.equalsIgnoreCase("0000-00-00 00:00:00")) {
					date2 = new DateTime(DateTimeZone.UTC);
				} else {
					date2 = DateHelper.formatServerDate(date);
				}
				if (date1.getMillis() < date2.getMillis()) {
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return updated;
	}

	/**
	 * Overwrites the trip's descriptive fields and resets tripimagedownloaded to FALSE, so the
	 * image counts as not downloaded until updateTripImage stores a new local path.
	 */
	public static void updateTrip(String tripId, String tripName,
			String tripImage, String departureDate, String description,
			String updatedOn, String s3Url, String s3ThumbUrl) {
		try {
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("tripid", tripId);

			Map<String, String> updateNodes = new HashMap<String, String>();
			updateNodes.put("tripname", tripName);
			updateNodes.put("tripimage", tripImage);
			updateNodes.put("departuredate", departureDate);
			updateNodes.put("tripimagedownloaded",
					DBWrapper.FALSE);
			updateNodes.put("description", description);
			updateNodes.put("updatedon", updatedOn);
			updateNodes.put("s3url", s3Url);
			updateNodes.put("s3thumburl", s3ThumbUrl);
			updateTableData("trips_new", updateNodes, whereArg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes only the two S3 links of the trip and, unlike updateTrip, leaves the
	 * image-downloaded flag as it was.
	 */
	public static void updateS3paths(String tripId, String s3Url,
			String s3ThumbUrl) {
		try {
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("tripid", tripId);

			Map<String, String> updateNodes = new HashMap<String, String>();
			updateNodes.put("s3url", s3Url);
			updateNodes.put("s3thumburl", s3ThumbUrl);
			updateTableData("trips_new", updateNodes, whereArg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean doesGuideExists(String guideId) {
		return checkWhetherRecordExists("guides",
				"guideid", guideId);
	}

	public static boolean doesDiaryExists(String diaryServerId) {
		return checkWhetherRecordExists("diary",
				"diaryserverid", diaryServerId);
	}

	/**
	 * A trip is past once two days after its reference time lie before now in UTC. The reference
	 * is the latest voucher activity time from getLastVoucherDate or, with no vouchers, the
	 * departure date. Example: no vouchers and a departure three days ago give a cutoff one day
	 * ago, so the trip is past; a voucher activity tomorrow moves the cutoff three days ahead and
	 * keeps the trip out. Errors end the loop but the trips gathered so far are still sorted and
	 * returned.
	 */
	public static ArrayList<Trip> getPastTrips() {
		ArrayList<Trip> tripList = new ArrayList<Trip>();
		try {
			openDataBase();
			Cursor cursor = fetchTableData("trips_new", null, null);
			DateTime tripVoucherDate;
			DateTime departureDate;
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					boolean isTripPast = false;
					String tripId = cursor.getString(cursor.getColumnIndex("tripid"));
					// Each trip costs one voucher query here plus a read of all its documents and
					// vouchers in isTripSynced further down.
					tripVoucherDate = getLastVoucherDate(tripId);

					departureDate = DateHelper.formatDate(cursor.getString(cursor.getColumnIndex("departuredate")));
					DateTime nowDate = new DateTime(DateTimeZone.UTC);
					// check whether departure date is past +2 days

					if (tripVoucherDate == null) {
						DateTime twoDayAfterDepartureDay = departureDate
								.plusDays(2);
						if (twoDayAfterDepartureDay.isBefore(nowDate)) {
							// trip is past
							isTripPast = true;
						}
					} else {
						DateTime twoDayAfterDepartureDay = tripVoucherDate
								.plusDays(2);
						if (twoDayAfterDepartureDay.isBefore(nowDate)) {
							// trip is past
							isTripPast = true;
						}
					}

					Trip trip = new Trip();
					trip.setImagePath("");
					// Every trip built here is flagged past; the ones that fail the cutoff test
					// are simply not added below.
					trip.setIsPast(true);
					if (tripVoucherDate == null) {
						trip.setVoucherAvailable(false);
					} else {
						trip.setVoucherAvailable(true);
						trip.setLatestVoucherDate(tripVoucherDate);
					}
					trip.setDateTime(departureDate);
					trip.setTripId(tripId);
					trip.setTripName(cursor.getString(cursor.getColumnIndex("tripname")));
					trip.setTripImage(cursor.getString(cursor.getColumnIndex("tripimage")));
					trip.setTripImageLocal(cursor.getString(cursor.getColumnIndex("tripimagelocal")));
					trip.setImageDownloaded(cursor.getString(cursor.getColumnIndex("tripimagedownloaded")));
					boolean isTripSynced = isTripSynced(tripId);
					trip.setSynced(isTripSynced);
					trip.setS3ImageUrl(cursor.getString(cursor
							.getColumnIndex("s3url")));
					if (isTripPast) {
						tripList.add(trip);
					}

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Newest departure first: the comparator returns 1 when lhs departs before rhs, and 0 for
		// equal times.
		Collections.sort(tripList, new Comparator<Trip>() {

			@Override
			public int compare(Trip lhs, Trip rhs) {
				DateTime leftDateTime = lhs.getDateTime();
				DateTime rightDateTime = rhs.getDateTime();
				if (leftDateTime.equals(rightDateTime)) {
					return 0;
				} else if (leftDateTime.isBefore(rightDateTime)) {
					return 1;
				}
				return -1;
			}
		});
		return tripList;
	}

	/**
	 * Uses the same reference-time computation as getPastTrips, but inclusion depends only on
	 * Trip.getArchiveDays(): a trip is kept when that text parses to more than 364. For example,
	 * "365" is kept, while "364", null or an empty value is dropped. A non-numeric value makes
	 * parseInt throw, which ends the loop and returns the trips gathered so far, sorted newest
	 * departure first.
	 */
	public static ArrayList<Trip> getLastYearTrips() {
		ArrayList<Trip> tripList = new ArrayList<Trip>();
		try {
			openDataBase();
			Cursor cursor = fetchTableData("trips_new", null, null);
			DateTime tripVoucherDate;
			DateTime departureDate;
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					boolean isTripPast = false;
					String tripId = cursor.getString(cursor.getColumnIndex("tripid"));
					tripVoucherDate = getLastVoucherDate(tripId);

					departureDate = DateHelper.formatDate(cursor.getString(cursor.getColumnIndex("departuredate")));

					DateTime nowDate = new DateTime(DateTimeZone.UTC);
					// check whether departure date is past +2 days

					if (tripVoucherDate == null) {
						DateTime twoDayAfterDepartureDay = departureDate
								.plusDays(2);
						if (twoDayAfterDepartureDay.isBefore(nowDate)) {
							// trip is past
							isTripPast = true;
						}
					} else {
						DateTime twoDayAfterDepartureDay = tripVoucherDate
								.plusDays(2);
						if (twoDayAfterDepartureDay.isBefore(nowDate)) {
							// trip is past
							isTripPast = true;
						}
					}

					Trip trip = new Trip();
					trip.setImagePath("");
					trip.setIsPast(true);
					if (tripVoucherDate == null) {
						trip.setVoucherAvailable(false);
					} else {
						trip.setVoucherAvailable(true);
						trip.setLatestVoucherDate(tripVoucherDate);
					}
					trip.setDateTime(departureDate);
					trip.setTripId(tripId);
					trip.setTripName(cursor.getString(cursor.getColumnIndex("tripname")));
					trip.setTripImage(cursor.getString(cursor.getColumnIndex("tripimage")));
					trip.setTripImageLocal(cursor.getString(cursor.getColumnIndex("tripimagelocal")));
					trip.setImageDownloaded(cursor.getString(cursor.getColumnIndex("tripimagedownloaded")));
					trip.setSynced(isTripSynced(tripId));
					trip.setS3ImageUrl(cursor.getString(cursor
							.getColumnIndex("s3url")));
					trip.setArchiveDays();
					String archiveDays = trip.getArchiveDays();
					boolean value = false;
					if (archiveDays != null && !archiveDays.isEmpty()
							&& Integer.parseInt(trip.getArchiveDays()) > 364) {
						value = true;
					}
					if (value) {
						tripList.add(trip);
					}

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(tripList, new Comparator<Trip>() {

			@Override
			public int compare(Trip lhs, Trip rhs) {
				DateTime leftDateTime = lhs.getDateTime();
				DateTime rightDateTime = rhs.getDateTime();
				if (leftDateTime.equals(rightDateTime)) {
					return 0;
				} else if (leftDateTime.isBefore(rightDateTime)) {
					return 1;
				}
				return -1;
			}
		});
		return tripList;
	}

	/**
	 * Returns null when no row has the id, and the last row when several do. No voucher lookup is
	 * made: the latest-voucher time is simply set to the departure date and isPast is always true,
	 * and the description is not read.
	 */
	public static Trip getTrip(String tripId) {
		Trip trip = null;
		DateTime tripVoucherDate;
		DateTime departureDate;

		try {
			openDataBase();
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("tripid", tripId);
			Cursor cursor = fetchTableData("trips_new", null, whereArg);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					departureDate = DateHelper.formatDate(cursor.getString(cursor.getColumnIndex("departuredate")));
					trip = new Trip();
					trip.setImagePath("");
					tripVoucherDate = departureDate;
					trip.setLatestVoucherDate(tripVoucherDate);
					trip.setDateTime(departureDate);
					trip.setIsPast(true);
					trip.setTripId(tripId);
					trip.setTripImageLocal(cursor.getString(cursor.getColumnIndex("tripimagelocal")));
					trip.setImageDownloaded(cursor.getString(cursor.getColumnIndex("tripimagedownloaded")));
					trip.setTripName(cursor.getString(cursor.getColumnIndex("tripname")));
					trip.setTripImage(cursor.getString(cursor.getColumnIndex("tripimage")));
					trip.setSynced(isTripSynced(tripId));
					trip.setS3ImageUrl(cursor.getString(cursor.getColumnIndex("s3url")));

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return trip;
	}

	/**
	 * True when Document.isDownloaded() holds for every document and voucher of the trip; a trip
	 * with none counts as synced. Each call reads both tables through getDocumentList.
	 */
	public static boolean isTripSynced(String tripId) {
		ArrayList<Document> documents = getDocumentList(tripId);
		boolean isTripSynced = true;
		for (Document document : documents) {
			if (isTripSynced) {
				if (!document.isDownloaded()) {
					isTripSynced = false;
				}
			}
		}
		return isTripSynced;
	}

	/**
	 * Upcoming trips are exactly those that fail the past test of getPastTrips, so the two lists
	 * never share a trip. They carry the description and isPast false, and are sorted ascending by
	 * Trip.getDuration().
	 */
	public static ArrayList<Trip> getUpcomingTrips() {
		ArrayList<Trip> tripList = new ArrayList<Trip>();
		try {
			openDataBase();
			Cursor cursor = fetchTableData("trips_new", null, null);
			DateTime tripVoucherDate;
			DateTime departureDate;
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					boolean isTripPast = false;
					String tripId = cursor.getString(cursor.getColumnIndex("tripid"));
					tripVoucherDate = getLastVoucherDate(tripId);

					departureDate = DateHelper.formatDate(cursor.getString(cursor.getColumnIndex("departuredate")));
					DateTime nowDate = new DateTime(DateTimeZone.UTC);
					// check whether departure date is past +2 days

					if (tripVoucherDate == null) {
						DateTime twoDayAfterDepartureDay = departureDate
								.plusDays(2);
						if (twoDayAfterDepartureDay.isBefore(nowDate)) {
							// trip is past
							isTripPast = true;
						}
					} else {
						DateTime twoDayAfterDepartureDay = tripVoucherDate
								.plusDays(2);
						if (twoDayAfterDepartureDay.isBefore(nowDate)) {
							// trip is past
							isTripPast = true;
						}
					}

					if (!isTripPast) {
						Trip trip = new Trip();

						if (tripVoucherDate == null) {
							trip.setVoucherAvailable(false);
						} else {
							trip.setVoucherAvailable(true);
							trip.setLatestVoucherDate(tripVoucherDate);
						}
						trip.setImagePath("");
						trip.setDateTime(departureDate);
						trip.setIsPast(false);
						trip.setTripId(tripId);
						trip.setTripName(cursor.getString(cursor.getColumnIndex("tripname")));
						trip.setDescription(cursor.getString(cursor.getColumnIndex("description")));
						trip.setTripImage(cursor.getString(cursor.getColumnIndex("tripimage")));
						trip.setTripImageLocal(cursor.getString(cursor.getColumnIndex("tripimagelocal")));
						trip.setImageDownloaded(cursor.getString(cursor.getColumnIndex("tripimagedownloaded")));
						boolean isTripSynced = isTripSynced(tripId);
						trip.setSynced(isTripSynced);
						trip.setS3ImageUrl(cursor.getString(cursor
								.getColumnIndex("s3url")));
						tripList.add(trip);
					}

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(tripList, new Comparator<Trip>() {

			@Override
			public int compare(Trip lhs, Trip rhs) {
				if (lhs.getDuration() > rhs.getDuration()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
		return tripList;
	}

	/**
	 * Returns the latest activity time among the trip's vouchers, or null when there are none.
	 * Example: activities at 09:00 and 14:00 on the same day yield the 14:00 value. Exceptions
	 * from getVoucherList propagate to the caller.
	 */
	private static DateTime getLastVoucherDate(String tripId) throws Exception {
		ArrayList<Document> vouchers = getVoucherList(tripId);
		DateTime lastVoucherDate = null;
		for (Document document : vouchers) {
			DateTime activityDateTime = document.getActivityDateTime();
			if (lastVoucherDate == null) {
				lastVoucherDate = activityDateTime;
			} else if (activityDateTime.getMillis() > lastVoucherDate
					.getMillis()) {
				lastVoucherDate = activityDateTime;
			}
		}
		return lastVoucherDate;
	}

	/**
	 * Shorthand that fills a new list with all documents and vouchers of the trip.
	 */
	public static ArrayList<Document> getDocumentList(String tripId) {
		return getDocumentList(new ArrayList<Document>(), tripId);
	}

	public static ArrayList<Document> getDocumentList(
			ArrayList<Document> documentList, String tripId) {
		return getDocumentList(documentList, tripId, false);
	}

	/**
	 * Reads the trip's rows from the documents table and then from vouchers, marks documents
	 * important "1" and vouchers "0", and returns the documents ordered by documentorder followed
	 * by the vouchers ordered by activity time, both ascending. The caller's list is cleared and
	 * refilled only after both reads, so after an exception it still gets the rows read before the
	 * failure.
	 */
	public static ArrayList<Document> getDocumentList(
			ArrayList<Document> documentList, String tripId,
			boolean downloadedOnly) {
		ArrayList<Document> temp_documentList = new ArrayList<Document>();
		try {
			openDataBase();
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("tripid", tripId);
			// The downloaded filter goes into the same map that is later reused for the vouchers
			// query, so it applies to both tables.
			if (downloadedOnly) {
				whereArg.put("downloaded", TRUE);
			}
			Cursor documentCursor = fetchTableData("documents", null, whereArg);

			if (documentCursor != null && documentCursor.moveToFirst()) {
				while (!documentCursor.isAfterLast()) {
					Document document = new Document();
					document.setDocumentId(documentCursor.getString(documentCursor.getColumnIndex("documentid")));
					document.setDocumentName(documentCursor.getString(documentCursor.getColumnIndex("documentname")));
					document.setDocumentPath(documentCursor.getString(documentCursor.getColumnIndex("localpath")));
					document.setDocumentServerPath(documentCursor.getString(documentCursor.getColumnIndex("serverdocpath")));
					document.setCategoryName(documentCursor.getString(documentCursor.getColumnIndex("categoryname")));
					document.setOrder(documentCursor.getString(documentCursor.getColumnIndex("documentorder")));
					document.setDateTime(documentCursor.getString(documentCursor.getColumnIndex("updatedon")));
					document.setDownloaded(documentCursor.getString(documentCursor.getColumnIndex("downloaded")));
					document.setFileName(documentCursor.getString(documentCursor.getColumnIndex("filename")));
					document.setTableName("documents");
					document.setImportant("1");
					document.setS3DocumentUrl(documentCursor.getString(documentCursor
							.getColumnIndex("s3url")));
					temp_documentList.add(document);
					documentCursor.moveToNext();
				}
			}
			// The document cursor is closed before the voucher query starts.
			documentCursor.close();
			Cursor voucherCursor = fetchTableData("vouchers", null, whereArg);

			if (voucherCursor != null && voucherCursor.moveToFirst()) {
				while (!voucherCursor.isAfterLast()) {
					Document document = new Document();
					document.setDocumentId(voucherCursor.getString(voucherCursor.getColumnIndex("voucherid")));
					document.setDocumentName(voucherCursor.getString(voucherCursor.getColumnIndex("documentname")));
					document.setDocumentPath(voucherCursor.getString(voucherCursor.getColumnIndex("localpath")));
					document.setDocumentServerPath(voucherCursor.getString(voucherCursor.getColumnIndex("serverdocpath")));
					document.setCategoryName(voucherCursor.getString(voucherCursor.getColumnIndex("categoryname")));
					document.setFlightName(voucherCursor.getString(voucherCursor.getColumnIndex("flightname")));
					document.setPnr(voucherCursor.getString(voucherCursor.getColumnIndex("PNR")));
					document.setFlightUrl(voucherCursor.getString(voucherCursor.getColumnIndex("flighturl")));
					document.setDateOfEvent(voucherCursor.getString(voucherCursor.getColumnIndex("dateofevent")));
					document.setStartTime(voucherCursor.getString(voucherCursor.getColumnIndex("starttime")));
					document.setActivity(voucherCursor.getString(voucherCursor.getColumnIndex("activity")));
					document.setOrder(voucherCursor.getString(voucherCursor.getColumnIndex("documentorder")));
					document.setDateTime(voucherCursor.getString(voucherCursor.getColumnIndex("updatedon")));
					document.setDownloaded(voucherCursor.getString(voucherCursor.getColumnIndex("downloaded")));
					document.setFileName(voucherCursor.getString(voucherCursor.getColumnIndex("filename")));
					document.setTimeZone(voucherCursor.getString(voucherCursor.getColumnIndex("timezone")));
					document.setNotes(voucherCursor.getString(voucherCursor.getColumnIndex("notes")));
					document.setTableName("vouchers");
					document.setImportant("0");
					document.setS3DocumentUrl(voucherCursor.getString(voucherCursor
							.getColumnIndex("s3url")));
					temp_documentList.add(document);
					voucherCursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The split uses Document.isImportant(), fed by the "1" and "0" values set above, so
		// documents and vouchers end up in separate groups.
		ArrayList<Document> important = new ArrayList<Document>();
		ArrayList<Document> normal = new ArrayList<Document>();
		for (Document document : temp_documentList) {
			if (document.isImportant()) {
				important.add(document);
			} else {
				normal.add(document);
			}
		}
		Collections.sort(important, new Comparator<Document>() {

			@Override
			public int compare(Document lhs, Document rhs) {
				if (lhs.getOrder() > rhs.getOrder()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
		// Prints each voucher's start time and category to standard output before and again after
		// sorting; the printing does not change the result.
		for (int i = 0; i < normal.size(); i++) {
			System.out.println("DBWrapper.getDocumentList"
					+ normal.get(i).getStartTime() + " and "
					+ normal.get(i).getCategoryName());
		}

		// Vouchers are ordered by getActivityDateTime() ascending, so the earliest itinerary item
		// comes first.
		Collections.sort(normal, new Comparator<Document>() {

			@Override
			public int compare(Document lhs, Document rhs) {
				if (lhs.getActivityDateTime().getMillis() > rhs
						.getActivityDateTime().getMillis()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
		for (int i = 0; i < normal.size(); i++) {
			System.out.println("DBWrapper.getDocumentList>>"
					+ normal.get(i).getStartTime() + " and "
					+ normal.get(i).getCategoryName());
		}

		// Clearing happens only here, after both reads, so the caller's list keeps its old
		// contents while the queries run.
		if (documentList.size() > 0) {
			documentList.clear();
		}

		documentList.addAll(important);
		documentList.addAll(normal);
		return documentList;
	}

	/**
	 * Reads only the documents table, unsorted and without opening the database, and lets
	 * exceptions reach the caller; checkForDeletedDocuments compares this list with the server's
	 * ids.
	 */
	public static ArrayList<Document> getImportantDocuments(String tripId)
			throws Exception {
		ArrayList<Document> temp_documentList = new ArrayList<Document>();
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("tripid", tripId);
		Cursor documentCursor = fetchTableData("documents", null, whereArg);
		if (documentCursor != null && documentCursor.moveToFirst()) {
			while (!documentCursor.isAfterLast()) {
				Document document = new Document();
				document.setDocumentId(documentCursor.getString(documentCursor.getColumnIndex("documentid")));
				document.setDocumentName(documentCursor.getString(documentCursor.getColumnIndex("documentname")));
				document.setDocumentPath(documentCursor.getString(documentCursor.getColumnIndex("localpath")));
				document.setDocumentServerPath(documentCursor.getString(documentCursor.getColumnIndex("serverdocpath")));
				document.setCategoryName(documentCursor.getString(documentCursor.getColumnIndex("categoryname")));
				document.setOrder(documentCursor.getString(documentCursor.getColumnIndex("documentorder")));
				document.setDateTime(documentCursor.getString(documentCursor.getColumnIndex("updatedon")));
				document.setDownloaded(documentCursor.getString(documentCursor.getColumnIndex("downloaded")));
				document.setFileName(documentCursor.getString(documentCursor.getColumnIndex("filename")));
				document.setTableName("documents");
				document.setImportant("1");
				document.setS3DocumentUrl(documentCursor.getString(documentCursor
						.getColumnIndex("s3url")));
				temp_documentList.add(document);
				documentCursor.moveToNext();
			}
		}
		documentCursor.close();
		return temp_documentList;
	}

	/**
	 * Reads the trip's vouchers as Document objects in cursor order and lets exceptions reach the
	 * caller. getLastVoucherDate and checkForDeletedVouchers build on this list.
	 */
	public static ArrayList<Document> getVoucherList(String tripId)
			throws Exception {
		ArrayList<Document> temp_documentList = new ArrayList<Document>();
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("tripid", tripId);
		Cursor voucherCursor = fetchTableData("vouchers", null, whereArg);
		if (voucherCursor != null && voucherCursor.moveToFirst()) {
			while (!voucherCursor.isAfterLast()) {
				Document document = new Document();
				document.setDocumentId(voucherCursor.getString(voucherCursor
						.getColumnIndex("voucherid")));
				document.setDocumentName(voucherCursor.getString(voucherCursor.getColumnIndex("documentname")));
				document.setDocumentPath(voucherCursor.getString(voucherCursor.getColumnIndex("localpath")));
				document.setDocumentServerPath(voucherCursor.getString(voucherCursor.getColumnIndex("serverdocpath")));
				document.setCategoryName(voucherCursor.getString(voucherCursor.getColumnIndex("categoryname")));
				document.setFlightName(voucherCursor.getString(voucherCursor.getColumnIndex("flightname")));
				document.setPnr(voucherCursor.getString(voucherCursor.getColumnIndex("PNR")));
				document.setFlightUrl(voucherCursor.getString(voucherCursor.getColumnIndex("flighturl")));
				document.setDateOfEvent(voucherCursor.getString(voucherCursor.getColumnIndex("dateofevent")));
				document.setStartTime(voucherCursor.getString(voucherCursor.getColumnIndex("starttime")));
				document.setActivity(voucherCursor.getString(voucherCursor.getColumnIndex("activity")));
				document.setOrder(voucherCursor.getString(voucherCursor.getColumnIndex("documentorder")));
				document.setDateTime(voucherCursor.getString(voucherCursor.getColumnIndex("updatedon")));
				document.setDownloaded(voucherCursor.getString(voucherCursor.getColumnIndex("downloaded")));
				document.setFileName(voucherCursor.getString(voucherCursor.getColumnIndex("filename")));
				document.setTimeZone(voucherCursor.getString(voucherCursor.getColumnIndex("timezone")));
				document.setNotes(voucherCursor.getString(voucherCursor.getColumnIndex("notes")));
				document.setTableName("vouchers");
				document.setImportant("0");
				document.setS3DocumentUrl(voucherCursor.getString(voucherCursor
						.getColumnIndex("s3url")));
				temp_documentList.add(document);
				voucherCursor.moveToNext();
			}
		}
		return temp_documentList;
	}

	public static ArrayList<Document> getMyDocsList() {
		ArrayList<Document> documentList = new ArrayList<Document>();
		return documentList;
	}

	/**
	 * Passing null makes the three-argument form create the list, so the returned value must be
	 * used.
	 */
	public static ArrayList<Guide> getGuideDocumentList(String tripId) {
		return getGuideDocumentList(null, tripId);
	}

	public static ArrayList<Guide> getGuideDocumentList(
			ArrayList<Guide> documentList, String tripId) {
		return getGuideDocumentList(documentList, tripId, false);
	}

	/**
	 * Creates the list when null and otherwise clears it, then fills it with the trip's guides and
	 * sorts them by documentorder ascending. When downloadedOnly is true, only downloaded guides
	 * are read. Because the result may be a new list, callers that pass null must use the return
	 * value.
	 */
	public static ArrayList<Guide> getGuideDocumentList(
			ArrayList<Guide> documentList, String tripId,
			boolean downloadedOnly) {
		try {
			openDataBase();
			if (documentList == null) {
				documentList = new ArrayList<Guide>();
			}
			if (documentList.size() > 0) {
				documentList.clear();
			}
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("tripid", tripId);
			if (downloadedOnly) {
				whereArg.put("downloaded", TRUE);
			}
			Cursor documentCursor = fetchTableData("guides", null, whereArg);

			if (documentCursor != null && documentCursor.moveToFirst()) {
				while (!documentCursor.isAfterLast()) {
					Guide document = new Guide();
					document.setGuideId(documentCursor.getString(documentCursor.getColumnIndex("guideid")));
					document.setGuideName(documentCursor.getString(documentCursor.getColumnIndex("guidename")));
					document.setDocumentPath(documentCursor.getString(documentCursor.getColumnIndex("localdocpath")));
					document.setDocumentServerPath(documentCursor.getString(documentCursor.getColumnIndex("serverdocpath")));
					document.setCategoryName(documentCursor.getString(documentCursor.getColumnIndex("categoryname")));
					document.setOrder(documentCursor.getString(documentCursor.getColumnIndex("documentorder")));
					document.setDateTime(documentCursor.getString(documentCursor.getColumnIndex("updatedon")));
					document.setDownloaded(documentCursor.getString(documentCursor.getColumnIndex("downloaded")));
					document.setFileName(documentCursor.getString(documentCursor.getColumnIndex("filename")));
					document.setS3GuideUrl(documentCursor.getString(documentCursor
							.getColumnIndex("s3url")));
					documentList.add(document);
					documentCursor.moveToNext();
				}
			}

			Collections.sort(documentList, new Comparator<Guide>() {

				@Override
				public int compare(Guide lhs, Guide rhs) {
					if (lhs.getOrder() > rhs.getOrder()) {
						return 1;
					} else {
						return -1;
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return documentList;
	}

	/**
	 * Returns a new list filled by the two-argument form.
	 */
	public static ArrayList<Diary> getDiaryList(String tripId) {
		ArrayList<Diary> diaryList = new ArrayList<Diary>();
		getDiaryList(diaryList, tripId);
		return diaryList;
	}

	/**
	 * Clears and refills the list with the trip's diaries, skipping rows whose ischanged is
	 * DELETE, then sorts them newest diary date first: the comparator returns 1 when lhs is
	 * earlier.
	 */
	public static void getDiaryList(ArrayList<Diary> diaryList, String tripId) {
		try {
			if (diaryList.size() > 0) {
				diaryList.clear();
			}
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("tripid", tripId);
			Cursor diaryCursor = fetchTableData("diary", null, whereArg);
			if (diaryCursor != null && diaryCursor.moveToFirst()) {
				while (!diaryCursor.isAfterLast()) {
					Diary diary = new Diary();
					diary.setDiaryId(diaryCursor.getString(diaryCursor.getColumnIndex("diaryid")));
					diary.setDiaryServerId(diaryCursor.getString(diaryCursor.getColumnIndex("diaryserverid")));
					diary.setTitle(diaryCursor.getString(diaryCursor.getColumnIndex("title")));
					diary.setDescription(diaryCursor.getString(diaryCursor.getColumnIndex("description")));
					diary.setDiaryDateTime(diaryCursor.getString(diaryCursor.getColumnIndex("diarydatetime")));
					diary.setSynced(diaryCursor.getString(diaryCursor.getColumnIndex("syncstatus")));
					diary.setUpdatedOn(diaryCursor.getString(diaryCursor.getColumnIndex("updatedon")));
					diary.setCreatedOn(diaryCursor.getString(diaryCursor.getColumnIndex("createdon")));
					String isChanged = diaryCursor.getString(diaryCursor.getColumnIndex("ischanged"));
					if (!isChanged.equalsIgnoreCase(DBWrapper.DELETE)) {
						diaryList.add(diary);
					}
					diaryCursor.moveToNext();
				}
				Collections.sort(diaryList, new Comparator<Diary>() {

					@Override
					public int compare(Diary lhs, Diary rhs) {
						DateTime leftDateTime = lhs.getDiaryDateTimeObject();
						DateTime rightDateTime = rhs.getDiaryDateTimeObject();

						if (leftDateTime.getMillis() < rightDateTime.getMillis()) {
							return 1;
						} else {
							return -1;
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Insert form for rows coming from the server: ischanged FALSE and syncstatus TRUE, so
	 * getPendingDiaries does not return the row.
	 */
	public static String insertNewDiary(String tripId, String serverId,
			String title, String content, String dateTime, String updatedOn,
			String createdOn) {
		return insertNewDiary(tripId, serverId, title, content, dateTime,
				updatedOn, createdOn, FALSE, TRUE);
	}

	/**
	 * Generates a new local diaryid, inserts the row in the positions of DBFields.getDiaryFields()
	 * and fires DIARY_SYNCED. Returns that local id, or "" when getNewPrimaryKey fails. The id is
	 * assigned before the insert, so a failing insert still returns it.
	 */
	public static String insertNewDiary(String tripId, String serverId,
			String title, String content, String dateTime, String updatedOn,
			String createdOn, String isChanged, String syncStatus) {
		String diaryId = "";
		try {
			try {
				diaryId = getNewPrimaryKey("diary");
				ArrayList<Object> valuesList = new ArrayList<Object>();
				valuesList.add(diaryId);
				valuesList.add(tripId);
				valuesList.add(serverId);
				valuesList.add(title);
				valuesList.add(content);
				valuesList.add(dateTime);
				valuesList.add(updatedOn);
				valuesList.add(createdOn);
				valuesList.add(isChanged);
				valuesList.add(syncStatus);
				insertTableData("diary", DBFields.getDiaryFields(),
						valuesList);
				if (listener != null) {
					listener.onDBOperationCompletion(DBOperations.DBOperation.DIARY_SYNCED);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {

			}
		} finally {
		}
		return diaryId;
	}

	/**
	 * Takes the row that the SQL ORDER BY messageid DESC puts first and fills only six fields.
	 * With an empty table moveToFirst returns false, and the getString calls that follow throw.
	 */
	public static Message getLastMessage() {
		Cursor cursor = rawQuery("SELECT * FROM messages ORDER BY messageid DESC LIMIT 1");
		Message message = new Message();
		cursor.moveToFirst();
		message.setMessageId(cursor.getString(cursor.getColumnIndex("messageid")));
		message.setTripId(cursor.getString(cursor.getColumnIndex("tripid")));
		message.setMessageTime(cursor.getString(cursor.getColumnIndex("messagetime")));
		message.setMessageSender(cursor.getString(cursor.getColumnIndex("sender")));
		message.setMessageContent(cursor.getString(cursor.getColumnIndex("content")));
		message.setIsChanged(cursor.getString(cursor.getColumnIndex("ischanged")));
		return message;

	}

	/**
	 * Diary created on the device: blank server id, both timestamps set to now, ischanged NEW and
	 * syncstatus FALSE, so getPendingDiaries returns it for upload.
	 */
	public static String saveDiaryDocument(String tripId, String title,
			String description, String dateTime) {
		return insertNewDiary(tripId, "", title, description, dateTime,
				DateHelper.getCurrentTime(), DateHelper.getCurrentTime(), NEW,
				FALSE);
	}

	/**
	 * Returns an empty Diary rather than null when the id is unknown; only id, title, description
	 * and diary date are filled.
	 */
	public static Diary getDiaryContent(String diaryId) {
		Diary diary = new Diary();

		try {
			try {
				Map<String, String> whereArg = new HashMap<String, String>();
				whereArg.put("diaryid", diaryId);
				Cursor diaryCursor = fetchTableData("diary", null, whereArg);
				if (diaryCursor != null && diaryCursor.moveToFirst()) {
					while (!diaryCursor.isAfterLast()) {
						diary.setDiaryId(diaryCursor.getString(diaryCursor.getColumnIndex("diaryid")));
						diary.setTitle(diaryCursor.getString(diaryCursor.getColumnIndex("title")));
						diary.setDescription(diaryCursor.getString(diaryCursor.getColumnIndex("description")));
						diary.setDiaryDateTime(diaryCursor.getString(diaryCursor.getColumnIndex("diarydatetime")));
						diaryCursor.moveToNext();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
			}
		} finally {
		}
		return diary;
	}

	/**
	 * Personal document created on the device: marked NEW, unsynced and not a client document, so
	 * getPendingDocuments includes it.
	 */
	public static String saveMyDocument(String title) {
		return saveMyDocument(title, "", DateHelper.getCurrentTime(),
				DateHelper.getCurrentTime(), NEW, FALSE, FALSE);
	}

	/**
	 * Inserts a mydocuments row under a fresh local key and returns that key, or "" if key
	 * generation fails. isClientDoc is placed before isChanged and syncStatus in the values,
	 * unlike the parameter order, because the values are positional.
	 */
	public static String saveMyDocument(String title, String serverId,
			String createdOn, String updatedOn, String isChanged,
			String syncStatus, String isClientDoc) {
		String documentId = "";
		try {
			documentId = getNewPrimaryKey("mydocuments");
			ArrayList<Object> valuesList = new ArrayList<Object>();
			valuesList.add(documentId);
			valuesList.add(serverId);
			valuesList.add(title);
			valuesList.add(createdOn);
			valuesList.add(updatedOn);
			valuesList.add(isClientDoc);
			valuesList.add(isChanged);
			valuesList.add(syncStatus);
			insertTableData("mydocuments",
					DBFields.getMyDocumentsFields(), valuesList);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return documentId;
	}

	/**
	 * Renaming marks the document EDIT and unsynced with updatedon set to now, so
	 * getPendingDocuments will return it.
	 */
	public static void editMyDocument(String documentId, String title) {
		try {
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("documentid", documentId);
			Map<String, String> updateValue = new HashMap<String, String>();
			updateValue.put("documentname", title);
			updateValue.put("ischanged", EDIT);
			updateValue.put("syncstatus", FALSE);
			updateValue.put("updatedon", DateHelper.getCurrentTime());
			updateTableData("mydocuments", updateValue, whereArg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<Diary> getMyDocumentList() {
		ArrayList<Diary> diaryList = new ArrayList<Diary>();
		getMyDocumentList(diaryList);
		return diaryList;
	}

	/**
	 * Reuses Diary objects to carry mydocuments rows, mapping documentid to diaryId and
	 * documentname to title. Rows marked DELETE are skipped, and the rest are sorted by title with
	 * String.compareTo, which is case-sensitive, so "Zoo" sorts before "apple".
	 */
	public static void getMyDocumentList(ArrayList<Diary> diaryList) {
		try {
			if (diaryList.size() > 0) {
				diaryList.clear();
			}
			Cursor diaryCursor = fetchTableData("mydocuments",
					null, null);
			if (diaryCursor != null && diaryCursor.moveToFirst()) {
				while (!diaryCursor.isAfterLast()) {
					Diary diary = new Diary();
					diary.setDiaryId(diaryCursor.getString(diaryCursor.getColumnIndex("documentid")));
					diary.setDiaryServerId(diaryCursor.getString(diaryCursor.getColumnIndex("documentserverid")));
					diary.setTitle(diaryCursor.getString(diaryCursor.getColumnIndex("documentname")));
					diary.setSynced(diaryCursor.getString(diaryCursor.getColumnIndex("syncstatus")));
					diary.setUpdatedOn(diaryCursor.getString(diaryCursor.getColumnIndex("updatedon")));
					diary.setCreatedOn(diaryCursor.getString(diaryCursor.getColumnIndex("createdon")));
					diary.setClientDoc(diaryCursor.getString(diaryCursor.getColumnIndex("isclientdoc")));
					String isChanged = diaryCursor.getString(diaryCursor.getColumnIndex("ischanged"));
					if (!isChanged.equalsIgnoreCase(DBWrapper.DELETE)) {
						diaryList.add(diary);
					}
					diaryCursor.moveToNext();
				}
				Collections.sort(diaryList, new Comparator<Diary>() {

					@Override
					public int compare(Diary lhs, Diary rhs) {
						return lhs.getTitle().compareTo(rhs.getTitle());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores one diary image row, then stamps the parent diary's updatedon with the current time.
	 * When filename is empty and the path contains a slash, the name after the last slash is used;
	 * for example, "/sdcard/pics/a.jpg" gives "a.jpg". A null imagePath or filename throws before
	 * the insert, so the exception is printed and nothing is stored.
	 */
	public static void saveDiaryFile(String diaryId, String imagePath,
			int width, int height, String fileId, String serverPath,
			String granted, String isChanged, String filename, String s3Url,
			String s3ThumbUrl) {
		try {
			String primaryKey = getNewPrimaryKey("diaryfiles");
			if (imagePath.contains("/") && filename.isEmpty()) {
				filename = imagePath.substring(imagePath.lastIndexOf("/") + 1);
			}
			ArrayList<Object> valuesList = new ArrayList<Object>();
			valuesList.add(primaryKey);
			valuesList.add(fileId);
			valuesList.add(diaryId);
			valuesList.add(filename);
			valuesList.add(imagePath);
			valuesList.add(Integer.toString(height));
			valuesList.add(Integer.toString(width));
			valuesList.add(serverPath);
			valuesList.add(granted);
			valuesList.add(isChanged);
			valuesList.add(s3Url);
			valuesList.add(s3ThumbUrl);
			insertTableData("diaryfiles",
					DBFields.getDiaryFilesFields(), valuesList);

			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("diaryid", diaryId);
			Map<String, String> updateValues = new HashMap<String, String>();
			updateValues.put("updatedon", DateHelper.getCurrentTime());
			updateTableData("diary", updateValues, whereArg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Local-photo form: passes NEW as granted and FALSE as isChanged, with empty ids, paths and
	 * URLs; the file name is derived from imagePath.
	 */
	public static void saveDiaryFile(String diaryId, String imagePath,
			int width, int height) {
		saveDiaryFile(diaryId, imagePath, width, height, "", "", NEW, FALSE,
				"", "", "");
	}

	public static boolean doesVoucherExists(String voucherId) {
		return checkWhetherRecordExists("vouchers",
				"voucherid", voucherId);
	}

	/**
	 * Updates a voucher and sets its downloaded flag to FALSE when the server updatedOn is after
	 * the stored time or the file was not yet downloaded, and to TRUE otherwise. Example: a stored
	 * time one hour older than updatedOn resets the flag, so the file is listed for download
	 * again. getVoucherById returns null for an unknown id, so the voucher must already exist.
	 */
	public static void updateVouchers(String voucherId, String documentName,
			String serverDocPath, String updatedOn, String categoryName,
			String pnr, String flightUrl, String dateOfEvents,
			String startTime, String activity, String flighName,
			String fileName, String s3Url, String timezone, String notes)
			throws Exception {

		Map<String, String> updateValue = new HashMap<String, String>();
		Map<String, String> whereArg = new HashMap<String, String>();

		Document document = getVoucherById(voucherId);
		String downloaded;

		// DateHelper.formatServerDate parses the incoming text; the stored time comes from the
		// Document read just above.
		if (DateHelper.formatServerDate(updatedOn).isAfter(
				document.getDateTime()) || !document.isDownloaded()) {
			downloaded = FALSE;
		} else {
			downloaded = TRUE;
		}

		updateValue.put("documentname", documentName);
		updateValue.put("serverdocpath", serverDocPath);
		updateValue.put("updatedon", updatedOn);
		updateValue.put("categoryname", categoryName);
		updateValue.put("PNR", pnr);
		updateValue.put("flighturl", flightUrl);
		updateValue.put("dateofevent", dateOfEvents);
		updateValue.put("starttime", startTime);
		updateValue.put("activity", activity);
		updateValue.put("flightname", flighName);
		updateValue.put("filename", fileName);
		updateValue.put("s3url", s3Url);
		updateValue.put("timezone", timezone);
		updateValue.put("notes", notes);
		// The recommended city guides category always counts as downloaded, whatever the freshness
		// test decided.
		if (categoryName
				.equalsIgnoreCase("SmartTrips Recommended City Guides")) {
			updateValue.put("downloaded", DBWrapper.TRUE);
		} else {
			updateValue.put("downloaded", downloaded);
		}
		whereArg.put("voucherid", voucherId);
		updateTableData("vouchers", updateValue, whereArg);
	}

	public static void editMyDoc(String string, String string2, String string3,
			String string4, String string5, String string6) {
	}

	public static void insertNewMyDoc(String... myDocDetails) {
		try {

		ArrayList<Object> valuesList = new ArrayList<Object>();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records where a downloaded file was saved and matches the row on the primary key name that
	 * DBFields gives for the table. Guides use the localdocpath column, and tables other than the
	 * two file tables and guides use localpath.
	 */
	public static void updateDownloadStatus(String table_name, String path,
			String id) throws Exception {
		String primaryKey = DBFields.getPrimaryKeyName(table_name);
		Map<String, String> updateValue = new HashMap<String, String>();
		// File tables only get their local path; other tables are also flagged as downloaded.
		if (table_name.equalsIgnoreCase("diaryfiles")
				|| table_name.equalsIgnoreCase("mydocumentfiles")) {
			updateValue.put("localfilepath", path);
		} else if (table_name.equalsIgnoreCase("guides")) {
			updateValue.put("localdocpath", path);
		} else {
			updateValue.put("localpath", path);
		}
		if (!table_name.equalsIgnoreCase("diaryfiles")
				&& !table_name.equalsIgnoreCase("mydocumentfiles")) {
			updateValue.put("downloaded", DBWrapper.TRUE);
		}
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put(primaryKey, id);
		updateTableData(table_name, updateValue, whereArg);
	}

	/**
	 * True when the trip's departure time is later than now in UTC; the voucher-based two-day
	 * cutoff of the list readers is not applied here.
	 */
	private static boolean tripUpcoming(String tripId) throws Exception {
		boolean upcoming = true;

		DateTime now = new DateTime(DateTimeZone.UTC);
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("tripid", tripId);
		Cursor cursor = fetchTableData("trips_new", null, whereArg);
		cursor.moveToFirst();

		DateTime tripDate = DateHelper.formatDate(cursor.getString(cursor
				.getColumnIndex("departuredate")));
		if (tripDate.getMillis() > now.getMillis()) {
			upcoming = true;
		} else {
			upcoming = false;
		}

		return upcoming;
	}

	/**
	 * Appends download jobs (the list is never cleared) for the trip's documents and vouchers that
	 * are not downloaded, skipping the recommended city guides category. Each server URL is
	 * ApplicationApi.USER_BASE_URL followed by the stored server path, with the S3 link alongside.
	 * The trip name comes from getTrip, which must find the trip or getTripName throws.
	 */
	public static ArrayList<DownloadItem> getDocumentsDownloadList(
			String tripId, ArrayList<DownloadItem> downloadList) {
		HashMap<String, String> whereArgs = new HashMap<String, String>();
		whereArgs.put("downloaded", DBWrapper.FALSE);
		ArrayList<Document> document_list = getDocumentList(
				new ArrayList<Document>(), tripId);
		Trip trip = getTrip(tripId);
		for (Document document : document_list) {
			if (!document.isDownloaded()
					&& !document.getCategoryName().equalsIgnoreCase(
							"SmartTrips Recommended City Guides")) {
				DownloadItem downloadItem = new DownloadItem();
				downloadItem.setPrimaryKey(document.getDocumentId());
				downloadItem.setFileName(document.getFileName());
				String url = ApplicationApi.USER_BASE_URL
						+ document.getDocumentServerPath();
				downloadItem.setServerPath(url);
				downloadItem.setS3Url(document.getS3DocumentUrl());
				downloadItem.setTableName(document.getTableName());
				downloadItem.setTripName(trip.getTripName());
				downloadItem.setDocumentCategory("Documents");
				downloadList.add(downloadItem);
			}

		}
		return downloadList;
	}

	/**
	 * Guide counterpart of getDocumentsDownloadList; the table name is fixed to "guides", and the
	 * category label is "Guides".
	 */
	public static ArrayList<DownloadItem> getGuidesDownloadList(String tripId,
			ArrayList<DownloadItem> downloadList) {
		ArrayList<Guide> guideList = new ArrayList<Guide>();
		getGuideDocumentList(guideList, tripId);
		Trip trip = getTrip(tripId);
		for (Guide guide : guideList) {
			if (!guide.isDownloaded()
					&& !guide.getCategoryName().equalsIgnoreCase(
							"SmartTrips Recommended City Guides")) {
				DownloadItem downloadItem = new DownloadItem();
				downloadItem.setPrimaryKey(guide.getGuideId());
				downloadItem.setFileName(guide.getFileName());
				String url = ApplicationApi.USER_BASE_URL
						+ guide.getServerDocumentPath();
				downloadItem.setServerPath(url);
				downloadItem.setS3Url(guide.getS3GuideUrl());
				downloadItem.setTableName("guides");
				downloadItem.setTripName(trip.getTripName());
				downloadItem.setDocumentCategory("Guides");
				downloadList.add(downloadItem);
			}
		}
		return downloadList;
	}

	/**
	 * Reads notifications whose localdeletestatus is FALSE, clears the caller's list only after
	 * the query returns, and sorts newest createdOn first with a three-way comparison that returns
	 * 0 for equal times.
	 */
	public static ArrayList<Notification> getNotificationList(Context context,
			ArrayList<Notification> notificationList) {
		try {

			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("localdeletestatus", FALSE);
			Cursor cursor = fetchTableData("notification", null, whereArg);
			if (notificationList.size() > 0) {
				notificationList.clear();
			}
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Notification notification = new Notification();
					notification.setNotificationId(cursor.getString(cursor.getColumnIndex("notificationid")));
					notification.setTripId(cursor.getString(cursor.getColumnIndex("tripid")));
					notification.setDocumentId(cursor.getString(cursor.getColumnIndex("documentid")));
					notification.setNotificationTitle(cursor.getString(cursor.getColumnIndex("title")));
					notification.setNotificationContent(cursor.getString(cursor.getColumnIndex("content")));
					notification.setType(cursor.getString(cursor.getColumnIndex("type")));
					notification.setRead(cursor.getString(cursor.getColumnIndex("readstatus")));
					notification.setReadLocal(cursor.getString(cursor.getColumnIndex("localreadstatus")));
					notification.setCreatedOn(cursor.getString(cursor
							.getColumnIndex("createdon")));

					notificationList.add(notification);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(notificationList, new Comparator<Notification>() {

			@Override
			public int compare(Notification lhs, Notification rhs) {
				if (lhs.getCreatedOn().getMillis() < rhs.getCreatedOn()
						.getMillis()) {
					return 1;
				} else if (lhs.getCreatedOn().getMillis() > rhs.getCreatedOn()
						.getMillis()) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		return notificationList;
	}

	/**
	 * Filters the full list by trip id, ignoring case.
	 */
	public static ArrayList<Notification> getNotificationList(Context context,
			String tripId) {
		ArrayList<Notification> notificationList = new ArrayList<Notification>();
		ArrayList<Notification> filteredList = new ArrayList<Notification>();
		getNotificationList(context, notificationList);
		for (Notification notification : notificationList) {
			if (notification.getTripId().equalsIgnoreCase(tripId)) {
				filteredList.add(notification);
			}
		}
		return filteredList;
	}

	public static void setNotificationLocalListener(
			NotificationLocalListener notificationLocalListener) {
		DBWrapper.notificationLocalListener = notificationLocalListener;
	}

	/**
	 * Inserts a notification and then calls notificationLocalListener. isRead fills two
	 * consecutive slots followed by a FALSE, and the order must agree with
	 * DBFields.getNotificationFields(). Exceptions reach the caller; isNotificationExisting is the
	 * matching existence check.
	 */
	public static void insertNewNotification(String notificationId,
			String tripId, String documentId, String createdOn, String title,
			String content, boolean isRead, String type) throws Exception {
		ArrayList<Object> values = new ArrayList<Object>();
		values.add(notificationId);
		values.add(tripId);
		values.add(documentId);
		values.add(title);
		values.add(content);
		values.add(createdOn);
		values.add(isRead ? TRUE : FALSE);
		values.add(isRead ? TRUE : FALSE);
		values.add(FALSE);
		values.add(type);
		insertTableData("notification",
				DBFields.getNotificationFields(), values);
		if (notificationLocalListener != null) {
			notificationLocalListener.notificationChanged();
		}
	}

	public static boolean isNotificationExisting(String notificationId) {
		return checkWhetherRecordExists("notification",
				"notificationid", notificationId);
	}

	/**
	 * Creates the list when null and otherwise clears it, then fills it with the diary's files not
	 * marked DELETE. The local path doubles as the file name, and downloaded is TRUE exactly when
	 * that path is non-empty, so a file known only by its server path counts as not downloaded.
	 */
	public static ArrayList<ImageListItem> getDiaryFiles(
			ArrayList<ImageListItem> fileList, String diaryId) {
		try {
			if (fileList == null) {
				fileList = new ArrayList<ImageListItem>();
			}
			if (fileList.size() > 0) {
				fileList.clear();
			}
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("diaryid", diaryId);
			Cursor fileCursor = fetchTableData("diaryfiles", null, whereArg);
			if (fileCursor != null && fileCursor.moveToFirst()) {
				while (!fileCursor.isAfterLast()) {
					ImageListItem file = new ImageListItem();
					String localPath = fileCursor.getString(fileCursor.getColumnIndex("localfilepath"));
					file.setFileName(localPath);
					file.setLocalFilePath(localPath);
					file.setDownloaded(localPath.isEmpty() ? FALSE : TRUE);
					file.setImageWidth(fileCursor.getString(fileCursor.getColumnIndex("width")));
					file.setImageHeight(fileCursor.getString(fileCursor.getColumnIndex("height")));
					file.setFileId(fileCursor.getString(fileCursor.getColumnIndex("fileid")));
					file.setSynced(fileCursor.getString(fileCursor.getColumnIndex("syncstatus")));
					file.setFileServerPath(fileCursor.getString(fileCursor.getColumnIndex("serverfilepath")));
					String isChanged = fileCursor.getString(fileCursor.getColumnIndex("ischanged"));
					file.setOnlyFileName(fileCursor.getString(fileCursor.getColumnIndex("filename")));
					file.setS3FileUrl(fileCursor.getString(fileCursor.getColumnIndex("s3url")));
					file.setS3ThumbUrl(fileCursor.getString(fileCursor
							.getColumnIndex("s3thumburl")));
					if (!isChanged.equalsIgnoreCase(DBWrapper.DELETE)) {
						fileList.add(file);
					}
					fileCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileList;
	}

	/**
	 * Saves the edits and flags the diary EDIT and unsynced with updatedon set to now, so
	 * getPendingDiaries returns it.
	 */
	public static void editDiaryDocument(String diaryId, String title,
			String description, String dateTime) {
		try {
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("diaryid", diaryId);
			Map<String, String> updateValue = new HashMap<String, String>();
			updateValue.put("title", title);
			updateValue.put("description", description);
			updateValue.put("diarydatetime", dateTime);
			updateValue.put("ischanged", EDIT);
			updateValue.put("syncstatus", FALSE);
			updateValue.put("updatedon", DateHelper.getCurrentTime());
			updateTableData("diary", updateValue, whereArg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when at least one file not marked DELETE is attached to the diary.
	 */
	public static boolean doesDiaryContainImage(String diaryId) {
		ArrayList<ImageListItem> diaryList = getDiaryFiles(
				new ArrayList<ImageListItem>(), diaryId);
		if (diaryList.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first file in cursor order, or null when the diary has none.
	 */
	public static ImageListItem getFirstDiaryImage(String diaryId) {
		ArrayList<ImageListItem> diaryList = getDiaryFiles(
				new ArrayList<ImageListItem>(), diaryId);
		if (diaryList.size() > 0) {
			return diaryList.get(0);
		}
		return null;
	}

	/**
	 * Returns every diary with syncstatus FALSE, including those marked DELETE. It exposes
	 * ischanged, which for rows written by this class is NEW, EDIT or DELETE, and lets exceptions
	 * reach the caller.
	 */
	public static ArrayList<ExtendedDiaryItem> getPendingDiaries()
			throws Exception {
		ArrayList<ExtendedDiaryItem> diaryList = new ArrayList<ExtendedDiaryItem>();
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("syncstatus", FALSE);
		Cursor cursor = fetchTableData("diary", null, whereArg);
		if (cursor != null && cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				ExtendedDiaryItem diary = new ExtendedDiaryItem();
				diary.setDiaryId(cursor.getString(cursor.getColumnIndex("diaryid")));
				diary.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				diary.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				diary.setDiaryDateTime(cursor.getString(cursor.getColumnIndex("diarydatetime")));
				diary.setSynced(cursor.getString(cursor.getColumnIndex("syncstatus")));
				diary.setDiaryServerId(cursor.getString(cursor.getColumnIndex("diaryserverid")));
				diary.setTripId(cursor.getString(cursor.getColumnIndex("tripid")));
				String isChanged = cursor.getString(cursor.getColumnIndex("ischanged"));
				diary.setIsChanged(isChanged);

				diaryList.add(diary);
				cursor.moveToNext();
			}
		}
		return diaryList;
	}

	public static void setDiarySynced(String diaryId) throws Exception {
		setDiarySynced(diaryId, null);
	}

	/**
	 * Marks the diary synced with updatedon set to now, stores the server id when one is given
	 * (null leaves the old value), then fires DIARY_SYNCED.
	 */
	public static void setDiarySynced(String diaryId, String serverDiaryId)
			throws Exception {
		Map<String, String> updateValue = new HashMap<String, String>();
		if (serverDiaryId != null) {
			updateValue.put("diaryserverid", serverDiaryId);
		}
		updateValue.put("syncstatus", TRUE);
		updateValue.put("updatedon", DateHelper.getCurrentTime());
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("diaryid", diaryId);
		updateTableData("diary", updateValue, whereArg);
		if (listener != null) {
			listener.onDBOperationCompletion(DBOperations.DBOperation.DIARY_SYNCED);
		}
	}

	/**
	 * Removes the row outright, unlike markDiaryAsDeleted, and fires DIARY_SYNCED; the diary's
	 * files are not touched.
	 */
	public static void deleteDiary(String diaryId) throws Exception {
		deleteTableData("diary", "diaryid", diaryId);
		if (listener != null) {
			listener.onDBOperationCompletion(DBOperations.DBOperation.DIARY_SYNCED);
		}
	}

	/**
	 * Soft delete: the row stays with ischanged DELETE and syncstatus FALSE, hidden from
	 * getDiaryList but still returned by getPendingDiaries.
	 */
	public static void markDiaryAsDeleted(String diaryId) throws Exception {
		Map<String, String> updateValue = new HashMap<String, String>();
		updateValue.put("ischanged", DELETE);
		updateValue.put("syncstatus", FALSE);
		updateValue.put("updatedon", DateHelper.getCurrentTime());
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("diaryid", diaryId);
		updateTableData("diary", updateValue, whereArg);
	}

	/**
	 * Returns unsynced personal documents, leaving out rows whose isClientDoc() is true.
	 */
	public static ArrayList<ExtendedDiaryItem> getPendingDocuments()
			throws Exception {
		ArrayList<ExtendedDiaryItem> diaryList = new ArrayList<ExtendedDiaryItem>();
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("syncstatus", FALSE);
		Cursor cursor = fetchTableData("mydocuments", null, whereArg);
		if (cursor != null && cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				ExtendedDiaryItem diary = new ExtendedDiaryItem();
				diary.setDiaryId(cursor.getString(cursor.getColumnIndex("documentid")));
				diary.setTitle(cursor.getString(cursor.getColumnIndex("documentname")));
				diary.setSynced(cursor.getString(cursor.getColumnIndex("syncstatus")));
				diary.setDiaryServerId(cursor.getString(cursor.getColumnIndex("documentserverid")));
				String isChanged = cursor.getString(cursor.getColumnIndex("ischanged"));
				diary.setIsChanged(isChanged);
				diary.setClientDoc(cursor.getString(cursor.getColumnIndex("isclientdoc")));
				if (!diary.isClientDoc()) {
					diaryList.add(diary);
				}

				cursor.moveToNext();
			}
		}
		return diaryList;
	}

	/**
	 * Soft delete for personal documents; unlike markDiaryAsDeleted, it leaves updatedon
	 * unchanged.
	 */
	public static void markDocumentAsDeleted(String documentId)
			throws Exception {
		Map<String, String> updateValue = new HashMap<String, String>();
		updateValue.put("ischanged", DELETE);
		updateValue.put("syncstatus", FALSE);
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("documentid", documentId);
		updateTableData("mydocuments", updateValue, whereArg);
	}

	public static void setDocumentSynced(String documentId) throws Exception {
		setDocumentSynced(documentId, null);
	}

	/**
	 * Sets syncstatus TRUE, stores the server id when one is given, and fires MY_DOCUMENT_SYNCED.
	 */
	public static void setDocumentSynced(String documentId, String serverDocId)
			throws Exception {
		Map<String, String> updateValue = new HashMap<String, String>();
		if (serverDocId != null) {
			updateValue.put("documentserverid", serverDocId);
		}
		updateValue.put("syncstatus", TRUE);
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("documentid", documentId);
		updateTableData("mydocuments", updateValue, whereArg);
		if (listener != null) {
			listener.onDBOperationCompletion(DBOperations.DBOperation.MY_DOCUMENT_SYNCED);
		}
	}

	/**
	 * Removes only the mydocuments row, with no listener call; its rows in mydocumentfiles remain.
	 */
	public static void deleteDocument(String documentId) throws Exception {
		deleteTableData("mydocuments", "documentid",
				documentId);
	}

	/**
	 * Joins diaryfiles to diary so that each pending file also carries its diary's server id. Only
	 * files with syncstatus "0" are listed, including those marked DELETE, and files whose diary
	 * row is gone drop out of the join.
	 */
	public static ArrayList<FileItem> getPendingDiaryFiles() {
		ArrayList<FileItem> fileList = new ArrayList<FileItem>();
		Cursor fileCursor = rawQuery("SELECT df.diaryid, df.ischanged, d.diaryserverid, df.fileid, df.fileserverid, df.localfilepath FROM diaryfiles AS df, diary AS d WHERE d.diaryid = df.diaryid AND df.syncstatus = \"0\"");
		if (fileCursor.moveToFirst()) {
			while (!fileCursor.isAfterLast()) {
				FileItem file = new FileItem();
				file.setIsChanged(fileCursor.getString(fileCursor.getColumnIndex("ischanged")));
				file.setDocumentId(fileCursor.getString(fileCursor.getColumnIndex("diaryid")));
				file.setDocumentServerId(fileCursor.getString(fileCursor.getColumnIndex("diaryserverid")));
				file.setFileId(fileCursor.getString(fileCursor.getColumnIndex("fileid")));
				file.setFileServerId(fileCursor.getString(fileCursor.getColumnIndex("fileserverid")));
				file.setLocalFilePath(fileCursor.getString(fileCursor.getColumnIndex("localfilepath")));
				fileList.add(file);
				fileCursor.moveToNext();
			}
		}
		return fileList;
	}

	/**
	 * Same join for personal documents, built with String.format from constant names. With FALSE
	 * being "0", the filter reads df.syncstatus = "0" AND d.isclientdoc="0", so files of client
	 * documents are never listed.
	 */
	public static ArrayList<FileItem> getPendingDocumentFiles() {
		ArrayList<FileItem> fileList = new ArrayList<FileItem>();
		Cursor fileCursor = rawQuery(String
				.format("SELECT df.%s, df.%s, d.%s, df.%s, df.%s, df.%s FROM %s AS df, %s AS d WHERE d.%s = df.%s AND df.%s = \"%s\" AND d.%s=\"%s\"",
						"documentid", "ischanged",
						"documentserverid", "fileid",
						"fileserverid", "localfilepath",
						"mydocumentfiles",
						"mydocuments", "documentid",
						"documentid", "syncstatus", FALSE,
						"isclientdoc", FALSE));

		if (fileCursor.moveToFirst()) {
			while (!fileCursor.isAfterLast()) {
				FileItem file = new FileItem();
				file.setIsChanged(fileCursor.getString(fileCursor.getColumnIndex("ischanged")));
				file.setDocumentId(fileCursor.getString(fileCursor.getColumnIndex("documentid")));
				file.setDocumentServerId(fileCursor.getString(fileCursor.getColumnIndex("documentserverid")));
				file.setFileId(fileCursor.getString(fileCursor.getColumnIndex("fileid")));
				file.setFileServerId(fileCursor.getString(fileCursor.getColumnIndex("fileserverid")));
				file.setLocalFilePath(fileCursor.getString(fileCursor.getColumnIndex("localfilepath")));
				fileList.add(file);
				fileCursor.moveToNext();
			}
		}
		return fileList;
	}

	/**
	 * Removes the file row by local id, then fires DIARY_FILE_SYNCED with null ids.
	 */
	public static void deleteDiaryFile(String fileId) throws Exception {
		deleteTableData("diaryfiles", "fileid", fileId);
		if (listener != null) {
			listener.onFileSyncOperation(DBOperations.DBOperation.DIARY_FILE_SYNCED, null,
					null);
		}
	}

	/**
	 * Removes the file row without any listener call.
	 */
	public static void deleteDocumentFile(String fileId) throws Exception {
		deleteTableData("mydocumentfiles", "fileid",
				fileId);
	}

	/**
	 * Soft delete for a diary file: getDiaryFiles hides it while getPendingDiaryFiles still
	 * returns it.
	 */
	public static void markDiaryFileAsDeleted(String fileId) {
		try {
			Map<String, String> updateValue = new HashMap<String, String>();
			updateValue.put("ischanged", DELETE);
			updateValue.put("syncstatus", FALSE);
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("fileid", fileId);
			updateTableData("diaryfiles", updateValue, whereArg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After an upload, stores the server file id and path, marks the file synced and fires
	 * DIARY_FILE_SYNCED with the diary id and the local file id.
	 */
	public static void setDiaryFileSynced(String localFileId,
			String serverFileId, String serverFilePath, String docId)
			throws Exception {
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("fileid", localFileId);
		Map<String, String> updateValues = new HashMap<String, String>();
		updateValues.put("serverfilepath", serverFilePath);
		updateValues.put("fileserverid", serverFileId);
		updateValues.put("syncstatus", TRUE);
		updateTableData("diaryfiles", updateValues, whereArg);
		if (listener != null) {
			listener.onFileSyncOperation(DBOperations.DBOperation.DIARY_FILE_SYNCED, docId,
					localFileId);
		}
	}

	/**
	 * The argument is matched against documentid in mydocumentfiles; returns the first file not
	 * marked DELETE, or null.
	 */
	public static ImageListItem getFirstDocumentImage(String fileId) {
		final ArrayList<ImageListItem> diaryList = getMyDocumentFiles(
				new ArrayList<ImageListItem>(), fileId);
		if (diaryList.size() > 0) {
			return diaryList.get(0);
		}
		return null;
	}

	public static ArrayList<ImageListItem> getMyDocumentFiles(String documentId) {
		return getMyDocumentFiles(null, documentId);
	}

	/**
	 * Personal-document counterpart of getDiaryFiles, keyed by documentid; it also reads
	 * fileserverid and categorytype, and derives downloaded from a non-empty local path.
	 */
	public static ArrayList<ImageListItem> getMyDocumentFiles(
			ArrayList<ImageListItem> fileList, String diaryId) {
		try {
			if (fileList == null) {
				fileList = new ArrayList<ImageListItem>();
			}
			if (fileList.size() > 0) {
				fileList.clear();
			}
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("documentid", diaryId);
			Cursor fileCursor = fetchTableData(
					"mydocumentfiles", null, whereArg);
			if (fileCursor != null && fileCursor.moveToFirst()) {
				while (!fileCursor.isAfterLast()) {
					ImageListItem file = new ImageListItem();
					String localPath = fileCursor.getString(fileCursor.getColumnIndex("localfilepath"));
					file.setFileName(localPath);
					file.setLocalFilePath(localPath);
					file.setDownloaded(localPath.isEmpty() ? FALSE : TRUE);
					file.setFileId(fileCursor.getString(fileCursor.getColumnIndex("fileid")));
					file.setSynced(fileCursor.getString(fileCursor.getColumnIndex("syncstatus")));
					file.setFileServerPath(fileCursor.getString(fileCursor.getColumnIndex("serverfilepath")));
					file.setOnlyFileName(fileCursor.getString(fileCursor.getColumnIndex("filename")));
					file.setFileServerId(fileCursor.getString(fileCursor.getColumnIndex("fileserverid")));
					file.setCategoryName(fileCursor.getString(fileCursor.getColumnIndex("categorytype")));
					String isChanged = fileCursor.getString(fileCursor.getColumnIndex("ischanged"));
					file.setS3FileUrl(fileCursor.getString(fileCursor.getColumnIndex("s3url")));
					file.setS3ThumbUrl(fileCursor.getString(fileCursor
							.getColumnIndex("s3thumburl")));
					if (!isChanged.equalsIgnoreCase(DBWrapper.DELETE)) {
						fileList.add(file);
					}
					fileCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileList;
	}

	/**
	 * Inserts a mydocumentfiles row under a new local key, then stamps the parent document's
	 * updatedon with the current time.
	 */
	public static void saveDocumentFile(String fileServerId, String documentId,
			String fileName, String filePath, String serverFilePath,
			String isChanged, String syncStatus, String categoryType,
			String s3Url, String s3ThumbUrl, String categoryName) {
		try {
			String primaryKey = getNewPrimaryKey("mydocumentfiles");

			ArrayList<Object> valuesList = new ArrayList<Object>();
			valuesList.add(primaryKey);
			valuesList.add(fileServerId);
			valuesList.add(documentId);
			valuesList.add(fileName);
			valuesList.add(filePath);
			valuesList.add(serverFilePath);
			valuesList.add(categoryType);
			valuesList.add(isChanged);
			valuesList.add(syncStatus);
			valuesList.add(s3Url);
			valuesList.add(s3ThumbUrl);
			valuesList.add(categoryName);
			insertTableData("mydocumentfiles",
					DBFields.getMyDocumentsFilesFileds(), valuesList);

			// Updating last modified date.
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("documentid", documentId);
			Map<String, String> updateValues = new HashMap<String, String>();
			updateValues.put("updatedon", DateHelper.getCurrentTime());
			updateTableData("mydocuments", updateValues,
					whereArg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Local-file form: uses the name after the last slash, NEW and FALSE flags, and category type
	 * "0". With no slash, lastIndexOf returns -1 and the whole path becomes the name.
	 */
	public static void saveDocumentFile(String diaryId, String imagePath) {

		saveDocumentFile("", diaryId, imagePath.substring(imagePath
				.lastIndexOf("/") + 1), imagePath, "", NEW, FALSE,
				"0", "", "", "");
	}

	/**
	 * Soft delete for a personal-document file: getMyDocumentFiles hides it while
	 * getPendingDocumentFiles still returns it.
	 */
	public static void markDocumentFileAsDeleted(String fileId) {
		try {
			Map<String, String> updateValue = new HashMap<String, String>();
			updateValue.put("ischanged", DELETE);
			updateValue.put("syncstatus", FALSE);
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("fileid", fileId);
			updateTableData("mydocumentfiles", updateValue,
					whereArg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty Diary when no row matches; only id and title are filled.
	 */
	public static Diary getMyDocumentContent(String documentId) {
		Diary diary = new Diary();

		try {
			try {
				Map<String, String> whereArg = new HashMap<String, String>();
				whereArg.put("documentid", documentId);
				Cursor diaryCursor = fetchTableData(
						"mydocuments", null, whereArg);
				if (diaryCursor != null && diaryCursor.moveToFirst()) {
					while (!diaryCursor.isAfterLast()) {
						diary.setDiaryId(diaryCursor.getString(diaryCursor.getColumnIndex("documentid")));
						diary.setTitle(diaryCursor.getString(diaryCursor.getColumnIndex("documentname")));
						diaryCursor.moveToNext();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
			}
		} finally {
		}
		return diary;
	}

	/**
	 * Personal-document counterpart of setDiaryFileSynced; it fires MY_DOCUMENT_FILE_SYNCED with
	 * the document id and the local file id.
	 */
	public static void setDocumentFileSynced(String localFileId,
			String serverFileId, String serverFilePath, String docId)
			throws Exception {
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("fileid", localFileId);
		Map<String, String> updateValues = new HashMap<String, String>();
		updateValues.put("serverfilepath", serverFilePath);
		updateValues.put("fileserverid", serverFileId);
		updateValues.put("syncstatus", TRUE);
		updateTableData("mydocumentfiles", updateValues,
				whereArg);
		if (listener != null) {
			listener.onFileSyncOperation(
					DBOperations.DBOperation.MY_DOCUMENT_FILE_SYNCED, docId, localFileId);
		}
	}

	/**
	 * Sets only localreadstatus; readstatus keeps its value until updateNotificationReadStatus
	 * runs.
	 */
	public static void setNotificationReadLocal(String notificationId) {
		try {
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("notificationid", notificationId);
			Map<String, String> updateValue = new HashMap<String, String>();
			updateValue.put("localreadstatus", TRUE);
			updateTableData("notification", updateValue, whereArg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects notifications already read on the device (localreadstatus TRUE) whose readstatus is
	 * still FALSE, and lets exceptions reach the caller.
	 */
	public static ArrayList<Notification> getUnreadNotifications()
			throws Exception {
		ArrayList<Notification> notificationList = new ArrayList<Notification>();
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("readstatus", FALSE);
		whereArg.put("localreadstatus", TRUE);
		Cursor cursor = fetchTableData("notification", null,
				whereArg);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Notification notification = new Notification();
				notification.setNotificationId(cursor.getString(cursor.getColumnIndex("notificationid")));
				notification.setTripId(cursor.getString(cursor.getColumnIndex("tripid")));
				notification.setDocumentId(cursor.getString(cursor.getColumnIndex("documentid")));
				notification.setNotificationTitle(cursor.getString(cursor.getColumnIndex("title")));
				notification.setNotificationContent(cursor.getString(cursor.getColumnIndex("content")));
				notification.setType(cursor.getString(cursor.getColumnIndex("type")));
				notification.setRead(cursor.getString(cursor.getColumnIndex("readstatus")));
				notification.setReadLocal(cursor.getString(cursor.getColumnIndex("localreadstatus")));
				notification.setCreatedOn(cursor.getString(cursor
						.getColumnIndex("createdon")));
				notificationList.add(notification);
				cursor.moveToNext();
			}
		}
		return notificationList;
	}

	/**
	 * Sets readstatus TRUE, so the row no longer matches getUnreadNotifications.
	 */
	public static void updateNotificationReadStatus(String notificationId)
			throws Exception {
		Map<String, String> updateValue = new HashMap<String, String>();
		updateValue.put("readstatus", TRUE);
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("notificationid", notificationId);
		updateTableData("notification", updateValue, whereArg);
	}

	/**
	 * Stores a server id and time against the local key, sets ischanged and deliverystatus to "1"
	 * and isread to "0", then fires MESSAGE_SENT with the local key. With ischanged "1", the row
	 * no longer appears in getPendingMessages.
	 */
	public static void updateMessage(String messageLocaLId, String messageId,
			String messageTime) throws Exception {
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("messagelocalid", messageLocaLId);

		Map<String, String> updateValue = new HashMap<String, String>();
		updateValue.put("messageid", messageId);
		updateValue.put("messagetime", messageTime);
		updateValue.put("ischanged", "1");
		updateValue.put("deliverystatus", "1");
		updateValue.put("isread", "0");
		updateTableData("messages", updateValue, whereArg);
		if (listener != null) {
			listener.onFileSyncOperation(DBOperations.DBOperation.MESSAGE_SENT,
					messageLocaLId, "");
		}
	}

	/**
	 * Marks the message as pending again so that it is returned by
	 * getPendingMessages().
	 */
	public static void markMessageAsPending(String messageLocaLId)
			throws Exception {
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("messagelocalid", messageLocaLId);

		Map<String, String> updateValue = new HashMap<String, String>();
		updateValue.put("ischanged", "0");
		updateTableData("messages", updateValue, whereArg);
	}

	/**
	 * Inserts using the message's own local key with no duplicate check, always writing FALSE in
	 * the local-read slot. ischanged is taken from the message, so the row is listed by
	 * getPendingMessages only when that value is "0".
	 */
	public static void insertNewMessageTemporary(Message message)
			throws Exception {
		ArrayList<Object> valuesList = new ArrayList<Object>();
		valuesList.add(message.getMessageLocalId());
		valuesList.add(message.getMessageId());
		valuesList.add(message.getTripId());
		valuesList.add(message.getMessageContent());
		valuesList.add(message.getMessageFileName());
		valuesList.add(message.getMessageAdminName());
		valuesList.add(message.getCompleteMessageTime());
		valuesList.add(message.getMessageSender());
		valuesList.add(message.getMessageIsFile());
		valuesList.add(message.getMessageFileType());
		valuesList.add(message.getIsChanged());
		valuesList.add(message.getIsReadStatus());
		valuesList.add(message.getDeliveryStatus());
		valuesList.add(FALSE);
		valuesList.add(message.getS3Url());
		valuesList.add(message.getS3ThumbUrl());

		insertTableData("messages", DBFields.getMessageFields(),
				valuesList);
	}

	/**
	 * Pending messages are the rows whose ischanged is "0"; only seven fields are filled for each.
	 */
	public static ArrayList<Message> getPendingMessages() throws Exception {
		ArrayList<Message> messageList = new ArrayList<Message>();
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("ischanged", FALSE);
		Cursor cursor = fetchTableData("messages", null, whereArg);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Message message = new Message();
				message.setMessageId(cursor.getString(cursor.getColumnIndex("messageid")));
				message.setMessageTime(cursor.getString(cursor.getColumnIndex("messagetime")));
				message.setMessageSender(cursor.getString(cursor.getColumnIndex("sender")));
				message.setMessageContent(cursor.getString(cursor.getColumnIndex("content")));
				message.setIsChanged(cursor.getString(cursor.getColumnIndex("ischanged")));
				message.setMessageLocalId(cursor.getString(cursor.getColumnIndex("messagelocalid")));
				message.setTripId(cursor.getString(cursor.getColumnIndex("tripid")));
				messageList.add(message);
				cursor.moveToNext();
			}
		}
		return messageList;
	}

	/**
	 * Returns an empty Message when the local key is unknown; the cursor is closed before
	 * returning.
	 */
	public static Message getMessageItem(String messageLocalId)
			throws Exception {
		Message message = new Message();
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("messagelocalid", messageLocalId);
		Cursor cursor = fetchTableData("messages", null, whereArg);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				message.setMessageLocalId(cursor.getString(cursor.getColumnIndex("messagelocalid")));
				message.setMessageId(cursor.getString(cursor.getColumnIndex("messageid")));
				message.setTripId(cursor.getString(cursor.getColumnIndex("tripid")));
				message.setMessageContent(cursor.getString(cursor.getColumnIndex("content")));
				message.setMessageFileName(cursor.getString(cursor.getColumnIndex("filename")));
				message.setMessageAdminName(cursor.getString(cursor.getColumnIndex("adminname")));
				message.setMessageTime(cursor.getString(cursor.getColumnIndex("messagetime")));
				message.setMessageSender(cursor.getString(cursor.getColumnIndex("sender")));
				message.setMessageIsFile(cursor.getString(cursor.getColumnIndex("isfile")));
				message.setMessageFileType(cursor.getString(cursor.getColumnIndex("filetype")));
				message.setIsChanged(cursor.getString(cursor.getColumnIndex("ischanged")));
				message.setIsReadStatus(cursor.getString(cursor.getColumnIndex("isread")));
				message.setDeliveryStatus(cursor.getString(cursor.getColumnIndex("deliverystatus")));
				message.setS3Url(cursor.getString(cursor.getColumnIndex("s3url")));
				message.setS3ThumbUrl(cursor.getString(cursor.getColumnIndex("s3thumburl")));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return message;
	}

	/**
	 * Maps a server diary id to the local diaryid; returns null when none matches and the last row
	 * when several do.
	 */
	public static String findDiaryLocalId(String diaryServerId) throws Exception {
		String id = null;
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("diaryserverid", diaryServerId);

		Cursor cursor = fetchTableData("diary", null, whereArg);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				id = cursor.getString(cursor.getColumnIndex("diaryid"));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return id;
	}

	public static boolean doesDiaryFileExists(String fileServerId) {
		return checkWhetherRecordExists("diaryfiles",
				"fileserverid", fileServerId);
	}

	/**
	 * The caller chooses the table; in this class only diaryfiles and mydocumentfiles are read
	 * with both fileid and localfilepath columns.
	 */
	public static void updateLocalFilePath(String tableName, String fileId,
			String localPath) throws Exception {
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("fileid", fileId);
		Map<String, String> updateValue = new HashMap<String, String>();
		updateValue.put("localfilepath", localPath);
		updateTableData(tableName, updateValue, whereArg);
	}

	/**
	 * Both the server id and the client-document flag must match for the result to be true.
	 */
	public static boolean doesMyDocumentExists(String serverKey,
			boolean isClientDocument) throws Exception {
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("documentserverid", serverKey);
		whereArg.put("isclientdoc", isClientDocument ? TRUE : FALSE);
		Cursor cursor = fetchTableData("mydocuments", null,
				whereArg);
		return cursor.getCount() > 0;
	}

	/**
	 * Returns the local documentid for a server id, the last row when several match, or null when
	 * none does.
	 */
	public static String findMyDocumentLocalId(String serverKey)
			throws Exception {
		String id = null;
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("documentserverid", serverKey);

		Cursor cursor = fetchTableData("mydocuments", null,
				whereArg);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				id = cursor.getString(cursor
						.getColumnIndex("documentid"));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return id;
	}

	/**
	 * Both fileserverid and the isclientdoc flag must match for the result to be true.
	 */
	public static boolean doesDocumentFileExists(String fileServerId,
			boolean isClientDocument) throws Exception {
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("fileserverid", fileServerId);
		whereArg.put("isclientdoc", isClientDocument ? TRUE : FALSE);
		Cursor cursor = fetchTableData("mydocumentfiles", null,
				whereArg);
		return cursor.getCount() > 0;
	}

	/**
	 * Updates a document, including documentorder, using the same downloaded rule as
	 * updateVouchers. getDocumentById returns null for an unknown id, so the row must already
	 * exist.
	 */
	public static void updateDocuments(String documentId, String documentName,
			String serverDocPath, String updatedOn, String categoryName,
			String order, String filename, String s3Url) throws Exception {

		Map<String, String> updateValue = new HashMap<String, String>();
		Map<String, String> whereArg = new HashMap<String, String>();

		String downloaded = TRUE;

		Document document = getDocumentById(documentId);

		// The flag becomes FALSE when the server time is newer or the file was never downloaded;
		// only a current, downloaded file keeps TRUE.
		if (DateHelper.formatServerDate(updatedOn).isAfter(
				document.getDateTime()) || !document.isDownloaded()) {
			downloaded = FALSE;
		}

		updateValue.put("documentname", documentName);
		updateValue.put("serverdocpath", serverDocPath);
		updateValue.put("updatedon", updatedOn);
		updateValue.put("categoryname", categoryName);
		updateValue.put("filename", filename);
		updateValue.put("documentorder", order);
		updateValue.put("s3url", s3Url);
		if (categoryName
				.equalsIgnoreCase("SmartTrips Recommended City Guides")) {
			updateValue.put("downloaded", DBWrapper.TRUE);
		} else {
			updateValue.put("downloaded", downloaded);
		}
		whereArg.put("documentid", documentId);
		updateTableData("documents", updateValue, whereArg);
	}

	/**
	 * Any row in webcheckin counts as synced, and an empty table gives false.
	 */
	public static boolean webCheckinSynced() throws Exception {
		boolean synced = false;
		Cursor cursor = fetchTableData("webcheckin", null, null);
		if (cursor.getCount() > 0) {
			synced = true;
			cursor.close();
		}
		return synced;
	}

	/**
	 * The name filter is a case-insensitive substring test, so "air" matches "Air Check"; a null
	 * or empty name returns every row.
	 */
	public static ArrayList<WebCheckinItem> getWebCheckinItems(String name)
			throws Exception {
		ArrayList<WebCheckinItem> items = new ArrayList<WebCheckinItem>();
		Cursor cursor = fetchTableData("webcheckin", null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				WebCheckinItem item = new WebCheckinItem();
				item.setImage(cursor.getString(cursor.getColumnIndex("image")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				item.setS3Url(cursor.getString(cursor.getColumnIndex("s3url")));
				if (name != null && !name.isEmpty()) {
					if (item.getName().toLowerCase()
							.contains(name.toLowerCase())) {
						items.add(item);
					}
				} else {
					items.add(item);
				}
				cursor.moveToNext();
			}
		}
		return items;
	}

	/**
	 * Values are given in image, name, url and S3 link order to match the positions of
	 * DBFields.getWebCheckinFields().
	 */
	public static void addWebCheckin(String imageUrl, String name, String url,
			String s3Url) throws Exception {
		ArrayList<Object> valuesList = new ArrayList<Object>();
		valuesList.add(imageUrl);
		valuesList.add(name);
		valuesList.add(url);
		valuesList.add(s3Url);
		insertTableData("webcheckin",
				DBFields.getWebCheckinFields(), valuesList);
	}

	/**
	 * Any row in usefullinks counts as synced, and an empty table gives false.
	 */
	public static boolean usefulLinkSynced() throws Exception {
		boolean synced = false;
		Cursor cursor = fetchTableData("usefullinks", null, null);
		if (cursor.getCount() > 0) {
			synced = true;
			cursor.close();
		}
		return synced;
	}

	/**
	 * Returns every useful link in cursor order, with no filtering.
	 */
	public static ArrayList<WebCheckinItem> getUsefulLinks() throws Exception {
		ArrayList<WebCheckinItem> items = new ArrayList<WebCheckinItem>();
		Cursor cursor = fetchTableData("usefullinks", null, null);
		if (cursor.moveToFirst()) {
			items.clear();
			while (!cursor.isAfterLast()) {
				WebCheckinItem item = new WebCheckinItem();
				item.setImage(cursor.getString(cursor.getColumnIndex("image")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				item.setS3Url(cursor.getString(cursor.getColumnIndex("s3url")));
				items.add(item);
				cursor.moveToNext();
			}
		}
		return items;
	}

	public static void addUsefulLink(String image, String name, String url,
			String s3Url) throws Exception {
		ArrayList<Object> valuesList = new ArrayList<Object>();
		valuesList.add(image);
		valuesList.add(name);
		valuesList.add(url);
		valuesList.add(s3Url);
		insertTableData("usefullinks",
				DBFields.getUsefulLinksFields(), valuesList);
	}

	/**
	 * Reads the text stored under the key constant that matches the type; isLocalDataExists treats
	 * a null result as absent.
	 */
	public static String getInformationText(InformationText.InfoText type) {
		String informationText = null;
		switch (type) {
		case ABOUT:
			informationText = LocalPreferenceManager.getPreferenceVal(ABOUT);
			break;
		case PRIVACY_POLICY:
			informationText = LocalPreferenceManager
					.getPreferenceVal(PRIVACY_POLICY);
			break;
		case TERMS_OF_USAGE:
			informationText = (LocalPreferenceManager
					.getPreferenceVal(TERMS_OF_USAGE));
			break;
		case DISCLAIMER:
			informationText = LocalPreferenceManager
					.getPreferenceVal(DISCLAIMER);
			break;
		default:
			break;
		}
		return informationText;
	}

	/**
	 * Writes the text under the key constant that matches the type; other enum values store
	 * nothing.
	 */
	public static void storeInformationText(Context context, InformationText.InfoText type,
			String informationText, String response) {

		switch (type) {
		case ABOUT:

			LocalPreferenceManager.storeIntoSharedPreference(ABOUT,
					informationText);
			break;
		case PRIVACY_POLICY:
			LocalPreferenceManager.storeIntoSharedPreference(PRIVACY_POLICY,
					informationText);
			break;
		case TERMS_OF_USAGE:
			LocalPreferenceManager.storeIntoSharedPreference(TERMS_OF_USAGE,
					informationText);
			break;
		case DISCLAIMER:
			LocalPreferenceManager.storeIntoSharedPreference(DISCLAIMER,
					informationText);
			break;
		default:
			break;
		}
	}

	/**
	 * Counts notification rows whose localreadstatus is FALSE, and returns 0 on any exception.
	 */
	public static int getNotificationCount() {
		try {
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("localreadstatus", FALSE);

			Cursor cursor = fetchTableData("notification", null,
					whereArg);
			return cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Loads the trip's checklist items not marked DELETE, sorts them by numeric groupId ascending,
	 * then sets shouldShow true on the first item of each group and false on the rest. Example:
	 * group ids 10, 2, 2 sort to 2, 2, 10 and get true, false, true. A non-numeric groupId makes
	 * parseInt throw out of the sort.
	 */
	public static ArrayList<TripCheckListItem> getTripCheckListItems(
			String tripId) throws Exception {
		ArrayList<TripCheckListItem> list = new ArrayList<TripCheckListItem>();
		getTripCheckListItems(tripId, list);

		// Arranging these items according to the group id
		Collections.sort(list, new Comparator<TripCheckListItem>() {

			@Override
			public int compare(TripCheckListItem lhs, TripCheckListItem rhs) {
				if (Integer.parseInt(lhs.getGroupId()) == Integer
						.parseInt(rhs.getGroupId())) {
					return 0;
				} else if (Integer.parseInt(lhs.getGroupId()) > Integer
						.parseInt(rhs.getGroupId())) {
					return 1;
				} else {
					return -1;
				}
			}
		});

		for (int i = 0; i < list.size(); i++) {
			// Neighbours are compared as text, ignoring case, after the numeric sort has placed
			// equal groups next to each other.
			if (i > 0) {
				if (list.get(i).getGroupId()
						.equalsIgnoreCase(list.get(i - 1).getGroupId())) {
					list.get(i).setShouldShow(false);
				} else {
					list.get(i).setShouldShow(true);
				}
			} else {
				list.get(i).setShouldShow(true);
			}
		}

		return list;
	}

	/**
	 * Private loader also used by deleteTripData; it clears the list after the query and skips
	 * rows whose ischanged is DELETE.
	 */
	private static void getTripCheckListItems(String tripId,
			ArrayList<TripCheckListItem> list) throws Exception {
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("tripid", tripId);
		Cursor cursor = fetchTableData("tripchecklist", null,
				whereArg);
		if (list.size() > 0) {
			list.clear();
		}
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				TripCheckListItem item = new TripCheckListItem();
				item.setItemId(cursor.getString(cursor.getColumnIndex("itemid")));
				item.setItemServerId(cursor.getString(cursor.getColumnIndex("itemserverid")));
				item.setTripId(cursor.getString(cursor.getColumnIndex("tripid")));
				item.setItemName(cursor.getString(cursor.getColumnIndex("itemname")));
				String ischanged = cursor.getString(cursor.getColumnIndex("ischanged"));
				item.setIsChanged(ischanged);
				item.setCheckStatus(cursor.getString(cursor.getColumnIndex("checkstatus")));
				item.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncstatus")));
				item.setGroupId(cursor.getString(cursor.getColumnIndex("groupid")));
				item.setGroupName(cursor.getString(cursor.getColumnIndex("groupname")));
				if (!ischanged.equalsIgnoreCase(DELETE)) {
					list.add(item);
				}
				cursor.moveToNext();
			}
		}

	}

	public static boolean doesCheckListItemExists(String serverId) {
		return checkWhetherRecordExists("tripchecklist",
				"itemserverid", serverId);
	}

	/**
	 * Inserts a checklist row with every value supplied by the caller, in the positions of
	 * DBFields.getTripCheckListFields(), with no duplicate check; doesCheckListItemExists is the
	 * matching test.
	 */
	public static void insertNewCheckListItem(String itemId,
			String serverItemId, String tripId, String itemName,
			String checkStatus, String updatedOn, String createdOn,
			String isChanged, String syncStatus, String groupId,
			String groupName) throws Exception {
		ArrayList<Object> valuesList = new ArrayList<Object>();
		valuesList.add(itemId);
		valuesList.add(serverItemId);
		valuesList.add(tripId);
		valuesList.add(itemName);
		valuesList.add(checkStatus);
		valuesList.add(updatedOn);
		valuesList.add(createdOn);
		valuesList.add(isChanged);
		valuesList.add(syncStatus);
		valuesList.add(groupId);
		valuesList.add(groupName);
		insertTableData("tripchecklist",
				DBFields.getTripCheckListFields(), valuesList);
	}

	/**
	 * Maps a server item id to the local itemid; returns null when none matches and the last row
	 * when several do.
	 */
	public static String findItemId(String serverItemId) throws Exception {
		String id = null;
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("itemserverid", serverItemId);
		Cursor cursor = fetchTableData("tripchecklist", null,
				whereArg);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				id = cursor.getString(cursor.getColumnIndex("itemid"));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return id;
	}

	/**
	 * Overwrites name, check state, time and both sync markers with the caller's values; the
	 * boolean form further down supplies EDIT and unsynced.
	 */
	public static void updateCheckListItem(String itemId, String itemName,
			String checkStatus, String updatedOn, String syncStatus,
			String isChanged) throws Exception {
		Map<String, String> updateValues = new HashMap<String, String>();
		updateValues.put("itemname", itemName);
		updateValues.put("checkstatus", checkStatus);
		updateValues.put("updatedon", updatedOn);
		updateValues.put("syncstatus", syncStatus);
		updateValues.put("ischanged", isChanged);

		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("itemid", itemId);

		updateTableData("tripchecklist", updateValues, whereArg);
	}

	/**
	 * Stores "1" or "0" for the tick, stamps updatedon, and marks the item EDIT and unsynced so
	 * getPendingChecklistItems returns it.
	 */
	public static void checkCheckStatus(String itemId, boolean checkStatus) {
		try {
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("itemid", itemId);

			Map<String, String> updateValues = new HashMap<String, String>();
			updateValues.put("checkstatus", checkStatus ? DBWrapper.TRUE
					: DBWrapper.FALSE);
			updateValues.put("updatedon", DateHelper.getCurrentTime());
			updateValues.put("ischanged", DBWrapper.EDIT);
			updateValues.put("syncstatus", DBWrapper.FALSE);

			updateTableData("tripchecklist", updateValues,
					whereArg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Soft delete: the item stays, hidden from getTripCheckListItems but returned by
	 * getPendingChecklistItems.
	 */
	public static void markCheckListItemAsDeleted(String itemId)
			throws Exception {
		Map<String, String> updateValues = new HashMap<String, String>();
		updateValues.put("ischanged", DBWrapper.DELETE);
		updateValues.put("updatedon", DateHelper.getCurrentTime());
		updateValues.put("syncstatus", DBWrapper.FALSE);
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("itemid", itemId);
		updateTableData("tripchecklist", updateValues, whereArg);
	}

	/**
	 * Creates an item under a fresh local key in group "10" named "Personal", unchecked, NEW and
	 * unsynced. It returns a matching object built in memory rather than one read back from the
	 * table.
	 */
	public static TripCheckListItem addNewCheckListItem(String tripId,
			String itemName) throws Exception {
		String itemId = getNewPrimaryKey("tripchecklist");
		String updatedOn = DateHelper.getCurrentTime();
		insertNewCheckListItem(itemId, "", tripId, itemName, DBWrapper.FALSE,
				updatedOn, updatedOn, DBWrapper.NEW, DBWrapper.FALSE, "10",
				"Personal");
		TripCheckListItem item = new TripCheckListItem();
		item.setItemId(itemId);
		item.setCheckStatus(DBWrapper.FALSE);
		item.setItemName(itemName);
		item.setIsChanged(DBWrapper.NEW);
		item.setSyncStatus(DBWrapper.FALSE);
		item.setTripId(tripId);
		item.setGroupId("10");
		item.setGroupName("Personal");
		return item;
	}

	public static void updateCheckListItem(String itemId, String itemName,
			boolean checkStatus) throws Exception {
		String updatedOn = DateHelper.getCurrentTime();
		String checkStat = checkStatus ? DBWrapper.TRUE : DBWrapper.FALSE;
		updateCheckListItem(itemId, itemName, checkStat, updatedOn,
				DBWrapper.FALSE, DBWrapper.EDIT);
	}

	/**
	 * Maps a server message id to its local key; returns null when none matches and the last row
	 * when several do.
	 */
	public static String findMessageLocalId(String messageServerId)
			throws Exception {
		String localId = null;
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("messageid", messageServerId);

		Cursor cursor = fetchTableData("messages", null, whereArg);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				localId = cursor.getString(cursor
						.getColumnIndex("messagelocalid"));
				cursor.moveToNext();
			}
		}
		return localId;
	}

	/**
	 * Updates the delivery and read state of a local message, then fires MESSAGE_SENT with its
	 * local key.
	 */
	public static void updateMessageStatus(String messageLocalId,
			String deliveryStatus, String readStatus, String serverMessageId)
			throws Exception {
		Map<String, String> updateValues = new HashMap<String, String>();
		updateValues.put("isread", readStatus);
		updateValues.put("deliverystatus", deliveryStatus);

		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("messagelocalid", messageLocalId);

		updateTableData("messages", updateValues, whereArg);
		if (listener != null) {
			listener.onFileSyncOperation(DBOperations.DBOperation.MESSAGE_SENT,
					messageLocalId, "");
		}
	}

	/**
	 * Returns every unsynced checklist item, including those marked DELETE; each item is fully
	 * built before the cursor advances, so moving first does not affect it.
	 */
	public static ArrayList<TripCheckListItem> getPendingChecklistItems()
			throws Exception {
		ArrayList<TripCheckListItem> list = new ArrayList<TripCheckListItem>();
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("syncstatus", DBWrapper.FALSE);
		Cursor cursor = fetchTableData("tripchecklist", null,
				whereArg);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				TripCheckListItem item = new TripCheckListItem();
				item.setItemId(cursor.getString(cursor.getColumnIndex("itemid")));
				item.setItemServerId(cursor.getString(cursor.getColumnIndex("itemserverid")));
				item.setTripId(cursor.getString(cursor.getColumnIndex("tripid")));
				item.setItemName(cursor.getString(cursor.getColumnIndex("itemname")));
				item.setCheckStatus(cursor.getString(cursor.getColumnIndex("checkstatus")));
				item.setIsChanged(cursor.getString(cursor.getColumnIndex("ischanged")));
				item.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncstatus")));
				item.setGroupId(cursor.getString(cursor.getColumnIndex("groupid")));
				item.setGroupName(cursor.getString(cursor.getColumnIndex("groupname")));

				cursor.moveToNext();
				list.add(item);
			}
		} 
		return list;
	}

	/**
	 * After an upload, stores the server id and server time and marks the item synced.
	 */
	public static void changeSyncStatusCheckList(String internalId,
			String serverId, String updatedOn) throws Exception {
		Map<String, String> updateValues = new HashMap<String, String>();
		updateValues.put("syncstatus", DBWrapper.TRUE);
		updateValues.put("itemserverid", serverId);
		updateValues.put("updatedon", updatedOn);

		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("itemid", internalId);

		updateTableData("tripchecklist", updateValues, whereArg);
	}

	/**
	 * Removes the checklist row outright.
	 */
	public static void deleteTripCheckListItem(String itemId) throws Exception {
		deleteTableData("tripchecklist", "itemid", itemId);
	}

	/**
	 * Appends a download job for each entry of getMyDocsList() that is not downloaded, using
	 * ApplicationApi.USER_BASE_URL plus its server path.
	 */
	public static void getMyDocsDownloadList(
			ArrayList<DownloadItem> downloadList) {
		HashMap<String, String> whereArgs = new HashMap<String, String>();
		whereArgs.put("downloaded", DBWrapper.FALSE);
		ArrayList<Document> document_list = DBWrapper.getMyDocsList();
		for (Document document : document_list) {
			if (!document.isDownloaded()) {
				DownloadItem downloadItem = new DownloadItem();
				downloadItem.setPrimaryKey(document.getDocumentId());
				downloadItem.setFileName(document.getFileName());
				String url = ApplicationApi.USER_BASE_URL
						+ document.getDocumentServerPath();
				downloadItem.setServerPath(url);
				downloadItem.setTableName(document.getTableName());
				downloadList.add(downloadItem);
			}

		}
	}

	/**
	 * Removes every useful-link row, presumably before addUsefulLink refills the table.
	 */
	public static void clearUsefulLinks() throws Exception {
		deleteTableData("usefullinks");

	}

	/**
	 * Inserts a voucher row with an empty local path; downloaded starts as "1" for the recommended
	 * city guides category and "0" otherwise. The values are positional, so their order (fileName
	 * after order; timeZone, notes and the S3 link last) differs from the parameter order.
	 */
	public static void insertNewVouchers(String voucherId, String tripId,
			String documentName, String serverDocPath, String fileName,
			String categoryName, String flighName, String pnr,
			String flightUrl, String dateOfEvents, String startTime,
			String activity, String order, String updatedOn, String timeZone,
			String notes, String s3Url) {
		try {
			ArrayList<Object> valuesList = new ArrayList<Object>();
			valuesList.add(voucherId);
			valuesList.add(tripId);
			valuesList.add(documentName);
			valuesList.add("");
			valuesList.add(serverDocPath);
			valuesList.add(updatedOn);
			valuesList.add(categoryName);
			valuesList.add(flighName);
			valuesList.add(pnr);
			valuesList.add(flightUrl);
			valuesList.add(dateOfEvents);
			valuesList.add(startTime);
			valuesList.add(activity);
			valuesList.add(order);
			valuesList.add(fileName);
			if (categoryName
					.equalsIgnoreCase("SmartTrips Recommended City Guides")) {
				valuesList.add("1");
			} else {
				valuesList.add("0");
			}
			valuesList.add(timeZone);
			valuesList.add(notes);
			valuesList.add(s3Url);

			insertTableData("vouchers",
					DBFields.getVouchersList(), valuesList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates a guide using the same freshness rule as updateVouchers to set the downloaded flag,
	 * and prints the stored local path. getGuideById returns null for an unknown id, so the guide
	 * must already exist.
	 */
	public static void updateGuides(String guideId, String guideName,
			String serverDocPath, String updatedOn, String categoryName,
			String documentOrder, String fileName, String s3Url)
			throws Exception {
		Map<String, String> updateValue = new HashMap<String, String>();
		Map<String, String> whereArg = new HashMap<String, String>();

		String downloaded = TRUE;
		Guide guide = getGuideById(guideId);

		if (DateHelper.formatServerDate(updatedOn).isAfter(guide.getDateTime())
				|| !guide.isDownloaded()) {
			downloaded = FALSE;
		}
		System.out.println("DBWrapper.updateGuides" + guide.getDocumentPath());
		updateValue.put("serverdocpath", serverDocPath);
		updateValue.put("updatedon", updatedOn);
		updateValue.put("guidename", guideName);
		updateValue.put("categoryname", categoryName);
		updateValue.put("filename", fileName);
		updateValue.put("s3url", s3Url);
		if (categoryName
				.equalsIgnoreCase("SmartTrips Recommended City Guides")) {
			updateValue.put("downloaded", DBWrapper.TRUE);
		} else {
			updateValue.put("downloaded", downloaded);
		}
		whereArg.put("guideid", guideId);
		updateTableData("guides", updateValue, whereArg);
	}

	/**
	 * Inserts a guide row with an empty local path; downloaded starts as "1" for the recommended
	 * city guides category and "0" otherwise.
	 */
	public static void insertNewGuide(String documentId, String tripId,
			String documentName, String serverDocPath, String order,
			String categoryName, String fileName, String updatedOn, String s3Url) {
		try {
			ArrayList<Object> valuesList = new ArrayList<Object>();
			valuesList.add(documentId);
			valuesList.add(tripId);
			valuesList.add(documentName);
			valuesList.add("");
			valuesList.add(serverDocPath);
			valuesList.add(updatedOn);
			valuesList.add(categoryName);
			valuesList.add(fileName);
			valuesList.add(order);
			if (categoryName
					.equalsIgnoreCase("SmartTrips Recommended City Guides")) {
				valuesList.add("1");
			} else {
				valuesList.add("0");
			}
			valuesList.add(s3Url);
			insertTableData("guides", DBFields.getGuideFields(),
					valuesList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when getInformationText returns any non-null text, even an empty one.
	 */
	public static boolean isLocalDataExists(InformationText.InfoText type) {
		boolean isExists = false;
		String informationText = getInformationText(type);
		if (informationText != null) {
			isExists = true;
		}
		return isExists;
	}

	/**
	 * Returns "" when no trip matches or on an error; with several rows, the last name wins.
	 */
	public static String getTripName(String tripId) {
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("tripid", tripId);
		Cursor cursor = null;
		String tripName = "";
		try {
			cursor = fetchTableData("trips_new", null, whereArg);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					tripName = cursor.getString(cursor.getColumnIndex("tripname"));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tripName;
	}

	/**
	 * Maps the type text, ignoring case, to a table: "important" to documents, "itinerary" to
	 * vouchers and "guides" to guides. Unknown types and missing rows give false.
	 */
	public static boolean isDocumentSynced(String documentId, String type)
			throws Exception {
		boolean isSynced = false;
		if (type.equalsIgnoreCase("important")) {
			final Document document = getDocumentById(documentId);
			if (document != null) {
				if (document.isDownloaded()) {
					isSynced = true;
				}
			}
		} else if (type.equalsIgnoreCase("itinerary")) {
			Document document = getVoucherById(documentId);
			if (document != null) {
				if (document.isDownloaded()) {
					isSynced = true;
				}
			}
		} else if (type.equalsIgnoreCase("guides")) {
			Guide guide = getGuideById(documentId);
			if (guide != null) {
				if (guide.isDownloaded()) {
					isSynced = true;
				}
			}
		}

		return isSynced;
	}

	/**
	 * Returns the first matching guide or null; the moveToNext after reading does not affect the
	 * result.
	 */
	public static Guide getGuideById(String guideId) throws Exception {
		Guide guide = null;
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("guideid", guideId);
		Cursor cursor = fetchTableData("guides", null, whereArg);
		if (cursor.moveToFirst() && !cursor.isAfterLast()) {
			guide = new Guide();
			guide.setGuideId(cursor.getString(cursor.getColumnIndex("guideid")));
			guide.setGuideName(cursor.getString(cursor.getColumnIndex("guidename")));
			guide.setDocumentPath(cursor.getString(cursor.getColumnIndex("localdocpath")));
			guide.setDocumentServerPath(cursor.getString(cursor.getColumnIndex("serverdocpath")));
			guide.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryname")));
			guide.setOrder(cursor.getString(cursor.getColumnIndex("documentorder")));
			guide.setDateTime(cursor.getString(cursor.getColumnIndex("updatedon")));
			guide.setDownloaded(cursor.getString(cursor.getColumnIndex("downloaded")));
			guide.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
			guide.setS3GuideUrl(cursor.getString(cursor.getColumnIndex("s3url")));
			cursor.moveToNext();
		}
		return guide;
	}

	/**
	 * Returns the last matching voucher, or null when no row has the id.
	 */
	public static Document getVoucherById(String voucherId) throws Exception {
		Document document = null;
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("voucherid", voucherId);
		Cursor cursor = fetchTableData("vouchers", null, whereArg);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				document = new Document();
				document.setDocumentId(cursor.getString(cursor.getColumnIndex("voucherid")));
				document.setDocumentName(cursor.getString(cursor.getColumnIndex("documentname")));
				document.setDocumentPath(cursor.getString(cursor.getColumnIndex("localpath")));
				document.setDocumentServerPath(cursor.getString(cursor.getColumnIndex("serverdocpath")));
				document.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryname")));
				document.setFlightName(cursor.getString(cursor.getColumnIndex("flightname")));
				document.setPnr(cursor.getString(cursor.getColumnIndex("PNR")));
				document.setFlightUrl(cursor.getString(cursor.getColumnIndex("flighturl")));
				document.setDateOfEvent(cursor.getString(cursor.getColumnIndex("dateofevent")));
				document.setStartTime(cursor.getString(cursor.getColumnIndex("starttime")));
				document.setActivity(cursor.getString(cursor.getColumnIndex("activity")));
				document.setOrder(cursor.getString(cursor.getColumnIndex("documentorder")));
				document.setDateTime(cursor.getString(cursor.getColumnIndex("updatedon")));
				document.setDownloaded(cursor.getString(cursor.getColumnIndex("downloaded")));
				document.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
				document.setTableName("vouchers");
				document.setImportant("0");
				document.setS3DocumentUrl(cursor.getString(cursor.getColumnIndex("s3url")));
				document.setTimeZone(cursor.getString(cursor.getColumnIndex("timezone")));
				document.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
				cursor.moveToNext();
			}
		}
		return document;
	}

	/**
	 * Returns the last matching document, or null; updatedon fills both the date-time field and
	 * updatedOn.
	 */
	public static Document getDocumentById(String documentId) throws Exception {
		Document document = null;
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("documentid", documentId);
		Cursor cursor = fetchTableData("documents", null, whereArg);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				document = new Document();
				document.setDocumentId(cursor.getString(cursor.getColumnIndex("documentid")));
				document.setDocumentName(cursor.getString(cursor.getColumnIndex("documentname")));
				document.setDocumentPath(cursor.getString(cursor.getColumnIndex("localpath")));
				document.setDocumentServerPath(cursor.getString(cursor.getColumnIndex("serverdocpath")));
				document.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryname")));
				document.setOrder(cursor.getString(cursor.getColumnIndex("documentorder")));
				document.setDateTime(cursor.getString(cursor.getColumnIndex("updatedon")));
				document.setDownloaded(cursor.getString(cursor.getColumnIndex("downloaded")));
				document.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
				document.setTableName("documents");
				document.setImportant("1");
				document.setS3DocumentUrl(cursor.getString(cursor.getColumnIndex("s3url")));
				document.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updatedon")));
				cursor.moveToNext();
			}
		}
		return document;
	}

	/**
	 * Removes local documents whose ids are absent from serverIdList, comparing
	 * case-insensitively. The scan runs only when there are more local rows than server ids; equal
	 * or smaller local counts return without changes. Example: server ids [a, b] and local rows
	 * [a, b, c] delete c.
	 */
	public static void checkForDeletedDocuments(ArrayList<String> serverIdList,
			String tripId) throws Exception {
		ArrayList<Document> localDocsList = getImportantDocuments(tripId);
		if (serverIdList.size() == localDocsList.size()) {
			return;
		} else if (localDocsList.size() > serverIdList.size()) {
			for (int i = 0; i < localDocsList.size(); i++) {
				boolean delete = !isInList(serverIdList, localDocsList.get(i)
						.getDocumentId());
				if (delete) {
					deleteTableData("documents",
							"documentid", localDocsList.get(i)
									.getDocumentId());
				}
			}
		}

	}

	/**
	 * Voucher counterpart of checkForDeletedDocuments, deleting by voucherid under the same count
	 * condition.
	 */
	public static void checkForDeletedVouchers(ArrayList<String> serverIdList,
			String tripId) throws Exception {
		ArrayList<Document> localDocsList = getVoucherList(tripId);
		if (serverIdList.size() == localDocsList.size()) {
			return;
		} else if (localDocsList.size() > serverIdList.size()) {
			for (int i = 0; i < localDocsList.size(); i++) {
				boolean delete = !isInList(serverIdList, localDocsList.get(i)
						.getDocumentId());
				if (delete) {
					deleteTableData("vouchers",
							"voucherid",
							localDocsList.get(i).getDocumentId());
				}
			}
		}

	}

	/**
	 * Guide counterpart of checkForDeletedDocuments, deleting by guideid under the same count
	 * condition.
	 */
	public static void checkForDeletedGuides(ArrayList<String> serverIdList,
			String tripId) throws Exception {
		ArrayList<Guide> localDocsList = getGuideDocumentList(tripId);
		if (serverIdList.size() == localDocsList.size()) {
			return;
		} else if (localDocsList.size() > serverIdList.size()) {
			for (int i = 0; i < localDocsList.size(); i++) {
				boolean delete = !isInList(serverIdList, localDocsList.get(i)
						.getGuideId());
				if (delete) {
					deleteTableData("guides", "guideid",
							localDocsList.get(i).getGuideId());
				}
			}
		}

	}

	/**
	 * Case-insensitive membership test; a null id matches nothing, because equalsIgnoreCase(null)
	 * is false.
	 */
	private static boolean isInList(ArrayList<String> serverIdList, String id) {
		boolean flag = false;
		for (String string : serverIdList) {
			if (string.equalsIgnoreCase(id)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * True when at least one trips_new row has the id.
	 */
	public static boolean ifTripExists(String tripId) throws Exception {
		boolean synced = false;
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("tripid", tripId);
		Cursor cursor = fetchTableData("trips_new", null, whereArg);
		if (cursor.getCount() > 0) {
			synced = true;
		}

		return synced;
	}

	/**
	 * Deletes the trip row first, then each diary with its files, then the trip's checklist items.
	 * Every deleteDiary and deleteDiaryFile call notifies the listener, so one trip can raise many
	 * events. The lookups go through getDiaryList, getDiaryFiles and the private checklist loader,
	 * which return only rows not marked DELETE.
	 */
	public static void deleteTripData(String tripId) throws Exception {
		deleteTableData("trips_new", "tripid", tripId);
		ArrayList<Diary> diaryList = new ArrayList<Diary>();
		getDiaryList(diaryList, tripId);
		if (!diaryList.isEmpty()) {
			for (Diary diary : diaryList) {
				deleteDiary(diary.getDiaryId());
				ArrayList<ImageListItem> fileList = new ArrayList<ImageListItem>();
				getDiaryFiles(fileList, diary.getDiaryId());
				for (ImageListItem fileItem : fileList) {
					deleteDiaryFile(fileItem.getFileId());
				}
			}
		}

		ArrayList<TripCheckListItem> checkListItems = new ArrayList<TripCheckListItem>();
		getTripCheckListItems(tripId, checkListItems);
		for (TripCheckListItem item : checkListItems) {
			deleteTripCheckListItem(item.getItemId());
		}
	}

	/**
	 * Removes the notification row, then calls notificationChanged; markNotificationDeletedLocally
	 * is the soft variant.
	 */
	public static void deleteLocalNotification(String id) throws Exception {
		deleteTableData("notification", "notificationid", id);
		if (notificationLocalListener != null) {
			notificationLocalListener.notificationChanged();
		}
	}

	/**
	 * Appends download jobs for files of client documents that are not yet downloaded, keeping the
	 * server file name and leaving tripName null.
	 */
	public static void getClientDocumentDownloadList(
			ArrayList<DownloadItem> downloadList) {
		ArrayList<Diary> documentList = new ArrayList<Diary>();
		getMyDocumentList(documentList);
		for (Diary diary : documentList) {
			if (diary.isClientDoc()) {
				ArrayList<ImageListItem> imageList = new ArrayList<ImageListItem>();
				getMyDocumentFiles(imageList, diary.getDiaryId());
				for (ImageListItem fileItem : imageList) {
					if (!fileItem.isDownloaded()) {
						DownloadItem downloadItem = new DownloadItem();
						downloadItem.setFileName(fileItem.getOnlyFileName());
						downloadItem.setPrimaryKey(fileItem.getFileId());
						downloadItem.setTableName("mydocumentfiles");
						String url = ApplicationApi.USER_BASE_URL
								+ fileItem.getFileServerPath();
						downloadItem.setServerPath(url);
						downloadItem.setS3Url(fileItem.getS3FileUrl());
						downloadItem.setImage(false);
						downloadItem.setTripName(null);
						downloadItem.setDocumentCategory("My documents");
						downloadList.add(downloadItem);
					}
				}

			}
		}

	}

	/**
	 * Appends download jobs for the trip's diary images that are not downloaded; no file name is
	 * set here, and getTrip must find the trip.
	 */
	public static void getDiaryDownloadList(Context context, String tripId,
			ArrayList<DownloadItem> downloadList) {
		ArrayList<Diary> diaryList = new ArrayList<Diary>();
		getDiaryList(diaryList, tripId);
		Trip trip = getTrip(tripId);
		for (Diary diary : diaryList) {
			ArrayList<ImageListItem> itemsList = new ArrayList<ImageListItem>();
			getDiaryFiles(itemsList, diary.getDiaryId());
			for (ImageListItem imageListItem : itemsList) {
				if (!imageListItem.isDownloaded()) {
					DownloadItem downloadItem = new DownloadItem();
					downloadItem.setPrimaryKey(imageListItem.getFileId());
					downloadItem.setTableName("diaryfiles");
					String url = ApplicationApi.USER_BASE_URL
							+ imageListItem.getFileServerPath();
					downloadItem.setServerPath(url);
					downloadItem.setS3Url(imageListItem.getS3FileUrl());
					downloadItem.setImage(true);
					downloadItem.setTripName(trip.getTripName());
					downloadItem.setDocumentCategory("Diaries");
					downloadList.add(downloadItem);
				}
			}
		}

	}

	/**
	 * Counterpart for personal documents that are not client documents: each job gets a new file
	 * name from ImageUtils.getNewFileName(activity) instead of the stored one.
	 */
	public static void getMyDocumentDownloadList(ActivityBase activity,
			ArrayList<DownloadItem> downloadList) {
		ArrayList<Diary> documentList = new ArrayList<Diary>();
		getMyDocumentList(documentList);
		for (Diary diary : documentList) {
			if (!diary.isClientDoc()) {
				ArrayList<ImageListItem> imageList = new ArrayList<ImageListItem>();
				getMyDocumentFiles(imageList, diary.getDiaryId());
				for (ImageListItem fileItem : imageList) {
					if (!fileItem.isDownloaded()) {
						DownloadItem downloadItem = new DownloadItem();
						downloadItem.setFileName(ImageUtils
								.getNewFileName(activity));
						downloadItem.setPrimaryKey(fileItem.getFileId());
						downloadItem
								.setTableName("mydocumentfiles");
						String url = ApplicationApi.USER_BASE_URL
								+ fileItem.getFileServerPath();
						downloadItem.setServerPath(url);
						downloadItem.setS3Url(fileItem.getS3FileUrl());
						downloadItem.setImage(true);
						downloadItem.setTripName(null);
						downloadItem.setDocumentCategory("My documents");
						downloadList.add(downloadItem);
					}
				}

			}
		}

	}

	/**
	 * Returns the category of the document's first file not marked DELETE, or "" when it has none.
	 */
	public static String getClientDocCategory(String diaryId) {
		ArrayList<ImageListItem> docList = getMyDocumentFiles(diaryId);
		if (docList.size() > 0) {
			return docList.get(0).getCategoryName();
		}
		return "";
	}

	/**
	 * Sets localreadstatus TRUE for each row returned by getUnreadNotifications; errors are
	 * printed.
	 */
	public static void markAllNotificationsRead() {
		try {
			ArrayList<Notification> unreadList = getUnreadNotifications();
			for (Notification notification : unreadList) {
				setNotificationReadLocal(notification.getNotificationId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Soft delete: hides the notification from getNotificationList and sets localreadstatus "1",
	 * so getNotificationCount no longer counts it.
	 */
	public static void markNotificationDeletedLocally(String notificationId) {
		try {
			Map<String, String> updateVal = new HashMap<String, String>();
			updateVal.put("localdeletestatus", "1");
			updateVal.put("localreadstatus", "1");
			Map<String, String> wherefArg = new HashMap<String, String>();
			wherefArg.put("notificationid", notificationId);
			updateTableData("notification", updateVal, wherefArg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static ArrayList<CurrencyItem> getAllCurrencyItems() {
		return getAllCurrencyItems("");
	}

	/**
	 * Loads all currencies and keeps those whose name or code contains searchText, ignoring case;
	 * null or empty text keeps every row. Example: "us" matches the code "USD" and any name
	 * containing "us". On an error, the list holds the rows read so far.
	 */
	public static ArrayList<CurrencyItem> getAllCurrencyItems(String searchText) {
		ArrayList<CurrencyItem> currencyItems = new ArrayList<CurrencyItem>();
		try {
			try {
				Cursor cursor = fetchTableData(
						"currency_items", null, null);
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						CurrencyItem item = new CurrencyItem();
						item.setCountryCurrencyCode(cursor.getString(cursor.getColumnIndex("currencycode")));
						item.setCountryCurrencyName(cursor.getString(cursor.getColumnIndex("currencyname")));
						item.setCountryCurrencySymbol(cursor.getString(cursor.getColumnIndex("currencysymbol")));
						item.setCountryFlagUrl(cursor.getString(cursor
								.getColumnIndex("flagurl")));
						item.setSelected(cursor.getString(cursor.getColumnIndex("selected")));
						if (searchText != null && !searchText.isEmpty()) {
							if (item.getCountryCurrencyName().toLowerCase()
									.contains(searchText.toLowerCase())
									|| item.getCountryCurrencyCode()
											.toLowerCase()
											.contains(searchText.toLowerCase())) {
								currencyItems.add(item);
							}
						} else {
							currencyItems.add(item);
						}
						cursor.moveToNext();
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

			}
		} finally {

		}
		return currencyItems;
	}

	/**
	 * Returns the currencies whose selected column is "1", in cursor order.
	 */
	public static ArrayList<CurrencyItem> getSelectedCurrencyItems() {
		ArrayList<CurrencyItem> currencyItems = new ArrayList<CurrencyItem>();
		try {
			try {
				Map<String, String> whereArg = new HashMap<String, String>();
				whereArg.put("selected", "1");
				Cursor cursor = fetchTableData(
						"currency_items", null, whereArg);
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						CurrencyItem item = new CurrencyItem();
						item.setCountryCurrencyCode(cursor.getString(cursor.getColumnIndex("currencycode")));
						item.setCountryCurrencyName(cursor.getString(cursor.getColumnIndex("currencyname")));
						item.setCountryCurrencySymbol(cursor.getString(cursor.getColumnIndex("currencysymbol")));
						item.setCountryFlagUrl(cursor.getString(cursor
								.getColumnIndex("flagurl")));
						item.setSelected(cursor.getString(cursor.getColumnIndex("selected")));
						currencyItems.add(item);
						cursor.moveToNext();
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

			}
		} finally {

		}
		return currencyItems;
	}

	/**
	 * Writes each item's selected flag one row at a time; the first failure stops the loop and
	 * propagates.
	 */
	public static void updateCurrencySelection(
			ArrayList<CurrencyItem> currencyItems) throws Exception {
		for (CurrencyItem item : currencyItems) {
			String code = item.getCountryCurrencyCode();
			boolean selected = item.getSelected();
			changeCurrencySelectionStatus(code, selected);
		}
	}

	public static void changeCurrencySelectionStatus(String currencyCode,
			boolean selected) throws Exception {
		Map<String, String> updateValues = new HashMap<String, String>();
		updateValues.put("selected", selected ? "1" : "0");
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("currencycode", currencyCode);
		updateTableData("currency_items", updateValues,
				whereArg);
	}

	/**
	 * Returns null when the code has no row; saveCurrencyItem relies on this null to choose
	 * between insert and update.
	 */
	public static CurrencyItem getCurrencyItem(String code) {
		CurrencyItem item = null;
		try {
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("currencycode", code);
			Cursor cursor = fetchTableData(
					"currency_items", null, whereArg);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					item = new CurrencyItem();
					item.setCountryCurrencyCode(cursor.getString(cursor.getColumnIndex("currencycode")));
					item.setCountryCurrencyName(cursor.getString(cursor.getColumnIndex("currencyname")));
					item.setCountryCurrencySymbol(cursor.getString(cursor.getColumnIndex("currencysymbol")));
					item.setCountryFlagUrl(cursor.getString(cursor
							.getColumnIndex("flagurl")));
					item.setSelected(cursor.getString(cursor.getColumnIndex("selected")));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Maps every stored currency code to its rate parsed from text; a non-numeric rate throws
	 * NumberFormatException.
	 */
	public static Map<String, Float> getRateMap() throws Exception {
		Map<String, Float> rateMap = new HashMap<String, Float>();
		Cursor cursor = fetchTableData("currency_rates", null,
				null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				rateMap.put(cursor.getString(cursor
						.getColumnIndex("currencycode")),
						Float.parseFloat(cursor.getString(cursor
								.getColumnIndex("rate"))));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return rateMap;
	}

	/**
	 * Inserts a new currency, selected "1" only when the code is AUD ignoring case, or updates the
	 * name, flag and symbol of an existing one while leaving its selection untouched.
	 */
	public static void saveCurrencyItem(CurrencyItem item) throws Exception {
		if (getCurrencyItem(item.getCountryCurrencyCode()) == null) {
			ArrayList<Object> valuesList = new ArrayList<Object>();
			valuesList.add(item.getCountryCurrencyCode());
			valuesList.add(item.getCountryCurrencyName());
			valuesList.add(item.getCountryFlagUrl());
			valuesList.add(item.getCountryCurrencySymbol());
			valuesList.add(item.getCountryCurrencyCode()
					.equalsIgnoreCase("AUD") ? "1" : "0");
			insertTableData("currency_items",
					DBFields.getCurrencyItemFields(), valuesList);
		} else {// item exists
			Map<String, String> updateValues = new HashMap<String, String>();
			updateValues.put("currencycode",
					item.getCountryCurrencyCode());
			updateValues.put("currencyname",
					item.getCountryCurrencyName());
			updateValues.put("flagurl", item.getCountryFlagUrl());
			updateValues.put("currencysymbol",
					item.getCountryCurrencySymbol());
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("currencycode",
					item.getCountryCurrencyCode());
			updateTableData("currency_items", updateValues,
					whereArg);
		}
	}

	/**
	 * Returns true as soon as a code from the response has no currency_items row, printing that
	 * code.
	 */
	public static boolean isCountryDetailsMissing(JSONObject response)
			throws Exception {
		for (String code : DBWrapper.getRateMapFromJson(response).keySet()) {
			if (DBWrapper.getCurrencyItem(code) == null) {
				System.out.println("MISSING CURRENCY: " + code);
				return true;
			}
		}
		return false;
	}

	/**
	 * Upserts each rate from the response, treating a 0 from getRate as meaning no row. Example: a
	 * new code with rate 0.66 is inserted as "0.66", while a known code gets its rate column
	 * updated.
	 */
	public static void saveCurrencyRates(JSONObject response) throws Exception {
		Map<String, Float> rateMap = getRateMapFromJson(response);
		for (String code : rateMap.keySet()) {
			if (getRate(code) == 0f) {
				ArrayList<Object> valuesList = new ArrayList<Object>();
				valuesList.add(code);
				valuesList.add(Float.toString(rateMap.get(code)));
				insertTableData("currency_rates",
						DBFields.getCurrencyRateFields(), valuesList);
			} else {
				Map<String, String> updateValues = new HashMap<String, String>();
				updateValues.put("rate",
						Float.toString(rateMap.get(code)));
				Map<String, String> whereArg = new HashMap<String, String>();
				whereArg.put("currencycode", code);
				updateTableData("currency_rates",
						updateValues, whereArg);
			}

		}
	}

	/**
	 * Returns the stored rate, or 0 when no row matches.
	 */
	private static float getRate(String currencyCode) throws Exception {
		float rate = 0f;
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("currencycode", currencyCode);
		Cursor cursor = fetchTableData("currency_rates", null,
				whereArg);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				rate = Float.parseFloat(cursor.getString(cursor
						.getColumnIndex("rate")));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return rate;
	}

	/**
	 * Expects a "result" array of objects that each hold "currency_code" and "rate"; missing keys
	 * throw JSONException. Rates are read as text and parsed, and a repeated code keeps the later
	 * rate.
	 */
	private static Map<String, Float> getRateMapFromJson(JSONObject response)
			throws JSONException {
		Map<String, Float> rateMap = new HashMap<String, Float>();

		JSONArray array = response.getJSONArray("result");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject obj = array.getJSONObject(i);
			rateMap.put(obj.getString("currency_code"),
					Float.parseFloat(obj.getString("rate")));
		}
		return rateMap;
	}

	/**
	 * The codes come from currency_rates, not currency_items.
	 */
	public static Set<String> getCurrencyCodes() throws Exception {
		return getRateMap().keySet();
	}

	/**
	 * Returns every local trip id in cursor order.
	 */
	public static ArrayList<String> getTrips() throws Exception {
		ArrayList<String> tripIds = new ArrayList<String>();
		Cursor cursor = fetchTableData("trips_new", null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				tripIds.add(cursor.getString(cursor
						.getColumnIndex("tripid")));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return tripIds;
	}

	/**
	 * Upcoming trips, in getDuration order, followed by past trips, newest departure first; both
	 * lists use the same two-day cutoff, so no trip appears twice.
	 */
	public static ArrayList<Trip> getAllTrips() {
		ArrayList<Trip> allTrips = new ArrayList<Trip>();
		allTrips.addAll(getUpcomingTrips());
		allTrips.addAll(getPastTrips());
		return allTrips;
	}

	/**
	 * Stores the local image path and marks the trip image downloaded, undoing the reset made by
	 * updateTrip.
	 */
	public static void updateTripImage(String tripId, String imagePath)
			throws Exception {
		Map<String, String> updateValues = new HashMap<String, String>();
		updateValues.put("tripimagelocal", imagePath);
		updateValues.put("tripimagedownloaded", TRUE);
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("tripid", tripId);
		updateTableData("trips_new", updateValues, whereArg);
	}

	/**
	 * Removes every web check-in row, after which webCheckinSynced reports false.
	 */
	public static void clearWebCheckin() throws Exception {
		deleteTableData("webcheckin");
	}

	/**
	 * True when any message row has this server id; the cursor is closed on both paths.
	 */
	public static boolean isMessageExist(String messageId) throws Exception {
		Message item = new Message();
		Map<String, String> whereArg = new HashMap<String, String>();
		whereArg.put("messageid", messageId);
		Cursor cursor = fetchTableData("messages", null, whereArg);

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}

	}

	/**
	 * Stores the weather JSON as the Base64 form of its string, encoded with NO_WRAP so the value
	 * has no line breaks, and writes the encoded text back into the model. getBytes uses the
	 * platform's default charset.
	 */
	public static void insertWeatherJsonData(WeatherJsonModel model) {
		try {
			ArrayList<Object> valuesList = new ArrayList<Object>();
			valuesList.add(model.getCityName());

			byte[] data = model.getWeatherJson().toString().getBytes();
			String base64 = Base64.encodeToString(data, Base64.NO_WRAP);

			model.setJsonObject(base64);
			valuesList.add(model.getJsonObject());
			valuesList.add(model.getCountryCode());
			valuesList.add(model.getCitycountryFlag());
			valuesList.add(model.getCityId());

			openDataBase();
			insertTableData("weather_jsondata_table",
					DBFields.getWeatherJsonFields(), valuesList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows are matched by the "city_country" key, so a changed key updates nothing.
	 */
	public static void updateWeatherJsonData(WeatherJsonModel model) {
		try {

			// The row is located by city_country_flag, and the same value is written back to that
			// column, so this call cannot move a row to a new key.
			Map<String, String> whereArg = new HashMap<String, String>();
			whereArg.put("city_country_flag", model.getCitycountryFlag());

			Map<String, String> updateNodes = new HashMap<String, String>();
			updateNodes.put("city_name", model.getCityName());

			// Encoded the same way as in insertWeatherJsonData, so readers see one format.
			byte[] data = model.getWeatherJson().toString().getBytes();
			String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
			model.setJsonObject(base64);

			updateNodes.put("weather_json", model.getJsonObject()
					.toString());
			updateNodes.put("country_code", model.getCountryCode());
			updateNodes.put("city_country_flag",
					model.getCitycountryFlag());
			updateNodes.put("city_id", model.getCityId());

			updateTableData("weather_jsondata_table", updateNodes,
					whereArg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every cached row with weather_json still Base64-encoded, leaving decoding to the
	 * caller. Errors are printed and the rows read so far are returned.
	 */
	public static ArrayList<WeatherJsonModel> getWeatherJsonData() {

		ArrayList<WeatherJsonModel> modelList = new ArrayList<WeatherJsonModel>();

		try {
			try {
				openDataBase();
				Cursor cursor = fetchTableData(
						"weather_jsondata_table", null, null);
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						WeatherJsonModel model = new WeatherJsonModel();
						model.setCityName(cursor.getString(cursor.getColumnIndex("city_name")));
						model.setJsonObject(cursor.getString(cursor.getColumnIndex("weather_json")));
						model.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
						model.setCitycountryFlag(cursor.getString(cursor.getColumnIndex("city_country_flag")));
						model.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));

						modelList.add(model);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			} finally {

			}
		} finally {

		}
		return modelList;
	}
}
