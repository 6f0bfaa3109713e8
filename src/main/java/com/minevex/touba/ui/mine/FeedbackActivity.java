/*
 * Screen where the user types feedback and submits it. Tapping submit sends a FeedbackRequest
 * under REQUEST_FEEDBACK. A reply whose parsed flag is 1 shows a success toast and closes the
 * screen. Each time the screen resumes, the soft keyboard is toggled after a short delay.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.FeedbackRequest;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.utils.SoftInputUtils;
import com.minevex.touba.view.CustomToast;

/**
 * 用户反馈页面
 */
public class FeedbackActivity extends BaseGestureActivity implements OnClickListener {
    private ImageButton title_back;
    private TextView title_content;
    private EditText et_content;
    private Button submit;
    /**
     * Request code that ties the submit call to the reply handled in requestSuccess.
     */
    private int REQUEST_FEEDBACK = 1111;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    private void initViews() {
    	title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.feedback);

        et_content = (EditText) findViewById(R.id.et_content);
        submit=(Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.submit:
            	String content = et_content.getText().toString();
            	// TextUtils.isEmpty treats null and zero length as empty, so text of only spaces,
            	// such as three blanks, is still sent.
            	if (TextUtils.isEmpty(content)) {
            		CustomToast.makeText(this, R.string.feedback_tips, Toast.LENGTH_SHORT).show();
				}else{
					String uri = UriUtil.getFeedbackUri();
					// The body is a FeedbackRequest whose content is the text exactly as typed.
					FeedbackRequest bean = new FeedbackRequest();
					bean.content = content;
					requestHttpData(uri, REQUEST_FEEDBACK, bean);
				}
            	
            	break;
            
        }

    }
    
    @Override
    protected void requestSuccess(int requestCode, String data) {
    	super.requestSuccess(requestCode, data);
    	// A null parse result or any flag other than 1 ends here with no message, and the screen
    	// stays open.
    	if (requestCode == REQUEST_FEEDBACK) {
    		BaseResult result = ResponseParser.getBaseResult(data);
    		if (result!=null) {
    			if (result.flag==1) {
				CustomToast.makeText(this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
				finish();
			}}
		}
    }

    /**
     * Adds nothing beyond the base class's handling.
     */
    @Override
    protected void requestMistake(int requestCode, String errorMessage) {
        super.requestMistake(requestCode, errorMessage);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Toggles rather than shows, so each resume flips the keyboard's state once, 600 ms later.
    	new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				SoftInputUtils.toggleSoftInput(FeedbackActivity.this);
			}
		}, 600);
    }
}
