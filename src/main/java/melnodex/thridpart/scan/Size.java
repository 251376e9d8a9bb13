package melnodex.thridpart.scan;

/**
 * Width and height of a camera preview frame, in pixels.
 */
public class Size {

	public final int width;
	public final int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
