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
        // UI_NAME must be present, because a switch on a null String throws NullPointerException.
        switch (uiName) {
            case "PAYMENT_PROGRESS":
                hashCode = R.layout.chn_payment_progress;
                View paymentProgressView = View.inflate(serviceActivity.getActivity(), R.layout.chn_payment_progress, null);
                View progressContentTV = paymentProgressView.findViewById(R.id.chn_payment_progress_tv0);
                ViewUtils.setShapeProperties(progressContentTV, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(),
                        0,
                        0,
                        new float[]{
                                10, 10,
                                10, 10,
                                0, 0, 0, 0}));
                break;
        }
        // The listener receives the layout resource id as a string, or "0" for unrecognized names.
        serviceActivity.getDismissListener().onDismiss(String.valueOf(hashCode));
    }
}
