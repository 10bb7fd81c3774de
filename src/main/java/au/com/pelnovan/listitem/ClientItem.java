/*
 * Holds one client row for a consultant's message list: identity fields, the last message's
 * content and file flags, and its time. Every field is set through setters; the timestamp string
 * is parsed once, when set, so it can be compared as a long.
 */
package au.com.pelnovan.listitem;

/**
 * A consultant's client with the last message exchanged. The message timestamp arrives as a
 * numeric string and is kept as a number for sorting.
 */
public class ClientItem {

	private String clientId;
	private String email;
	private String userName;
	private String firstName;
	private String lastName;
	private String lastMessageContent;
	private String isFile;
	private String fileType;
	private String messageId;
	private long timeStamp;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLastMessageContent() {
		return lastMessageContent;
	}

	public void setLastMessageContent(String lastMessageContent) {
		this.lastMessageContent = lastMessageContent;
	}

	public String getIsFile() {
		return isFile;
	}

	public void setIsFile(String isFile) {
		this.isFile = isFile;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		// Parses the whole string as a decimal long: "42" gives 42, while null, an empty string or
		// "12.5" throws NumberFormatException and leaves the old value.
		this.timeStamp = Long.parseLong(timeStamp);
	}

}
