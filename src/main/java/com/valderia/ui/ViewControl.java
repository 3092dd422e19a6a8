package com.valderia.ui;

import android.view.View;

import com.valderia.core.event_bus.SDKServiceActivity;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.ui.ViewUtils;

import java.util.Map;

public class ViewControl {
    public static void showActivityUI(SDKServiceActivity serviceActivity){
        Object obj = serviceActivity.getObject();
        Map map = (Map) obj;
        String uiName = (String)map.get("UI_NAME");
        int hashCode = 0;
        // Only the payment progress mask is known; any other name (or none) gets no content view
        // rather than setContentView(0).
        if ("PAYMENT_PROGRESS".equals(uiName)) {
            hashCode = R.layout.chn_payment_progress;
        }
        if (hashCode == 0) {
            return;
        }
        // The listener receives the layout resource id as a string and sets it as content view;
        // the theme is then applied to that shown view.
        serviceActivity.getDismissListener().onDismiss(String.valueOf(hashCode));
        View progressContentTV = serviceActivity.getActivity().findViewById(R.id.chn_payment_progress_tv0);
        if (progressContentTV != null) {
            ViewUtils.setShapeProperties(progressContentTV, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(),
                    0,
                    0,
                    new float[]{
                            10, 10,
                            10, 10,
                            0, 0, 0, 0}));
        }
    }
}
