/*
 * Sends a vote, or removes one, for a single Dynamic and updates its row on success. The
 * background step calls voteAction with the dynamic's id, type and mode. When offline it returns
 * the Error code and sets NO_NET instead. The completion step toggles the flag's 4 bit, swaps the
 * agree icon and moves score by one in the matching direction.
 */
package com.fennelin.appsearch.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.Dynamic;
import com.fennelin.appsearch.net.ApiClient;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.NetworkUtil;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;
import com.fennelin.appsearch.util.ViewUtil;

final class DynamicSuppTask extends ParallelAsyncTask {
    private ApiClient client;
    final Dynamic dynamic;
    final int mode;
    final View itemView;
    final DynamicFragment fragment;

    DynamicSuppTask(DynamicFragment dynamicFragment, Dynamic dynamic, int mode, View view) {
        this.fragment = dynamicFragment;
        this.dynamic = dynamic;
        this.mode = mode;
        this.itemView = view;
        // The client is created here and not in doInBackground, so the offline path can set NO_NET
        // on it and onPostExecute can read it either way.
        this.client = new ApiClient(dynamicFragment.getActivity());
    }

    protected final Object doInBackground(Object[] params) {
        Integer status;
        if (NetworkUtil.isNetworkAvailable(this.fragment.getActivity())) {
            status = this.client.voteAction(this.dynamic.id, this.dynamic.type, this.mode);
        } else {
            this.client.status = ResultStatus.NO_NET;
            status = ResultCode.Error.code;
        }
        return status;
    }

    protected final void onPostExecute(Object result) {
        Integer status = (Integer) result;
        // A non-OK result code or a non-OK client status is enough to count as failure, and both
        // toasts are then shown.
        if (!ResultCode.isOk(status) || this.client.status != ResultStatus.OK) {
            this.fragment.showToast(this.client.status.message);
            this.fragment.showResultToast("失败", this.client.status, status.intValue());
        } else {
            TextView suppScoreText = (TextView) this.itemView.findViewById(R.id.supp_score);
            ImageView suppView = (ImageView) this.itemView.findViewById(R.id.dynamic_supp);
            // bit 4 of flag marks the item as upvoted
            if (this.mode == 0) {
                // mode 0 removes the vote: XOR clears the 4 bit only if it was set and sets it
                // otherwise. Every nonzero mode takes the adding branch.
                this.dynamic.flag ^= 4;
                suppView.setImageDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.agree_selector));
                this.dynamic.score--;
            } else {
                this.dynamic.flag |= 4;
                suppView.setImageDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.agreed_selector));
                this.dynamic.score++;
            }
            // Score is clamped at zero, so removing a vote from a score of 0 leaves 0 instead of
            // -1.
            if (this.dynamic.score < 0) {
                this.dynamic.score = 0;
            }
            ViewUtil.setCountText(suppScoreText, this.dynamic.score);
        }
    }
}
