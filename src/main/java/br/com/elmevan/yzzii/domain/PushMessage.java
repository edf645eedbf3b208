package br.com.elmevan.yzzii.domain;

import android.os.Bundle;

/**
 * The event the messaging services post on EventBus: listenerLabel names the screen it is for
 * (its class name), code says what happened and bundle carries the message.
 */
public class PushMessage {

    private String listenerLabel;
    private int code;
    private Bundle bundle;
    private String message;

    public String getListenerLabel() {
        return listenerLabel;
    }

    public void setListenerLabel(String listenerLabel) {
        this.listenerLabel = listenerLabel;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
