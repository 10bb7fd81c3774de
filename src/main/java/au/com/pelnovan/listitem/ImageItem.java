package au.com.pelnovan.listitem;

import java.io.File;

/**
 * A picked or captured image: the saved file and its size in pixels.
 */
public class ImageItem {

	private File file;
	private int width;
	private int height;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
