/*
 * Hosts two tabs in one container, HasAnswerFragment and HasNoAnswerFragment, switched by a radio
 * group in the title bar. Each fragment is created when first needed and added once under a fixed
 * tag; after that it is only hidden or shown, so it keeps its view and data while the other tab is
 * visible. setDefaultFragment must run after initView, because it checks hasAnswerBtn and relies
 * on the listener that initView registers.
 */
package com.minevex.touba.ui.mine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.ui.base.BaseFragmentActivity;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MineAnswerActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup radioGroup;
    private RadioButton hasAnswerBtn;
    private RadioButton outAnswerBtn;
    private FrameLayout mContainer;
    private TextView titleTextView;
    private ImageButton backBtn;
    /**
     * Both references start null and are filled either from the fragment manager by tag or by
     * creating a new instance.
     */
    private BaseFragment hasAnswerFragment;
    private BaseFragment hasNoFragment;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mine_answer);
        initView();
        setDefaultFragment();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Hiding every existing fragment first keeps the two tabs from being drawn over each other
        // in the same container.
        if (null != hasAnswerFragment) transaction.hide(hasAnswerFragment);
        if (null != hasNoFragment) transaction.hide(hasNoFragment);
    }

    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Looking fragments up by tag reuses the ones the fragment manager restored after the
        // activity was recreated, instead of adding duplicates.
        hasAnswerFragment = (BaseFragment) fm.findFragmentByTag("hasAnswerFragment");
        hasNoFragment = (BaseFragment) fm.findFragmentByTag("hasNoFragment");
        if (hasAnswerFragment == null) {
            hasAnswerFragment = HasAnswerFragment.getInstance();
            transaction.add(R.id.container, hasAnswerFragment, "hasAnswerFragment");
        }
        transaction.show(hasAnswerFragment);
        // If this button was not already checked, the group listener fires and onCheckedChanged
        // runs a second transaction that hides and then shows the same fragment.
        hasAnswerBtn.setChecked(true);
        transaction.commit();
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.rg_title);
        radioGroup.setOnCheckedChangeListener(this);
        backBtn = (ImageButton) findViewById(R.id.title_back);
        hasAnswerBtn = (RadioButton) findViewById(R.id.btn_has_answer);
        outAnswerBtn = (RadioButton) findViewById(R.id.btn_has_no_answer);
        mContainer = (FrameLayout) findViewById(R.id.container);
        titleTextView = (TextView) findViewById(R.id.title_content);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(R.string.my_answer);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                mContainer.removeAllViews();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);
        switch (checkedId) {
            case R.id.btn_has_answer:
                // The null check keeps a tab's fragment from being added twice when the user
                // switches back and forth; a second add would put another copy in the container.
                if (hasAnswerFragment == null) {
                    hasAnswerFragment = HasAnswerFragment.getInstance();
                    transaction.add(R.id.container, hasAnswerFragment, "hasAnswerFragment");
                }
                transaction.show(hasAnswerFragment);
                break;
            case R.id.btn_has_no_answer:
                if (hasNoFragment == null) {
                    hasNoFragment = HasNoAnswerFragment.getInstance();
                    // The second tab's fragment is first created here, so its data request runs
                    // only after the user opens that tab.
                    transaction.add(R.id.container, hasNoFragment, "hasNoFragment");
                }
                transaction.show(hasNoFragment);
                break;
            default:
                break;
        }
        transaction.commit();
    }
}
