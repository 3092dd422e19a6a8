/*
 * Forwards video playback events to a listener: each event method passes its own name as the
 * status string together with a Context, and play errors go to a separate callback with a code and
 * message. The class is Parcelable, but nothing is written to or read from the Parcel.
 */
package com.valderia.ads.jmopub.info;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/*
视频播放状态回调
*/

public class VideoStatusModel implements Parcelable {
    /**
     * Set only by the public constructor, and called by every event method without a null check.
     */
    private OnStatusChangeListener listener;

    public VideoStatusModel(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * For example, calling onVideoStart delivers the status "onVideoStart".
     */
    public void onVideoStart(Context context) {
        listener.onChange("onVideoStart", context);
    }

    public void onVideoClose(Context context) {
        listener.onChange("onVideoClose", context);
    }

    public void onVideoClick(Context context) {
        listener.onChange("onVideoClick", context);
    }

    public void onVideoComplete(Context context) {
        listener.onChange("onVideoComplete", context);
    }

    /**
     * Errors skip onChange and carry no Context.
     */
    public void onVideoPlayError(int code, String msg) {
        listener.onError(code, msg);
    }


    /**
     * Reads nothing, matching the empty writeToParcel, so an instance rebuilt from a Parcel has a
     * null listener.
     */
    protected VideoStatusModel(Parcel in) {
    }

    public static final Creator<VideoStatusModel> CREATOR = new Creator<VideoStatusModel>() {
        @Override
        public VideoStatusModel createFromParcel(Parcel in) {
            return new VideoStatusModel(in);
        }

        @Override
        public VideoStatusModel[] newArray(int size) {
            return new VideoStatusModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public interface OnStatusChangeListener {
        void onChange(String status, Context context);

        void onError(int code, String msg);
    }
}
