/*
 * Full-screen notice with a single yes button, and any click it handles dismisses it. It overrides
 * setDialogSize to match the parent. Its onCreate leaves out the base's
 * setCanceledOnTouchOutside(false).
 */
package com.fennelin.appsearch.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennelin.appsearch.R;

public final class MessageDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * Text placed into the msg view when createView runs.
     */
    private CharSequence message;

    /**
     * 构造函数
     */
    public MessageDialog(Context context, CharSequence message)
    {
        super(context, R.style.dialog_translucent);
        this.message = message;
    }

    @Override
    protected final View createView()
    {
        View v = getLayoutInflater().inflate(R.layout.dlg_blue_yes, null);
        v.findViewById(R.id.yes).setOnClickListener(this);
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
        // Yes and the default case both dismiss, so the id check adds no branch.
        switch (v.getId())
        {
            case R.id.yes:
            default:
                dismiss();
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        setContentView(createView());
    }
}
