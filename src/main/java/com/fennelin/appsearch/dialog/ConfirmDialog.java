/*
 * Full-screen yes/no prompt showing a message. Pressing yes notifies whichever callback the chosen
 * constructor stored, and either button then dismisses the dialog. Its onCreate replaces the base
 * one without turning off cancel on outside touch.
 */
package com.fennelin.appsearch.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennelin.appsearch.R;

public final class ConfirmDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * Set only by the ConfirmCallback constructor; the other constructor leaves it null.
     */
    private ConfirmCallback confirmCallback;

    /**
     * Set only by the ProceedCallback constructor. Despite its name, it runs on yes, not on no.
     */
    private ProceedCallback cancelCallback;

    private CharSequence message;

    /**
     * 构造函数
     */
    public ConfirmDialog(Context context, ConfirmCallback callback, CharSequence message)
    {
        super(context, R.style.dialog_translucent);
        this.confirmCallback = callback;
        this.message = message;
    }

    /**
     * 构造函数
     */
    public ConfirmDialog(Context context, ProceedCallback callback, CharSequence message)
    {
        super(context, R.style.dialog_translucent);
        this.cancelCallback = callback;
        this.message = message;
    }

    @Override
    protected final View createView()
    {
        View v = getLayoutInflater().inflate(R.layout.dlg_blue_confirm, null);
        v.findViewById(R.id.yes).setOnClickListener(this);
        v.findViewById(R.id.no).setOnClickListener(this);
        TextView txtMessage = (TextView) v.findViewById(R.id.msg);
        txtMessage.setText(message);
        return v;
    }

    @Override
    protected final void setDialogSize()
    {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public final void onClick(View v)
    {
        // Yes falls through to the empty no case, so every click reaches dismiss. Only yes calls a
        // callback, and at most one of the two callbacks is non-null.
        switch (v.getId())
        {
            case R.id.yes:
                if (confirmCallback != null)
                {
                    confirmCallback.onConfirm();
                }
                if (cancelCallback != null)
                {
                    cancelCallback.onProceed();
                }
            case R.id.no:
        }
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        setContentView(createView());
    }
}
