/*
 * MIDlet entry point that registers itself with AppHost and records lifecycle changes in a shared
 * AppState: 1 running, 3 paused, 0 destroyed.
 */
package com.valtetor.Sudoku.Main;

import platform.AppHost;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppController;
import unnamed.AppState;

public class Sud extends MIDlet {
    private AppState state;
    private boolean started;

    public void startGame() {
        state = new AppState();
        state.status = 1;
        new AppController(this, state, Display.getDisplay(this));
    }

    /**
     * The started flag makes the state and controller get created only on the first resume; later
     * calls just mark the app running again.
     */
    public void resumeGame() {
        if (!started) {
            started = true;
            startGame();
        }
        state.status = 1;
    }

    public void pauseApp() {
        state.status = 3;
        notifyPaused();
    }

    public void destroyApp(boolean unconditional) {
        state.status = 0;
        AppHost.close();
    }

    public void startApp() {
        AppHost.runner.resume();
    }

    public Sud() {
        AppHost.instance = this;
    }
}
