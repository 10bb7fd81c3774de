package au.com.pelnovan.listitem;

/*
 * @class Image Model for an image file
 */
public class ImageListItem extends FileItem {

	/**
	 * Adds image-specific fields on top of FileItem.
	 */
	private String fileName;
	private String onlyFileName;
	private boolean isSynced;
	/**
	 * isDownloading and isNew start false and have only boolean setters.
	 */
	private boolean isDownloading = false;
	private boolean isNew = false;
	private int imageWidth;
	private int imageHeight;

	private String categoryName;

	public ImageListItem() {

	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(String imageHeight) {
		// An empty string maps to 0. Non-numeric text throws NumberFormatException, and null
		// throws.
		if (!imageHeight.isEmpty()) {
			this.imageHeight = Integer.parseInt(imageHeight);
		} else {
			this.imageHeight = 0;
		}
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(String imageWidth) {
		// An empty string maps to 0. Non-numeric text throws NumberFormatException, and null
		// throws.
		if (!imageWidth.isEmpty()) {
			this.imageWidth = Integer.parseInt(imageWidth);
		} else {
			this.imageWidth = 0;
		}
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	/**
	 * @return Image file name
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Image file name without time stamp.
	 * 
	 * @return file name only
	 */
	public String getOnlyFileName() {
		return onlyFileName;
	}

	/**
	 * Set only files name, without image create date time stamp.
	 * 
	 * @param onlyFileName
	 */
	public void setOnlyFileName(String onlyFileName) {
		this.onlyFileName = onlyFileName;
	}

	/**
	 * Determines the image status
	 * 
	 * @return true if the image is synced and downloaded
	 */
	public boolean isSynced() {
		// Also requires the inherited download flag, so setSynced(true) alone does not make this
		// return true.
		return isSynced && isDownloaded();
	}

	/**
	 * @param isSynced
	 *            sync status
	 */
	public void setSynced(boolean isSynced) {
		this.isSynced = isSynced;
	}

	/**
	 * @param isSynced
	 *            String representation of a boolean 1 or 0
	 */
	public void setSynced(String isSynced) {
		// Only "1", in any case, counts as synced.
		this.isSynced = isSynced.equalsIgnoreCase("1");
	}

	/**
	 * @return true while downloading
	 */
	public boolean isDownloading() {
		return isDownloading;
	}

	/**
	 * Setting whether image is downloading currently or not
	 * 
	 * @param isDownloading
	 */
	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	/**
	 * @return true if image is new
	 */
	public boolean isNew() {
		return isNew;
	}

	/**
	 * @param isNew
	 *            true if new image
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

}
