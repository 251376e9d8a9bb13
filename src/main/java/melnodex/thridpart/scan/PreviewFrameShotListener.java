package melnodex.thridpart.scan;

/**
 * Receives one shot of raw preview data together with its size.
 */
public interface PreviewFrameShotListener {

	/***
	 * 相机预览帧被回调
	 * 
	 * @param data
	 *            预览图像数据
	 * 
	 * @param cameraPreviewSize
	 *            预览图像尺寸
	 */
	void onPreviewFrame(byte[] data, Size cameraPreviewSize);

}
