/*
 * Shows all comments for one app. The app id and comment count come from the intent extras, and
 * the count is formatted into the navigation bar title. The list itself is a CommentFrament
 * created with the ALL filter code. Closing the screen plays a custom exit animation.
 */
package com.fennelin.appsearch.act;

import android.os.Bundle;

import com.fennelin.appsearch.BaseActivity;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.fragment.CommentFrament;
import com.fennelin.appsearch.util.ExtraKeys;
import com.fennelin.appsearch.view.NavBar;

public class CommentAct extends BaseActivity {
    private int commentCount;
    private String appId;

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after finish so that closing uses these animations instead
        // of the default ones.
        overridePendingTransition(R.anim.enter_scale_anim, R.anim.exit_trans_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments);

        Bundle bundle = getIntent().getExtras();
        appId = bundle.getString(ExtraKeys.appIdKey);
        commentCount = bundle.getInt(ExtraKeys.commentCountKey);
        new NavBar(this, String.format(getString(R.string.all_comment), commentCount));

        // replace leaves a single comment fragment in the container even when onCreate runs again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.comment,
                        CommentFrament.newInstance(FilterType.ALL.code, appId)).commit();
    }
}
