/*
 * Carries an error through the core modules' callbacks: a domain, a client code and message, a
 * server code and message, and an optional throwable. Instances come only from Builder, whose
 * setters write straight into the one instance that build() hands out, so a setter called after
 * build() still changes the returned error.
 */
package com.valderia.core.config.info;

import java.util.Locale;

/**
 * Error of the core modules. The domain is "BranelinErrorDomainServer" for errors the server
 * answered and "BranelinErrorDomainClient" otherwise.
 */
public class BranelinCoreError {

    /**
     * Set by the Builder constructor and replaceable by setErrorDomain; the int factory fixes it
     * to the client domain.
     */
    private String errorDomain;

    private int domainCode;
    private String domainMessage;

    private Throwable exception;
    private String clientMessage;
    private int clientCode;

    /**
     * Private so errors are made only through Builder, which as a nested class assigns the fields
     * directly.
     */
    private BranelinCoreError() {
    }

    public int getClientCode() {
        return clientCode;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    public int getDomainCode() {
        return domainCode;
    }

    public String getDomainMessage() {
        return domainMessage;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * The only setter on a built error; a receiver can replace the server message after build().
     */
    public void setDomainMessage(String domainMessage) {
        this.domainMessage = domainMessage;
    }

    @Override
    public String toString() {
        // The domainMsg slot shows the exception's text when an exception is set, otherwise the
        // domain message; unset codes print as 0 and unset strings as null, e.g. "Error: null
        // (code: 0, domain: BranelinErrorDomainServer, domainCode: 0, domainMsg: null)".
        return String.format(Locale.getDefault(), "Error: %s (code: %d, domain: %s, domainCode: %d, domainMsg: %s)",
                this.clientMessage, this.clientCode, this.errorDomain, this.domainCode,
                this.exception != null ? this.exception.toString() : this.domainMessage);
    }

    public static Builder newBuilder(String errorDomain) {
        return new Builder(errorDomain);
    }

    /**
     * A client error with the given code, in the client domain.
     */
    public static Builder newBuilder(int clientCode) {
        // Builder has no client code setter, so this factory is the only way to set it; errors
        // from newBuilder(String) keep client code 0.
        Builder builder = new Builder("BranelinErrorDomainClient");
        builder.error.clientCode = clientCode;
        return builder;
    }

    public static class Builder {

        /**
         * One error per builder, changed in place; every build() call returns this same instance.
         */
        private final BranelinCoreError error = new BranelinCoreError();

        public Builder(String errorDomain) {
            error.errorDomain = errorDomain;
        }

        public BranelinCoreError build() {
            return error;
        }

        public Builder setClientMessage(String message) {
            error.clientMessage = message;
            return this;
        }

        public Builder setDomainCode(int domainCode) {
            error.domainCode = domainCode;
            return this;
        }

        public Builder setDomainMessage(String domainMessage) {
            error.domainMessage = domainMessage;
            return this;
        }

        public Builder setErrorDomain(String domain) {
            error.errorDomain = domain;
            return this;
        }

        public Builder setException(Throwable e) {
            error.exception = e;
            return this;
        }
    }
}
