/*
 * Carries either a plain text message or a structured progress report for a trip download:
 * document type, total count, current index and percent. Each constructor fills only its own set
 * of fields. The other set stays null or zero unless a setter fills it.
 */
package au.com.pelnovan.listitem;

public class NewFileDownloadUpdate {
	private String genericMessage;
	private String tripName;
	private String documentType;
	private int totalCount;
	private int currentIndex;
	/**
	 * Stored exactly as passed; nothing here derives it from currentIndex and totalCount.
	 */
	private int percent;

	public NewFileDownloadUpdate(String genericMessage) {
		this.genericMessage = genericMessage;
	}

	/**
	 * Leaves genericMessage null, so code reading an update can tell the two kinds apart by that
	 * field.
	 */
	public NewFileDownloadUpdate(String tripName, String documentType, int totalCount, int currentIndex, int percent) {
		this.tripName = tripName;
		this.documentType = documentType;
		this.totalCount = totalCount;
		this.currentIndex = currentIndex;
		this.percent = percent;
	}

	public String getGenericMessage() {
		return genericMessage;
	}

	public void setGenericMessage(String genericMessage) {
		this.genericMessage = genericMessage;
	}

	public String getTripName() {
		return tripName;
	}

	public void setTripName(String tripName) {
		this.tripName = tripName;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
}
