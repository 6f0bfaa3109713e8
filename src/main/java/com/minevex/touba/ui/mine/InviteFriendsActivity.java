/*
 * Invites friends by sharing a link to a web page that carries the user's share code. onCreate
 * builds the views and requests the code, and requestSuccess stores the code, rebuilds webpageUrl
 * with it and displays it. Each of the three share rows hands the current webpageUrl to
 * ShareUtils, and the back button closes the screen.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.bean.response.ShareInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.utils.ShareUtils;

public class InviteFriendsActivity extends BaseGestureActivity implements View.OnClickListener {

    /**
     * Request code for the share-code request; requestSuccess here does not check it and treats
     * any success as that response.
     */
    private static int SHARE_CODE = 20005;
    private LinearLayout friendsRLYT;
    private LinearLayout circleRLYT;
    private LinearLayout smsRLYT;
    private ImageButton backBtn;
    private TextView titleContent;
    private TextView codeTextView;
    private String codeString = "";
    /**
     * Holds the link without a code until the share-code response arrives, so a share tapped
     * before then sends this plain address.
     */
    private String webpageUrl = "https://www.share-host.example/fenxiang.html";

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_invite_friends);
        initView();
        getCodeData();
    }

    private void initView() {
        friendsRLYT = (LinearLayout) findViewById(R.id.rlyt_invite_friends);
        circleRLYT = (LinearLayout) findViewById(R.id.rlyt_invite_friends_circle);
        smsRLYT = (LinearLayout) findViewById(R.id.rlyt_sms);
        backBtn = (ImageButton) findViewById(R.id.title_back);
        titleContent = (TextView) findViewById(R.id.title_content);
        titleContent.setText(R.string.invite_title);
        codeTextView = (TextView) findViewById(R.id.tv_code);
        backBtn.setOnClickListener(this);
        friendsRLYT.setOnClickListener(this);
        circleRLYT.setOnClickListener(this);
        smsRLYT.setOnClickListener(this);
    }

    private void getCodeData() {
        String uriString = UriUtil.getShareCodeUri();
        requestHttpData(uriString, SHARE_CODE);
    }

    @Override
    protected void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        ShareInfo shareInfo = ResponseParser.getShareDataResult(result);
        // The code comes from the response's detail field and is also what the on-screen code text
        // shows.
        codeString = shareInfo.detail;
        // Rebuilt from the fixed page address each time, so a second response replaces the code
        // instead of appending another.
        webpageUrl = "https://www.share-host.example/fenxiang.html?code="+codeString;
        codeTextView.setText(codeString);
    }

    @Override
    protected void requestMistake(int requestCode, String result) {
        super.requestMistake(requestCode, result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.rlyt_invite_friends:
                // The session share, timeline share and SMS options all read webpageUrl when
                // tapped, so they use whichever code was received last.
                ShareUtils.webPageSessionShare(this, webpageUrl);
                break;
            case R.id.rlyt_invite_friends_circle:
                ShareUtils.webPageTimelineShare(this, webpageUrl);
                break;
            case R.id.rlyt_sms:
                ShareUtils.sendToSms(this, webpageUrl);
                break;
            default:
                break;
        }
    }
}
