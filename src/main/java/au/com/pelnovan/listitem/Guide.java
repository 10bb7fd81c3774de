package au.com.pelnovan.listitem;

import au.com.pelnovan.utils.DateHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * List item for a trip guide. Flags arrive as "1"/"0" strings and dates as server strings, as
 * for Document.
 */
public class Guide {

	private String guideId;
	private String guideName;
	private String documentPath;
	private String serverDocumentPath;
	private String categoryName;
	private int order;
	private DateTime dateTime;
	private boolean isDownloaded;
	private boolean isSelected = false;
	private String fileName;
	private String s3GuideUrl = "";

	public String getGuideId() {
		return guideId;
	}

	public void setGuideId(String guideId) {
		this.guideId = guideId;
	}

	public String getGuideName() {
		return guideName;
	}

	public void setGuideName(String guideName) {
		this.guideName = guideName;
	}

	public String getDocumentPath() {
		return documentPath;
	}

	public void setDocumentPath(String documentPath) {
		this.documentPath = documentPath;
	}

	public String getServerDocumentPath() {
		return serverDocumentPath;
	}

	public void setDocumentServerPath(String serverDocumentPath) {
		this.serverDocumentPath = serverDocumentPath;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = Integer.parseInt(order);
	}

	public DateTime getDateTime() {
		return dateTime;
	}

	public void setDateTime(String datetime) {
		// an empty date time comes as "0000-00-00 00:00:00"
		if (datetime.equalsIgnoreCase("0000-00-00 00:00:00")) {
			this.dateTime = new DateTime(DateTimeZone.UTC);
		} else {
			this.dateTime = DateHelper.formatServerDate(datetime);
		}
	}

	public boolean isDownloaded() {
		return isDownloaded;
	}

	public void setDownloaded(String isDownloaded) {
		this.isDownloaded = isDownloaded.equalsIgnoreCase("1");
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getS3GuideUrl() {
		return s3GuideUrl;
	}

	public void setS3GuideUrl(String s3GuideUrl) {
		this.s3GuideUrl = s3GuideUrl;
	}

}
