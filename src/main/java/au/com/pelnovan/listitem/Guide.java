package au.com.pelnovan.listitem;

/**
 * List item for a trip guide: a Document with its own id and name, and the guide's S3 URL.
 */
public class Guide extends Document {
	private String guideId;
	private String guideName;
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

	public String getServerDocumentPath() {
		return getDocumentServerPath();
	}

	public String getS3GuideUrl() {
		return s3GuideUrl;
	}

	public void setS3GuideUrl(String s3GuideUrl) {
		this.s3GuideUrl = s3GuideUrl;
	}
}
