/*
 * Full-screen dialog for writing a short share message, labelled with the stored city and district
 * and with the keyboard forced open. The submit listener shows a progress dialog, sets submitting
 * and starts ShareTask with this dialog as its ActionCallback. onSuccess and onFailure close that
 * progress dialog and clear the flag, so both depend on a submit having set progressDialog. A text
 * watcher updates the remaining-count label, and the close button hides the keyboard before
 * dismissing.
 */
package com.fennelin.appsearch.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.FennelinLocation;
import com.fennelin.appsearch.helper.ToastHolder;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.task.ActionCallback;
import com.fennelin.appsearch.util.LocationStore;

public final class ShareDialog extends Dialog implements ActionCallback
{
    /**
     * 分享内容编辑框
     */
    EditText inputText;

    /**
     * Id sent with the share request by ShareSubmitListener.
     */
    long targetId;

    int mode;

    int source;

    int fromPage;

    /**
     * 分享是否进行中
     */
    boolean submitting = false;

    /**
     * 提示框
     */
    ProgressDialog progressDialog;

    private ShareSuccessCallback callback;

    /**
     * 构造函数
     */
    public ShareDialog(Context context, long targetId)
    {
        super(context, R.style.dialog_transparent_40white);
        this.targetId = targetId;
        // This constructor uses mode 1, source 1 and fromPage 2, with no success callback.
        this.mode = 1;
        this.source = 1;
        this.fromPage = 2;
    }

    /**
     * 构造函数
     */
    public ShareDialog(Context context, ShareSuccessCallback callback, long targetId, int mode)
    {
        super(context, R.style.dialog_transparent_40white);
        this.callback = callback;
        this.targetId = targetId;
        this.mode = mode;
        this.source = 1;
        // Unlike the other constructor, fromPage is 1 and mode comes from the caller.
        this.fromPage = 1;
    }

    /**
     * 隐藏键盘
     */
    void hideKeyboard(EditText editText)
    {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public final void onSuccess()
    {
        progressDialog.dismiss();
        submitting = false;
        hideKeyboard(inputText);
        // The share callback fires only for non-blank text. For example, "  " trims to length 0
        // and is skipped, yet the success toast and dismiss still happen.
        if (callback != null && inputText.getText().toString().trim().length() > 0)
        {
            callback.onShareSuccess();
        }
        ToastHolder.getToaster().show(getContext(), "分享成功");
        dismiss();
    }

    @Override
    public final void onFailure(ResultStatus status, int errorCode)
    {
        // Failure leaves this dialog open with the text kept. Clearing submitting lets the user
        // submit again.
        progressDialog.dismiss();
        submitting = false;
        ToastHolder.getToaster().show(getContext(), "分享失败");
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        View v = this.getLayoutInflater().inflate(R.layout.share_dialog, null);
        TextView inputLimit = (TextView) v.findViewById(R.id.input_limit);
        TextView position = (TextView) v.findViewById(R.id.dialog_position_tv);
        EditText input = (EditText) v.findViewById(R.id.dialog_intput_et);
        ImageView correct = (ImageView) v.findViewById(R.id.dialog_correct);
        FennelinLocation loc = LocationStore.loadLocation(this.getContext());
        // City and district are joined with no separator. With no stored location the label is
        // empty.
        String locationName = loc == null ? "" : loc.city + loc.district;
        position.setText(locationName);
        v.findViewById(R.id.input_close).setOnClickListener(new ShareCloseListener(this));
        input.addTextChangedListener(new ShareTextWatcher(this, inputLimit));

        // 提交按钮
        correct.setOnClickListener(new ShareSubmitListener(this));
        inputText = input;
        input.requestFocus();
        InputMethodManager m = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Together with the toggle it forces the keyboard open as the dialog appears.
        m.showSoftInput(input, InputMethodManager.SHOW_FORCED);
        m.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        setContentView(v);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void show()
    {
        super.show();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
