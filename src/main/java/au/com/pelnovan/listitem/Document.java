/*
 * Holds one trip document or activity row: identifiers, local and server paths, flight details,
 * notes and several date-time values. Setters that take strings convert them on the way in. Server
 * date strings become Joda DateTime values through DateHelper, "1" flags become booleans, and the
 * order becomes an int. The activity getters rebuild one DateTime from the separate event date and
 * start time. So setDateOfEvent and setStartTime must both have been called first, and the
 * zone-aware getters also need setTimeZone.
 */
package au.com.pelnovan.listitem;

import au.com.pelnovan.utils.DateHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Document {

	private String documentId;
	private String documentName;

	private String documentLocalPath;
	private String categoryName;

	private boolean isSelected = false;

	private boolean isDownloaded;
	private DateTime dateTime;

	private String documentServerPath;

	private String pnr;
	private String flightName;
	private String flightUrl;
	private String notes = "";

	private int headerId;

	private String tableName;
	private DateTime updatedOn;
	private int order;

	private boolean isImportant;
	private String fileName;

	private String activity;

	private DateTime dateOfEvent;
	private DateTime startTime;

	/**
	 * Notes and the S3 URL start as empty strings rather than null.
	 */
	private String s3DocumentUrl = "";
	private String timeZone;

	public Document() {

	}

	public int getHeaderId() {
		return headerId;
	}

	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	/**
	 * Formats dateTime through DateHelper's time formatter, so setDateTime must have been called
	 * first.
	 */
	public String getDocumentDateTime() {
		return DateHelper.getFormattedTime(dateTime);
	}

	/**
	 * Internal document path
	 * 
	 * @param documentPath
	 */
	public void setDocumentPath(String documentPath) {
		this.documentLocalPath = documentPath;
	}

	public String getDocumentPath() {
		return documentLocalPath;
	}

	public DateTime getDateTime() {
		return dateTime;
	}

	/**
	 * No place is stored, so this returns an empty string.
	 */
	public String getDocumentPlace() {
		return "";
	}

	public void setDateTime(String datetime) {
		// an empty date time comes as "0000-00-00 00:00:00"
		if (datetime.equalsIgnoreCase("0000-00-00 00:00:00")) {
			// The zero placeholder is replaced by the current instant in UTC, so such documents
			// carry the time they were parsed.
			this.dateTime = new DateTime(
					DateTimeZone.UTC);
		} else {
			this.dateTime = DateHelper.formatServerDate(datetime);
		}

	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public boolean isDownloaded() {
		return isDownloaded;
	}

	public void setDownloaded(String isDownloaded) {
		// Only "1" marks the document as downloaded; any other value clears the flag.
		this.isDownloaded = isDownloaded.equalsIgnoreCase("1");
	}

	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * @param isSelected
	 *            the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getFlightName() {
		return flightName;
	}

	public void setFlightName(String flightName) {
		this.flightName = flightName;
	}

	public String getPnr() {
		return pnr;
	}

	public void setPnr(String pnr) {
		this.pnr = pnr;
	}

	public String getDocumentServerPath() {
		return documentServerPath;
	}

	public void setDocumentServerPath(String documentServerPath) {
		this.documentServerPath = documentServerPath;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getFlightUrl() {
		return flightUrl;
	}

	public void setFlightUrl(String flightUrl) {
		this.flightUrl = flightUrl;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public DateTime getDateOfEvent() {
		return dateOfEvent;
	}

	public void setDateOfEvent(String dateOfEvent) {
		// Only the year, month and day of this value are used when the activity getters combine it
		// with the start time.
		this.dateOfEvent = DateHelper.formatDate(dateOfEvent);
	}

	public DateTime getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		// Only the hour, minute and second of this value are used by the activity getters; its own
		// date part is ignored there.
		this.startTime = DateHelper.formatTime(startTime);
	}

	/**
	 * Takes the calendar day from dateOfEvent and the clock time from startTime, and reads them as
	 * wall time in the stored zone. For example, a start of 14:30:00 with zone "Australia/Sydney"
	 * gives 14:30 Sydney time, not 14:30 UTC.
	 */
	public DateTime getActivityDateTime() {
		System.out.println("Document.getActivityDateTime" + this.categoryName);
		// An empty zone string selects UTC instead. Any other value must be a zone ID that Joda
		// recognises, or forID throws IllegalArgumentException.
		if (!this.timeZone.isEmpty()) {
			return new DateTime(dateOfEvent.getYear(), dateOfEvent.getMonthOfYear(),
					dateOfEvent.getDayOfMonth(), startTime.getHourOfDay(),
					startTime.getMinuteOfHour(), startTime.getSecondOfMinute(),
					DateTimeZone.forID(this.timeZone));
		} else {
			return new DateTime(dateOfEvent.getYear(), dateOfEvent.getMonthOfYear(),
					dateOfEvent.getDayOfMonth(), startTime.getHourOfDay(),
					startTime.getMinuteOfHour(), startTime.getSecondOfMinute(),
					DateTimeZone.UTC);
		}

	}

	/**
	 * Same combination as getActivityDateTime, but with no UTC fallback: it always passes the
	 * stored zone string to forID.
	 */
	public DateTime getActivityDateTime1() {
		return new DateTime(dateOfEvent.getYear(), dateOfEvent.getMonthOfYear(),
				dateOfEvent.getDayOfMonth(), startTime.getHourOfDay(),
				startTime.getMinuteOfHour(), startTime.getSecondOfMinute(),
				DateTimeZone.forID(this.timeZone));

	}

	/**
	 * Midnight at the start of the event day in the JVM's default zone, because no zone is passed.
	 * The start time is ignored.
	 */
	public DateTime getActivityDate() {

		return new DateTime(dateOfEvent.getYear(), dateOfEvent.getMonthOfYear(),
				dateOfEvent.getDayOfMonth(), 0, 0, 0);

	}

	public DateTime getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(String updatedOn) {
		this.updatedOn = DateHelper.formatServerDate(updatedOn);
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(String order) {
		// Integer.parseInt throws NumberFormatException for empty or non-numeric text.
		this.order = Integer.parseInt(order);
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isImportant() {
		return isImportant;
	}

	public void setImportant(boolean isImportant) {
		this.isImportant = isImportant;
	}

	public void setImportant(String isImportant) {
		// Only "1" marks the document as important; any other string clears the flag.
		this.isImportant = isImportant.equalsIgnoreCase("1");
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Formats startTime in whatever zone it already carries.
	 */
	public String getFormattedStartTime() {
		return DateHelper.getFormattedTime(startTime);

	}

	/**
	 * Moves the same instant into the given zone before formatting, so the result shows local
	 * clock time. A start time at 10:00 UTC shown for "Australia/Brisbane" (UTC+10, no daylight
	 * saving) gives 20:00.
	 */
	public String getFormattedStartTimeForFlight(String timeZone) {
		return DateHelper.getFormattedTime(startTime
				.toDateTime(DateTimeZone.forID(timeZone)));

	}

	public String getS3DocumentUrl() {
		return s3DocumentUrl;
	}

	public void setS3DocumentUrl(String s3DocumentUrl) {
		this.s3DocumentUrl = s3DocumentUrl;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

}
