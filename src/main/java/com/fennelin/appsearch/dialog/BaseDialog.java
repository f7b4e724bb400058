/*
 * Base for the app's dialogs: subclasses supply their content through createView, which onCreate
 * installs with outside-touch cancel turned off. show then sizes the window, by default from the
 * dlg_width and dlg_height dimensions.
 */
package com.fennelin.appsearch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fennelin.appsearch.R;

public abstract class BaseDialog extends Dialog
{
    /**
     * 构造函数
     */
    public BaseDialog(Context context)
    {
        this(context, R.style.dialog);
    }

    /**
     * 构造函数
     */
    public BaseDialog(Context context, int style)
    {
        super(context, style);
    }

    /**
     * Called from onCreate, which Dialog runs during the first show, and the returned view becomes
     * the whole content.
     */
    protected abstract View createView();

    protected void setDialogSize()
    {
        getWindow().setLayout((int) getContext().getResources().getDimension(R.dimen.dlg_width),
                (int) getContext().getResources().getDimension(R.dimen.dlg_height));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(createView());
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show()
    {
        super.show();
        setDialogSize();
    }
}
