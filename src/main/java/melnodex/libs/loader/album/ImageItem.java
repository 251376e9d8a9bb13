/*
 * Plain holder for one image's ID and path, an Ilock value, and attached notes text with its notes
 * ID. All five are strings with getters and setters and no checks, and any field a constructor
 * does not set stays null.
 */
package melnodex.libs.loader.album;

public class ImageItem {
	private String mImageID;
	private String mImagePath;
	private String mIlock;
	private String mNotes;
	private String mNotesID;

	public ImageItem() {
	}

	public ImageItem(String path) {
		this.mImagePath = path;
	}

	public ImageItem(String ID, String path) {
		this.mImageID = ID;
		this.mImagePath = path;
	}

	public String getImageID() {
		return mImageID;
	}

	public void setImageID(String imageID) {
		this.mImageID = imageID;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public void setImagePath(String imagePath) {
		this.mImagePath = imagePath;
	}

	public String getNotes() {
		return mNotes;
	}

	public void setNotes(String notes) {
		this.mNotes = notes;
	}

	public String getNotesID() {
		return mNotesID;
	}

	public void setNotesID(String notesID) {
		this.mNotesID = notesID;
	}

	public String getIlock() {
		return mIlock;
	}

	public void setIlock(String ilock) {
		this.mIlock = ilock;
	}

}
