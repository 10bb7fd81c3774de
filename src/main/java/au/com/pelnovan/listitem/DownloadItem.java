/*
 * Describes one file to fetch: its server path, file name, and the table name and primary key of
 * the row it belongs to. It also holds an S3 URL, a trip name, a document category and an image
 * flag. The five-argument constructor fills the identifying fields, and toString prints them.
 * equals(DownloadItem) matches two items by the four non-URL keys, ignoring case.
 */
package au.com.pelnovan.listitem;

public class DownloadItem {

	public DownloadItem() {

	}

	public DownloadItem(String serverPath, String fileName, String tableName,
			String primaryKey, String s3Url) {

		this.serverPath = serverPath;
		this.fileName = fileName;
		this.tableName = tableName;
		this.primaryKey = primaryKey;
		this.s3Url = s3Url;

	}

	public String getTripName() {
		return tripName;
	}

	public void setTripName(String tripName) {
		this.tripName = tripName;
	}

	public String getDocumentCategory() {
		return documentCategory;
	}

	public void setDocumentCategory(String documentCategory) {
		this.documentCategory = documentCategory;
	}

	private String serverPath;
	private String fileName;
	private String tableName;
	private String primaryKey;

	private String tripName;
	private String documentCategory;
	private boolean isImage = false;

	/**
	 * Starts empty when the no-argument constructor is used.
	 */
	private String s3Url = "";
	
	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	/**
	 * Trip name, category and image flag are left out of this text.
	 */
	@Override
	public String toString() {
		return String
				.format("serverPath: %s, fileName: %s, tableName: %s, primaryKey: %s, s3Url: %s",
						serverPath, fileName, tableName, primaryKey, s3Url);
	}

	// s3Url is not compared
	public boolean equals(DownloadItem inputDownloadItem) {
		return (this.serverPath.equalsIgnoreCase(inputDownloadItem.serverPath)
				&& this.fileName.equalsIgnoreCase(inputDownloadItem.fileName)
				&& this.tableName.equalsIgnoreCase(inputDownloadItem.tableName) && this.primaryKey
					.equalsIgnoreCase(inputDownloadItem.primaryKey) );

	}

	public boolean isImage() {
		return isImage;
	}

	public void setImage(boolean isImage) {
		this.isImage = isImage;
	}

	public String getS3Url() {
		return s3Url;
	}

	public void setS3Url(String s3Url) {
		this.s3Url = s3Url;
	}

}
