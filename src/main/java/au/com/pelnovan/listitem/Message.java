/*
 * Holds one chat message of a trip: ids, sender, content, attachment name and type, admin name and
 * S3 URLs. Its status flags are kept as "0"/"1" strings. The message time is parsed from a server
 * string into a Joda DateTime when set, and formatted through DateHelper when read. The status
 * checks compare those strings with the public constants, and isMyMessage tests the sender against
 * the fixed senders "client" and "user".
 */
package au.com.pelnovan.listitem;

import au.com.pelnovan.utils.DateHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/*
 * @ListItem Model for chat message data
 */
public class Message {

	private String messageId;
	private String tripId;
	private String messageSender;
	private String messageContent;
	private DateTime messageTime;
	private String messageFileName;
	private String messageFileType;
	private String messageIsFile;

	private String deliveryStatus;

	private String isReadStatus;

	private String localReadStatus;

	private String messageLocalId;
	private String messageAdminName;

	/**
	 * Values for isReadStatus; isRead compares the field with READ.
	 */
	public static final String UNREAD = "0";
	public static final String READ = "1";

	/**
	 * Values for deliveryStatus. PENDING shares the value "0" that isPending looks for in
	 * isChanged.
	 */
	public static final String DELIVERED = "1";
	public static final String PENDING = "0";

	/**
	 * Defaults to "0", so a new message counts as pending until isChanged is set to another value.
	 */
	private String isChanged = "0";

	public static final String RESOLVED = "1";
	public static final String UNDELIVERED = "0";

	private String s3Url = "";
	private String s3ThumbUrl = "";

	public Message() {

	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMessageSender() {
		return messageSender;
	}

	public void setMessageSender(String messageSender) {
		this.messageSender = messageSender;
	}

	public DateTime getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		// an empty date time comes as "0000-00-00 00:00:00"
		if (messageTime.equalsIgnoreCase("0000-00-00 00:00:00")) {
			// The zero placeholder becomes the current instant in UTC.
			this.messageTime = new DateTime(
					DateTimeZone.UTC);
		} else {
			this.messageTime = DateHelper.formatServerDate(messageTime);
		}

	}

	public String getCompleteMessageTime() {
		return DateHelper.getCompleteDateTimeString(messageTime);
	}

	/**
	 * Shifts the message time into the device's default zone before formatting. A message at 10:00
	 * UTC shows as 20:00 on a device set to UTC+10.
	 */
	public String getDurationMessage() {
		return DateHelper.getFormattedTime(messageTime
				.toDateTime(DateTimeZone.getDefault()));
	}

	/**
	 * Compares the stored sender with the given id, ignoring case. The sender must have been set
	 * first.
	 */
	public boolean isMyMessage(String senderId) {
		return getMessageSender().equalsIgnoreCase(senderId);
	}

	/**
	 * @return true if "client" or "user" is the sender
	 */
	public boolean isMyMessage() {
		return isMyMessage("client") || isMyMessage("user");
	}

	public String getIsChanged() {
		return isChanged;
	}

	public void setIsChanged(String isChanged) {
		this.isChanged = isChanged;
	}

	public String getMessageLocalId() {
		return messageLocalId;
	}

	public void setMessageLocalId(String messageLocalId) {
		this.messageLocalId = messageLocalId;
	}

	public String getIsReadStatus() {
		return isReadStatus;
	}

	public void setIsReadStatus(String isReadStatus) {
		this.isReadStatus = isReadStatus;
	}

	public String getDeliveryStatus() {
		return deliveryStatus;
	}

	public void setDeliveryStatus(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	/**
	 * @return local read status
	 */
	public String getLocalReadStatus() {
		return localReadStatus;
	}

	/**
	 * @param localReadStatus
	 */
	public void setLocalReadStatus(String localReadStatus) {
		this.localReadStatus = localReadStatus;
	}

	public boolean isPending(String i) {
		return false;
	}

	/**
	 * Pending means isChanged equals "0". The default "0" gives true, and "1" gives false.
	 */
	public boolean isPending() {
		return getIsChanged().equalsIgnoreCase("0");
	}

	/**
	 * isReadStatus has no default, so it must be set before this check.
	 */
	public boolean isRead() {
		return getIsReadStatus().equalsIgnoreCase(READ);
	}

	/**
	 * deliveryStatus has no default either; only "1" counts as delivered.
	 */
	public boolean isDelivered() {
		return getDeliveryStatus().equalsIgnoreCase(DELIVERED);
	}

	public String getMessageFileName() {
		return messageFileName;
	}

	public void setMessageFileName(String messageFileName) {
		this.messageFileName = messageFileName;
	}

	public String getMessageAdminName() {
		return messageAdminName;
	}

	public void setMessageAdminName(String messageAdminName) {
		this.messageAdminName = messageAdminName;
	}

	public String getMessageIsFile() {
		return messageIsFile;
	}

	public void setMessageIsFile(String messageIsFile) {
		this.messageIsFile = messageIsFile;
	}

	public String getMessageFileType() {
		return messageFileType;
	}

	public void setMessageFileType(String messageFileType) {
		this.messageFileType = messageFileType;
	}

	public String getS3Url() {
		return s3Url;
	}

	public void setS3Url(String s3Url) {
		this.s3Url = s3Url;
	}

	public String getS3ThumbUrl() {
		return s3ThumbUrl;
	}

	public void setS3ThumbUrl(String s3ThumbUrl) {
		this.s3ThumbUrl = s3ThumbUrl;
	}

}
