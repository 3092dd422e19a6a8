/*
 * Fills a guide popup from the PaymentGuideInfo given to the constructor. It sets the title and
 * content, wires the close button, centres the content when it fits without scrolling, and adds
 * one button per link. A link tap logs a Tap_Boot event with the link type and passes the link and
 * webview values to the OnGuideListener. It then closes through dismissNoFallback, while the close
 * button uses dismiss. View and drawable ids are found by name through ResourceUtil.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.ui.DensityUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.sdk.purchase.PaymentGuideInfo;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.List;
import java.util.Map;

@Deprecated
public class PaymentFinishGuidePopup extends BasePopup{
	
	public PaymentFinishGuidePopup(Activity activity, PaymentGuideInfo guideInfo, OnGuideListener listener) {
		super(activity, guideInfo, listener);
	}
	
	@Override
	public void initView(View anchorView) {
		// The cast needs extraObj to be a PaymentGuideInfo, which the constructor supplies through
		// the superclass.
		PaymentGuideInfo info = (PaymentGuideInfo)extraObj;
		
		TextView guideTitle = anchorView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "tv_guide_title"));
		guideTitle.setText(info.getTitle());
		TextView guideContent = anchorView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "tv_guide_content"));
		// Turns each literal backslash-n pair in the content into a real line break, so "a\\nb"
		// shows as two lines.
		guideContent.setText(info.getContent().replace("\\n", "\n"));
		
		ImageView btnClose = anchorView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "btn_guide_close"));
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		final ScrollView scrollView = anchorView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "payment_guide_scroll_view"));
		final View container = anchorView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "payment_guide_content_container"));
		// Posted so the check runs after layout, once canScrollVertically(1) reflects measured
		// sizes. If nothing lies below, the container is set to centre gravity. The cast assumes
		// its parent is a FrameLayout.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				if(!scrollView.canScrollVertically(1)){
					FrameLayout.LayoutParams containerLP = (FrameLayout.LayoutParams) container.getLayoutParams();
					containerLP.gravity = Gravity.CENTER;
					container.setLayoutParams(containerLP);
				}
			}
		});
		
		LinearLayout btnContainer = anchorView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "guide_type_btn_container"));
		// One LayoutParams object is shared by every link button: 172 dp converted to pixels wide,
		// height wrapping the text.
		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(DensityUtil.dip2px(ApplicationContextHolder.get(), 172), ViewGroup.LayoutParams.WRAP_CONTENT);
		List<PaymentGuideInfo.LinksInfo> linksInfoList = info.getLinksInfoList();
		for (int i = 0; i < linksInfoList.size(); i++) {
			// Final so the click listener below can capture this link entry.
			final PaymentGuideInfo.LinksInfo linksInfo = linksInfoList.get(i);
			TextView btnLink = new TextView(anchorView.getContext());
			btnLink.setText(linksInfo.getType());
			Drawable linkBtnDrawable = anchorView.getResources().getDrawable(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "drawable", "payment_guide_btn_bg"));
			btnLink.setBackground(linkBtnDrawable);
			btnLink.setTextColor(Color.parseColor("#FFD78F"));
			// The float overload of setTextSize takes scaled pixels, so each button's text is 19
			// sp.
			btnLink.setTextSize(19f);
			btnLink.setGravity(Gravity.CENTER);
			btnLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, Object> eventMap = new ArrayMap<>();
					eventMap.put("type", linksInfo.getType());
					BranelinSDKEventsInternal.logCustomEvent("Tap_Boot", eventMap);
					((OnGuideListener)listener).onGuide(linksInfo.getLink(), linksInfo.getWebview());
					dismissNoFallback();
				}
			});
			btnContainer.addView(btnLink, btnLp);
		}
	}
	
	@Override
	public int getPopupLayoutId(Activity activity) {
		return 0;
	}
	
	public interface OnGuideListener extends OnDismissListener {
		void onGuide(String link, String webview);
	}
}
