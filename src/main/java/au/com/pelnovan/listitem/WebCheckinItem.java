package au.com.pelnovan.listitem;

/**
 * An airline check-in or useful link row: name, link, and the logo image.
 */
public class WebCheckinItem {

	private String name;
	private String url;
	private String image;
	private String s3Url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setS3Url(String s3Url) {
		this.s3Url = s3Url;
	}

}
