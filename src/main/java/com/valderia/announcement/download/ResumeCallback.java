/*
 * Result codes and callbacks for a resumable download: final result, view add and removal,
 * progress and progress style.
 */
package com.valderia.announcement.download;

public interface ResumeCallback {
	int SUCCEED = 0;
	int TIME_OUT = SUCCEED + 1;
	int FAIL = -1;
	/**
	 * INTERRUPT is set directly to 3, so the codes after it run 4 through 7.
	 */
	int INTERRUPT = 3;
	int FILE_EXIT = INTERRUPT + 1;
	int CHECK_ERRER = FILE_EXIT + 1;
	int URL_ERROR = CHECK_ERRER + 1;
	int MD5_FAIL = URL_ERROR + 1;
	
	public void onResult(int result);
	public void addView(String min);
	public void onProcess(int length, int fileSize);
	public void removeView();
	public void setProgressStyle(int progressStyle);
}
