/*
 * Describes one stored file and links it to its document by both a local id and a server id. It
 * also holds the file's local path, server path, change marker, and S3 file and thumbnail URLs.
 * Download state arrives as a "1"/"0" string and is kept as a boolean, while isChanged stays a raw
 * string.
 */
package au.com.pelnovan.listitem;

/**
 * FileItem for a stored file
 */
public class FileItem {

	private String fileId;
	private String fileServerId;
	private String documentServerId;
	private String localFilePath;
	/**
	 * Kept exactly as given, with no conversion or default, so it is null until its setter is
	 * called.
	 */
	private String isChanged;

	private String fileServerPath;

	private boolean isDownloaded;

	private String documentId;

	/**
	 * S3 File URL
	 */
	private String s3FileUrl = "";

	/**
	 * S3 Thumbnail URL
	 */
	private String s3ThumbUrl = "";

	public FileItem() {

	}

	/**
	 * @return fileId
	 */
	public String getFileId() {
		return fileId;
	}

	/**
	 * @param fileId
	 */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * @param fileServerId
	 */
	public void setFileServerId(String fileServerId) {
		this.fileServerId = fileServerId;
	}

	/**
	 * @return fileserverid
	 */
	public String getFileServerId() {
		return fileServerId;
	}

	public String getDocumentId() {
		return documentId;
	}

	/**
	 * @param documentId
	 */
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	/**
	 * @return documentServerId.
	 */
	public String getDocumentServerId() {
		return documentServerId;
	}

	/**
	 * @param documentServerId
	 */
	public void setDocumentServerId(String documentServerId) {
		this.documentServerId = documentServerId;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public String getIsChanged() {
		return isChanged;
	}

	public void setIsChanged(String isChanged) {
		this.isChanged = isChanged;
	}

	public String getFileServerPath() {
		return fileServerPath;
	}

	public void setFileServerPath(String fileServerPath) {
		this.fileServerPath = fileServerPath;
	}

	public boolean isDownloaded() {
		return isDownloaded;
	}

	public void setDownloaded(String isDownloaded) {
		// Only "1" marks the file as downloaded. The flag is false until this is called, and the
		// argument must be non-null.
		this.isDownloaded = isDownloaded.equalsIgnoreCase("1");
	}

	public String getS3FileUrl() {
		return s3FileUrl;
	}

	public void setS3FileUrl(String s3FileUrl) {
		this.s3FileUrl = s3FileUrl;
	}

	public String getS3ThumbUrl() {
		return s3ThumbUrl;
	}

	public void setS3ThumbUrl(String s3ThumbUrl) {
		this.s3ThumbUrl = s3ThumbUrl;
	}
}
