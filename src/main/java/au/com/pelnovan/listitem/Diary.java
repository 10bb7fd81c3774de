package au.com.pelnovan.listitem;

import au.com.pelnovan.utils.DateHelper;

import java.text.DecimalFormat;

import org.joda.time.DateTime;

/*
 * @class ListItem model for a diary entry:
 * title, diaryDate and time and description
 */
public class Diary {

	private String description;
	private String diaryId;

	private String diaryDate;
	private String diaryTime;
	private DateTime diaryDateTime;
	private DateTime createdOn;
	private DateTime updatedOn;
	private boolean isClientDoc;

	private boolean isSynced;
	private boolean isSelected = false;

	private String diaryServerId;

	private String title;

	private String categoryType;

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return description of the diary event
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Diary description
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDiaryId() {
		return diaryId;
	}

	public void setDiaryId(String diaryId) {
		this.diaryId = diaryId;
	}

	/**
	 * Diary date and time separated by "|" or "~"; anything else is parsed as
	 * a server date.
	 * @param diaryDateTime
	 */

	public void setDiaryDateTime(String diaryDateTime) {
		// A string with neither separator still splits on "~" into one element, so reading index 1
		// throws and the catch below handles it as a server date.
		try {
			System.out.println("diaryDateTime" + diaryDateTime);
			// split takes a regex, so the pipe has to be escaped
			String splitChar = diaryDateTime.contains("|") ? "\\|" : "~";

			// Only the first two pieces are used; any further separators are ignored.
			String[] dateTimeArr = diaryDateTime.split(splitChar);
			this.diaryDate = dateTimeArr[0];
			this.diaryTime = dateTimeArr[1];
			this.diaryDateTime = DateHelper
					.formatDiaryDatePattern(this.diaryDate + " " + this.diaryTime);

		} catch (ArrayIndexOutOfBoundsException e) {
			// Rebuilds the date and time strings from the parsed value so getDiaryDate and
			// getDiaryTime stay in step with diaryDateTime. The day is not padded, so day 5 gives
			// "5 ", and the month name must have at least three characters.
			DateTime diaryDateTime2 = DateHelper
					.formatServerDate(diaryDateTime);
			diaryDate = Integer.toString(diaryDateTime2.getDayOfMonth())
					+ " "
					+ DateHelper.getMonthName(diaryDateTime2.getMonthOfYear())
							.substring(0, 3) + ", "
					+ Integer.toString(diaryDateTime2.getYear());


			// "00" pads to two digits, so an hour of 9 and a minute of 5 print as "09:05". The
			// hour first passes through getProperHour, and the AM/PM suffix is upper-cased.
			DecimalFormat formatter = new DecimalFormat("00");
			diaryTime = formatter.format(DateHelper.getProperHour(diaryDateTime2
					.hourOfDay().get()))
					+ ":"
					+ formatter.format(diaryDateTime2.getMinuteOfHour())
					+ " "
					+ DateHelper.getAmPm(diaryDateTime2.hourOfDay().get())
							.toUpperCase();

			this.diaryDateTime = diaryDateTime2;
		}

	}

	/**
	 * Setter for Diary sync status.
	 * 
	 * @param isSynced 1 or 0
	 */
	public void setSynced(String isSynced) {
		// Only "1", in any case, counts as synced. A null argument throws.
		this.isSynced = isSynced.equalsIgnoreCase("1");
	}

	/**
	 * @return sync status of diary
	 */
	public boolean isSynced() {
		return isSynced;
	}

	/**
	 * @return date of the diary event alone
	 */
	public String getDiaryDate() {
		return diaryDate;
	}

	/**
	 * @return time of the diary event alone
	 */
	public String getDiaryTime() {
		return diaryTime;
	}

	/**
	 * @return complete date time of diary event only
	 */
	public String getDiaryDateTime() {
		// If setDiaryDateTime was never called, this builds the value from the stored date and
		// time strings and keeps it for later calls.
		if (diaryDateTime == null) {
			this.diaryDateTime = DateHelper
					.formatDiaryDatePattern(this.diaryDate + " " + this.diaryTime);
		}

		return DateHelper.getCompleteDateTimeString(diaryDateTime);
	}

	/**
	 * createdOn stays null until setCreatedOn is called.
	 */
	public String getDiaryCreatedDate() {
		return DateHelper.getFormattedDateOnly(createdOn);
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = DateHelper.formatServerDate(createdOn);
	}

	public DateTime getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(String updatedOn) {
		this.updatedOn = DateHelper.formatServerDate(updatedOn);
	}

	/**
	 * @return true if diary is selected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Select/deselect status of diary
	 * @param isSelected true if selected and false if deselected
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * @return true if client document
	 */
	public boolean isClientDoc() {
		return isClientDoc;
	}

	/**
	 * Client document flag
	 * @param isClientDoc String representation of a boolean 1 or 0
	 */
	public void setClientDoc(String isClientDoc) {
		// Only "1", in any case, sets the flag.
		this.isClientDoc = isClientDoc.equalsIgnoreCase("1");
	}

	/**
	 * @return diary server id.
	 */
	public String getDiaryServerId() {
		return diaryServerId;
	}

	/**
	 * @param documentId diary server id
	 */
	public void setDiaryServerId(String documentId) {
		this.diaryServerId = documentId;
	}

	public DateTime getDiaryDateTimeObject() {
		return diaryDateTime;
	}

	public String getDiaryDateString() {
		return DateHelper.getFormattedDateOnly(diaryDateTime);
	}

	public String getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

}
