/*
 * Runs frame drawing on its own looper thread. The thread prepares a looper, builds the handler
 * while holding this object's lock, wakes any waiter, then loops. doStart blocks until that
 * handler exists and queues the first refresh. Each refresh draws and then reposts itself 5 ms
 * later, until doPause drops pending refreshes or doStop quits the looper.
 */
package com.qihoo.srouter.animation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;

public class RenderThread extends BaseAnimationDriver {

	private static final String TAG="RenderThread";
	
	private Thread mThread=new Thread(){
		public void run() {
			Looper.prepare();
			// The handler is set and waiters are notified under the same lock that doStart waits
			// on, so doStart cannot miss the wake-up.
			synchronized (RenderThread.this) {
				initHandler(Looper.myLooper());
				RenderThread.this.notifyAll();
			}
			Looper.loop();
		}
	};

	private Handler mRenderHandler;
	private static final int MSG_REFRESH = 0;
	
	private static final long REFRESH_INTERVAL = 5; //render interval ms
	
	public RenderThread (View view, SurfaceHolder holder){
		super(view, holder);
		mThread.setName(TAG+System.currentTimeMillis());
		mThread.start();
	}
	
	private void postRefresh(){
        mRenderHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL);
	}
	
	private Handler initHandler(Looper looper)
	{
		mRenderHandler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_REFRESH:{
					handleRefreshMsg();
					break;
				}
				}
			}
		};
		return mRenderHandler;
	}
	
	private synchronized void handleRefreshMsg() {
		draw();
		// Reposting after every draw keeps the refresh chain going by itself.
		postRefresh();
	}

	@Override
	public synchronized void doPause() {
		super.doPause();
		if(mRenderHandler!=null){
			// Removing the queued refresh breaks the repost chain, so drawing stays stopped until
			// doStart posts again.
			mRenderHandler.removeMessages(MSG_REFRESH);
		}
	}

	@Override
	public synchronized void doStop() {
		super.doStop();
		// Quitting the looper lets Looper.loop() return, so run() ends and the thread finishes.
		mRenderHandler.getLooper().quit();
		mThread=null;
	}
	
	/**
	 * Waits until the render thread has made its handler, since it is made there.
	 */
	@Override
	public synchronized void doStart() {
		while (mRenderHandler == null) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		postRefresh();
		super.doStart();
	}

}
