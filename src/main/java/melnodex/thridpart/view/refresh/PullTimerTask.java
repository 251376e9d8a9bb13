/*
 * A timer task that posts an empty message to the given handler on every run, so timed work runs
 * on that handler's thread.
 */
package melnodex.thridpart.view.refresh;

import android.os.Handler;

import java.util.TimerTask;

/**
 * 
 * 时间任务
 */
public class PullTimerTask extends TimerTask
{
	private Handler mHandler;

	public PullTimerTask(Handler handler)
	{
		this.mHandler = handler;
	}

	@Override
	public void run()
	{
		this.mHandler.obtainMessage().sendToTarget();
	}
}
