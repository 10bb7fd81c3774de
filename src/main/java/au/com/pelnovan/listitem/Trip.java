/*
 * Holds one trip for list screens: its id, name, description, image references and departure date,
 * plus display text built through DateHelper. Calling setDateTime recomputes three values in
 * order: the past flag, the duration message and the formatted date. The voucher flag and latest
 * voucher date must therefore be set before it. Image getters either join the stored file name to
 * ApplicationApi.BASE_URL or turn a local path into a file Uri string. The isPast flag is set from
 * outside and is separate from the date-based past checks.
 */
package au.com.pelnovan.listitem;

import android.net.Uri;

import au.com.pelnovan.utils.DateHelper;
import au.com.pelnovan.webservice.ApplicationApi;

import java.io.File;
import java.text.DecimalFormat;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Trip {
	private String tripId; 
	private String tripName;
	private DateTime dateTime; 
	private String description;
	/**
	 * Starts empty, so getTripImage yields the bare folder URL instead of one ending in "null"
	 * when no image name was set.
	 */
	private String tripImage = "";
	private String tripImageLocal;
	private String imageUri;
	private String imagePath;
	private boolean isSynced;
	private boolean isPast;
	private boolean isPastByDepartureDate;
	private boolean isPastByDepartureDate1;
	private boolean isImageDownloaded;
	private DateTime latestVoucherDate;
	private String formatterDate;
	private String durationMessage;
	private String duration;
	private boolean isVoucherAvailable;
	private String s3ImageUrl = "";
	
	private void setFormatterDate() {
		formatterDate =  DateHelper.getFormattedDateWithDayTrip(this.dateTime);
	}
	
	public String getFormattedDateTime() {
		return formatterDate;
	}
	public String getDateForTripScreen(){
		return DateHelper.getFormattedDateWithDayForTripScreen(this.dateTime);
	}
	
	public DateTime getDateTime() {
		return dateTime;
	}
	public void setDateTime(DateTime dateTime) {
		// Order matters: setDurationMessage reads the flag that setPastByDepartureDate1 has just
		// written, and both read isVoucherAvailable and latestVoucherDate as they stand at this
		// moment.
		this.dateTime = dateTime;
		setPastByDepartureDate1();
		setDurationMessage();
		setFormatterDate();
		
	}
	public String getTripId() {
		return tripId;
	}
	public void setTripId(String tripId) {
		this.tripId = tripId;
	}
	public String getTripName() {
		return tripName;
	}
	public void setTripName(String tripName) {
		this.tripName = tripName;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	
	private void setDurationMessage() {
		System.out.println("Trip.setDurationMessage datatime "+this.dateTime);
		System.out.println("Trip.setDurationMessage datatime===== "+this.latestVoucherDate);
	     // A past trip gets DateHelper's past-day count and any other trip the upcoming count,
	     // both given the voucher state.
	     if(isPastByDepartureDate1()) {
	    	 System.out.println("Trip.setDurationMessage pastdepart yes");
	    	 durationMessage = DateHelper.getPastTripDayCount(this.dateTime, isVoucherAvailable, latestVoucherDate);
		 }
	     else{
	    	 System.out.println("Trip.setDurationMessage pastdepart no");
	    	 durationMessage = DateHelper.getUpcomingTripDayCount(this.dateTime, isVoucherAvailable, latestVoucherDate);
	     }
	}
	
	public void setArchiveDays(){
	     // Uses the past flag from the last setDateTime call, so it goes stale if voucher fields
	     // change afterwards; an upcoming trip gets an empty string.
	     if(isPastByDepartureDate1()) {
	        duration = DateHelper.getDUrationTripDayCount(this.dateTime, isVoucherAvailable, latestVoucherDate);
		 }
	     else{
	    	 duration = "";
	     }
		 
	}
	
	public String getArchiveDays(){
		return duration;
	}
	
	
	public void setPastByDepartureDate() {
		// Compares the departure date with the current instant in UTC and ignores vouchers, unlike
		// setPastByDepartureDate1.
		DateTime currentDate = new DateTime(DateTimeZone.UTC);
		isPastByDepartureDate = dateTime.isBefore(currentDate);  
	}
	// With vouchers, the trip counts as past only once the latest voucher date has passed
	public void setPastByDepartureDate1(){
		if(!isVoucherAvailable){
			DateTime currentDate = new DateTime(DateTimeZone.UTC);
			isPastByDepartureDate1 = dateTime.isBefore(currentDate);
		}
		else{
			DateTime currentDate = new DateTime(DateTimeZone.UTC);
			// latestVoucherDate must be non-null whenever isVoucherAvailable is true, or isBefore
			// is called on null and throws a NullPointerException.
			isPastByDepartureDate1 = latestVoucherDate.isBefore(currentDate);
		}
		
	}
	
	private boolean isPastByDepartureDate() {
		return isPastByDepartureDate;  
	}
	private boolean isPastByDepartureDate1() {
		return isPastByDepartureDate1;  
	}
	public String getDurationMessage() {
		return durationMessage;
	}
	
	public int getDuration() {
		return DateHelper.getDurationDays(this.dateTime);
	}
	
	public boolean isPast() {
		// Set only through setIsPast and never derived from the dates.
		return isPast;
	}
	public boolean isUpcoming() {
		return !isPast;
	}
	
	public void setIsPast(boolean isPast) {
		this.isPast = isPast;
	}
	public String getTripDay() {
		return DateHelper.getDayName(this.dateTime.getDayOfWeek()).toUpperCase();
	}
	public String getTripDate() {
		// Pads the day to two digits; for example, day 5 becomes "05".
		DecimalFormat formatter = new DecimalFormat("00");
		return formatter.format(this.dateTime.getDayOfMonth());
	}
	public String getTripMonth() {
		// Keeps the first three characters of the month name in upper case; a name shorter than
		// three characters would throw.
		return DateHelper.getMonthName(this.dateTime.getMonthOfYear()).substring(0, 3).toUpperCase();
	}
	public String getTripYear() {
		return DateHelper.getYearLast(this.dateTime);
	}

	public String getFormattedTripDate() {
		return DateHelper.getFormattedDateOnly(this.dateTime);
	}
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isSynced() {
		return isSynced;
	}
	public void setSynced(boolean isSynced) {
		this.isSynced = isSynced;
	}
	
	public String getTripImage() {
		
		// For a stored name "a.jpg" this gives BASE_URL followed by "uploads/tripsimage/a.jpg".
		return ApplicationApi.BASE_URL + "uploads/tripsimage/"+tripImage;
	}
	public void setTripImage(String tripImage) {
		this.tripImage = tripImage;
	}
	
	private void setImageUri() {
		// Turns the local path into a file-scheme Uri string; a null path throws from the File
		// constructor.
		Uri uri = Uri.fromFile(new File(tripImageLocal));
		imageUri = uri.toString();
	}
	
	public String getTripImageUri() {
		return imageUri;
	}
	public String getTripImageName() {
		return tripImage;
	}
	public String getTripImageLocal() {
		return tripImageLocal;
	}
	public void setTripImageLocal(String tripImageLocal) {
		this.tripImageLocal = tripImageLocal;
		// Keeps imageUri in step with the local path; this is the only place imageUri is set.
		setImageUri();
	}
	public boolean isImageDownloaded() {
		return isImageDownloaded;
	}
	public void setImageDownloaded(String downloadStatus) {
		// Only the exact string "1" marks the image as downloaded; a null argument throws.
		this.isImageDownloaded = downloadStatus.equals("1");
	}
	
	public String getS3ImageUrl() {
		return s3ImageUrl;
	}
	public void setS3ImageUrl(String s3ImageUrl) {
		this.s3ImageUrl = s3ImageUrl;
	}
	
	public boolean isVoucherAvailable() {
		return isVoucherAvailable;
	}
	public void setVoucherAvailable(boolean isVoucherAvailable) {
		// Does not recompute the date-derived values, so call setDateTime afterwards for them to
		// reflect this flag.
		this.isVoucherAvailable = isVoucherAvailable;
	}
	public DateTime getLatestVoucherDate() {
		return latestVoucherDate;
	}
	public void setLatestVoucherDate(DateTime latestVoucherDate) {
		this.latestVoucherDate = latestVoucherDate;
	}
	
	
}
