/*
 * Carries one download progress message: status text, progress, a separate HUD status text, trip
 * name and document count, all kept as strings. There are no setters, so the values are fixed once
 * the constructor sets them.
 */
package au.com.pelnovan.listitem;

public class FileDownloadUpdate {

	private String statusMessage;
	private String progress;
	private String hudStatusMessage;
	private String tripName;
	private String documentCount;

	public FileDownloadUpdate(String statusMessage, String progress,
			String hudStatusMessage, String tripName, String documentCount) {
		this.statusMessage = statusMessage;
		this.progress = progress;
		this.hudStatusMessage = hudStatusMessage;
		this.tripName = tripName;
		this.documentCount = documentCount;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public String getProgress() {
		return progress;
	}

	public String getHudStatusMessage() {
		return hudStatusMessage;
	}

	public String getTripName() {
		return tripName;
	}

	public String getDocumentCount() {
		return documentCount;
	}
}
