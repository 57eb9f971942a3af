/*
 * The two callbacks through which WarningDialog reports the user's answer.
 */
package com.norderex.flashback2dot4.core.player;

/**
 * The answer to a WarningDialog: go on to the age check, or leave.
 */
public interface WarningDialogListener {

    void onAgeCheck();

    void onCloseRequested();
}
