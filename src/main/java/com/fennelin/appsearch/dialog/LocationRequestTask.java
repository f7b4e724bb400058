/*
 * Timer task that sends an empty message, with what set to 1, to the dialog's handler. This moves
 * the result check from the Timer thread onto the handler's thread.
 */
package com.fennelin.appsearch.dialog;

import java.util.TimerTask;

final class LocationRequestTask extends TimerTask
{
    LocationRequestTask(LocationAgreeListener agreeListener)
    {
        this.agreeListener = agreeListener;
    }

    final LocationAgreeListener agreeListener;

    @Override
    public final void run()
    {
        agreeListener.dialog.handler.sendEmptyMessage(1);
    }
}
