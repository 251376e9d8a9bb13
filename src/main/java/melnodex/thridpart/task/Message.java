package melnodex.thridpart.task;

/**
 * Result of a task: whether it succeeded, a message, and the object it produced.
 */
public class Message<T> {

	private boolean mIsSuccess;
	private String mMsg;
	private T mObj;

	public Message() {
	}

	public Message(boolean isSuccess, String msg, T obj) {
		mIsSuccess = isSuccess;
		mMsg = msg;
		mObj = obj;
	}

	public boolean getIsSuccess() {
		return mIsSuccess;
	}

	public String getMsg() {
		return mMsg;
	}

	public T getObj() {
		return mObj;
	}

	public void setObj(T obj) {
		mObj = obj;
	}
}
