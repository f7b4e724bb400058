/*
 * Dialog for a missing connection, using BaseDialog's default style and dimen-based size. It wires
 * close, reject and agree buttons to separate listeners, each given this dialog.
 */
package com.fennelin.appsearch.dialog;

import android.content.Context;
import android.view.View;

import com.fennelin.appsearch.R;

public final class NoConnectionDialog extends BaseDialog
{
    /**
     * 构造函数
     */
    public NoConnectionDialog(Context context)
    {
        super(context);
    }

    @Override
    protected final View createView()
    {
        View v = getLayoutInflater().inflate(R.layout.dlg_not_connect, null);
        v.findViewById(R.id.close).setOnClickListener(new NoConnectionCloseListener(this));
        v.findViewById(R.id.reject).setOnClickListener(new NoConnectionRejectListener(this));
        v.findViewById(R.id.agree).setOnClickListener(new NoConnectionAgreeListener(this));
        return v;
    }
}
