/*
 * Forwards each ResumeCallback call to a wrapped callback by posting a Message to a Handler, so
 * the wrapped callback runs on the thread whose Looper that Handler was bound to. Each method maps
 * to a private message code, with ints carried boxed in obj or, for progress, in arg1 and arg2.
 * With a null wrapped callback no Handler is made and every call is dropped.
 */
package com.valderia.announcement.download;

import android.os.Handler;
import android.os.Message;

public class ResumeCallbackBus implements ResumeCallback {
	private final int ON_RESULT = 0;
	private final int ADD_VIEW = ON_RESULT + 1;
	private final int ON_PROCESS = ADD_VIEW + 1;
	private final int REMOVE_VIEW = ON_PROCESS + 1;
	private final int SET_PROGRESS_STYLE = REMOVE_VIEW + 1;
	Handler handler;
	ResumeCallback returnCallback;

	public ResumeCallbackBus(ResumeCallback returnCallback) {
		this.returnCallback = returnCallback;
		if (returnCallback != null) {
			// Handler's no-argument constructor binds to the current thread's Looper, so the bus
			// must be built on a thread that has one.
			this.handler = new MyHandler();
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (returnCallback == null) {
				return;
			}
			switch (msg.what) {
			case ON_RESULT:
				int result = (Integer) msg.obj;
				returnCallback.onResult(result);
				break;
			case ADD_VIEW:
				String min = (String) msg.obj;
				returnCallback.addView(min);
				break;
			case ON_PROCESS:
				// arg1 holds length and arg2 holds fileSize, so no boxing is needed.
				returnCallback.onProcess(msg.arg1, msg.arg2);
				break;
			case REMOVE_VIEW:
				returnCallback.removeView();
				break;
			case SET_PROGRESS_STYLE:
				int progressStyle = (Integer) msg.obj;
				returnCallback.setProgressStyle(progressStyle);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResult(int result) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(ON_RESULT, result));
		}
	}

	@Override
	public void addView(String min) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(ADD_VIEW, min));
		}
	}

	@Override
	public void onProcess(int length, int fileSize) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(ON_PROCESS, length,
					fileSize));
		}
	}

	@Override
	public void removeView() {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(REMOVE_VIEW));
		}
	}

	@Override
	public void setProgressStyle(int progressStyle) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(SET_PROGRESS_STYLE,
					progressStyle));
		}
	}

}
