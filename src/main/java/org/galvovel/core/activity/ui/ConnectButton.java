/*
 * The text colour is fixed once in the constructor, so each show method changes only the word and
 * the background colour, through the shared private helper. The five public methods are the whole
 * set of states the button can display.
 */
package org.galvovel.core.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import techbuzz.freshvpn.unlimited.R;

/**
 * The main screen's connect button: each VPN state shows its own word on its own colour.
 */
public final class ConnectButton extends Button {
    public ConnectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.connect_button_text));
    }

    public final void showIdle() {
        show(R.string.connect_button_idle, R.color.connect_button_idle);
    }

    public final void showConnecting() {
        show(R.string.connect_button_connecting, R.color.connect_button_connecting);
    }

    public final void showConnected() {
        show(R.string.connect_button_connected, R.color.connect_button_connected);
    }

    public final void showDisconnecting() {
        show(R.string.connect_button_disconnecting, R.color.connect_button_disconnecting);
    }

    public final void showError() {
        show(R.string.connect_button_error, R.color.connect_button_error);
    }

    /**
     * Both arguments are resource IDs. The colour is resolved through getResources first, because
     * setBackgroundColor takes a colour value, not an ID.
     */
    private void show(int word, int colour) {
        setText(word);
        setBackgroundColor(getResources().getColor(colour));
    }
}
