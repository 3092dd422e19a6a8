/*
 * Holds SDK error details: a client code fixed at construction, a client message, an error domain
 * with its own code and message, and an optional cause. Values are set through the nested Builder,
 * whose setters write directly into one instance; only the domain message also has a public
 * setter. parseBranelinCoreError maps a core error into either the server or the client domain,
 * and showErrorToast passes an error to the UI provider service only when given an Activity.
 */
package com.branelin.core.info;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.core.service.ServiceManager;
import com.branelin.sdk.event_bus.ShowSDKErrorUIInfo;

import java.util.Locale;

/**
 * SDK错误信息
 *
 */
public class BranelinSDKError implements IPublic {

    private String errorDomain;

    private int domainCode;
    private String domainMessage;

    private Throwable exception;
    private String clientMessage;
    private int clientCode;

    /**
     * Private, so instances come only from Builder; fields other than clientCode start as null or
     * 0.
     */
    private BranelinSDKError (int clientCode) {
        this.clientCode = clientCode;
    }

    public int getClientCode () {
        return clientCode;
    }

    public String getClientMessage () {
        return clientMessage;
    }

    public int getDomainCode () {
        return domainCode;
    }

    public String getDomainMessage () {
        return domainMessage;
    }

    public String getErrorDomain () {
        return errorDomain;
    }

    public Throwable getException () {
        return exception;
    }

    public void setDomainMessage (String domainMessage) {
        this.domainMessage = domainMessage;
    }

    @Override
    public String toString () {
        // The last slot shows the exception's text when there is one, otherwise the domain
        // message. For example, client message "x", code 3 and nothing else set gives "Error: x
        // (code: 3, domain: null, domainCode: 0, domainMsg: null)".
        return String.format (Locale.getDefault (), "Error: %s (code: %d, domain: %s, domainCode: %d, domainMsg: %s)",
                this.clientMessage, this.clientCode, this.errorDomain, this.domainCode, this.exception != null ? this.exception.toString () : this.domainMessage);
    }

    public static Builder newBuilder (int clientCode) {
        return new Builder (clientCode);
    }

    /**
     * A null domain on the core error throws NullPointerException.
     */
    public static BranelinSDKError parseBranelinCoreError (BranelinCoreError error) {

        // The domain compared here is a different string from the values in
        // BranelinSDKErrorDomain.
        if (error.getErrorDomain ().equals ("BranelinErrorDomainServer")) {
            // Server errors get client code 0 and keep the core domain code and message.
            return BranelinSDKError.newBuilder (0)
                    .setDomainCode (error.getDomainCode ())
                    .setDomainMessage (error.getDomainMessage ())
                    .setErrorDomain (BranelinSDKErrorDomain.BranelinSDKErrorDomainSDKServer)
                    .build ();
        }
        else {
            // Other errors move the core domain code into the client code and the domain message
            // into the client message, so domainCode stays 0.
            return BranelinSDKError.newBuilder (error.getDomainCode ())
                    .setClientMessage (error.getDomainMessage ())
                    .setErrorDomain (BranelinSDKErrorDomain.BranelinSDKErrorDomainSDKClient)
                    .build ();
        }
    }

    public static void showErrorToast (BranelinSDKError error, Context context) {

        // Any non-Activity context, including null, returns without showing anything.
        if (!(context instanceof Activity)) {
            return;
        }

        IBaseUIProviderService service = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
        if(service != null) {
            // The dismiss callback ignores its argument and does nothing.
            service.showSDKErrorToast(new ShowSDKErrorUIInfo((Activity) context, new SDKUIDismissListener() {
                @Override
                public void onDismiss(String s) {

                }
            }, error));
        }
    }

    public static class Builder implements IPublic {

        /**
         * build returns this same instance every time, so calling a setter after build still
         * changes the error already returned.
         */
        BranelinSDKError error = null;

        public Builder (int clientCode) {
            error = new BranelinSDKError (clientCode);
        }

        public BranelinSDKError build () {
            return error;
        }

        public Builder setClientMessage (String message) {
            error.clientMessage = message;
            return this;
        }

        public Builder setDomainCode (int domainCode) {
            error.domainCode = domainCode;
            return this;
        }

        public Builder setDomainMessage (String domainMessage) {
            error.domainMessage = domainMessage;
            return this;
        }

        public Builder setErrorDomain (String domain) {
            error.errorDomain = domain;
            return this;
        }

        public Builder setException (Throwable e) {
            error.exception = e;
            return this;
        }

    }

    public static class BranelinSDKErrorDomain implements IPublic {
        public static final String BranelinSDKErrorDomainSDKClient = "SDKErrorDomainSDKClient";
        public static final String BranelinSDKErrorDomainSDKServer = "SDKErrorDomainSDKServer";
        public static final String BranelinSDKErrorDomainSDKSystem = "SDKErrorDomainSDKSystem";
    }
}
