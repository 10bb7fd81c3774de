/*
 * Holds one notification built from stored string values. Read flags become booleans when set. The
 * creation date is parsed once by DateHelper into a Joda DateTime, which getFormattedDate passes
 * back to DateHelper for display text.
 */
package au.com.pelnovan.listitem;

import au.com.pelnovan.utils.DateHelper;

import org.joda.time.DateTime;

/**
 * A stored notification. Flags arrive as "1"/"0" strings; createdOn is a server date in UTC.
 */
public class Notification {

	private String notificationId;
	private String tripId;
	private String documentId;
	private String notificationTitle;
	private String notificationContent;
	private String type;
	private boolean isRead;
	private boolean isReadLocal;
	private DateTime createdOn;

	public String getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRead(String isRead) {
		// Only the exact string "1" counts as read; "0", null, "true" or " 1" all give false.
		this.isRead = "1".equals(isRead);
	}

	public boolean isReadLocal() {
		return isReadLocal;
	}

	public void setReadLocal(String isReadLocal) {
		// Same rule as setRead: only the exact string "1" sets the local flag.
		this.isReadLocal = "1".equals(isReadLocal);
	}

	public DateTime getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		// createdOn stays null until this is called, and getCreatedOn and getFormattedDate both
		// read the value parsed here.
		this.createdOn = DateHelper.formatNotificationServerDate(createdOn);
	}

	public String getFormattedDate() {
		return DateHelper.getNotificationMessage(createdOn);
	}

}
