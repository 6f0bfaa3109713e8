/*
 * Shows the agreement layout under a fixed title, and its title back button simply finishes the
 * screen.
 */
package com.minevex.touba.ui;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.ui.base.BaseGestureActivity;

public class UserAgreementActivity extends BaseGestureActivity {

    private ImageButton backButton;
    private TextView titleTextView;

    @Override
    @TargetApi(19)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        backButton = (ImageButton) findViewById(R.id.title_back);
        // finish() sets no result, so the screen just returns to whichever one opened it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTextView = (TextView) findViewById(R.id.title_content);
        titleTextView.setText("服务协议");
    }
}
