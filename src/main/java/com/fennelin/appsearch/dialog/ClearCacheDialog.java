/*
 * Asks the user whether to clear the cache and shows the given size in the message. On confirm it
 * opens a plain alert as progress and starts ClearCacheTask, which reports back through the stored
 * callback. The dialog fills the screen. Its onCreate replaces the base one, so it does not call
 * setCanceledOnTouchOutside(false).
 */
package com.fennelin.appsearch.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennelin.appsearch.R;

public final class ClearCacheDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * Preformatted size text substituted into the free_memory string.
     */
    private String cacheSize;

    /**
     * Package-visible so ClearCacheTask can reach it through its owner.
     */
    ClearCacheCallback callback;

    /**
     * 构造函数
     */
    public ClearCacheDialog(Context context, String cacheSize, ClearCacheCallback callback)
    {
        super(context, R.style.dialog_translucent);
        this.cacheSize = cacheSize;
        this.callback = callback;
    }

    @Override
    protected final View createView()
    {
        View v = getLayoutInflater().inflate(R.layout.dlg_clear_cache, null);
        TextView msg = (TextView) v.findViewById(R.id.msg);
        msg.setText(String.format(getContext().getString(R.string.free_memory), cacheSize));
        v.findViewById(R.id.close).setOnClickListener(this);
        v.findViewById(R.id.clear).setOnClickListener(this);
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
        // Clear falls through into the close case, so both paths end at the dismiss below. Nothing
        // here cancels the task when this dialog is dismissed.
        switch (v.getId())
        {
            case R.id.clear:
            {
                AlertDialog.Builder ad = new AlertDialog.Builder(this.getContext());
                ad.setMessage("正在删除缓存");
                ad.setTitle("提示");
                final AlertDialog alertDialog = ad.create();
                alertDialog.show();
                // The alert is handed to the task so it can dismiss it when done, and this dialog
                // is passed as owner so the task can reach the callback.
                new ClearCacheTask(this, this.getContext(), alertDialog).executeParallel(new String[0]);
            }
            case R.id.close:
            default:
                break;
        }
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        setContentView(createView());
    }
}
