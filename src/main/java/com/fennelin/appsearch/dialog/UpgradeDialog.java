/*
 * Upgrade prompt showing a Version's description, with yes and no buttons whose listeners read the
 * version field. show sets the window type to TYPE_SYSTEM_ALERT before the base show. It then
 * wraps the window to its content instead of the dimen-based size.
 */
package com.fennelin.appsearch.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.Version;

public final class UpgradeDialog extends BaseDialog
{
    Version version;

    /**
     * 构造函数
     */
    public UpgradeDialog(Context context, Version version)
    {
        super(context, R.style.dialog_translucent);
        this.version = version;
    }

    @Override
    protected final View createView()
    {
        View v = getLayoutInflater().inflate(R.layout.dlg_upgrade, null);
        TextView content = (TextView) v.findViewById(R.id.content);
        View yes = v.findViewById(R.id.yes);
        View no = v.findViewById(R.id.no);
        content.setText(version.desc);
        yes.setOnClickListener(new UpgradeConfirmListener(this));
        no.setOnClickListener(new UpgradeCancelListener(this));
        return v;
    }

    @Override
    public final void show()
    {
        // The type has to be set before super.show adds the window, because the type of a window
        // already added does not change.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        super.show();
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
