/*
 * Shows a popup keyboard with a numeric and a letter layout, and passes key presses to a Cordova
 * web view as calls to a JavaScript function named by the caller. The constructor inflates the
 * layout, builds both Keyboard objects and attaches one action listener. onKey then sends each key
 * code to layout switching, case toggling, dismissal or sendToJS. The isNumber and isUppercase
 * flags are shared state: they decide which layout is shown and which way the next case toggle
 * goes.
 */
package com.minevex.touba.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.minevex.touba.R;

import java.util.List;

import org.apache.cordova.CordovaWebView;

/**
 * 自定义键盘类
 */
public class CustomKeyboard extends PopupWindow {

    /**
     * These cases fire only if the keyboard XML declares the same codes; the first five send their
     * three-digit string to the page, and HIDE_KEYBOARD dismisses the popup.
     */
    private static final int ZERO_ZERO_ZERO = 11000;// 000
    private static final int ZERO_ZERO_TWO = 11002;// 002
    private static final int SIX_ZERO_ZERO = 11600;// 600
    private static final int SIX_ZERO_ONE = 11601;// 601
    private static final int THREE_ZERO_ZERO = 11300;// 300
    private static final int HIDE_KEYBOARD = 11111;// 隐藏键盘

    private CordovaWebView webView;
    private String callJS;
    private View contentView;
    private Activity mActivity;
    private Keyboard mNumKeyboard;
    private Keyboard mLetterKeyboard;
    private KeyboardView mKeyboardView;
    private boolean isNumber = true; // 是否是数字键盘
    private boolean isUppercase = true; // 是否是大写

    /**
     * callJS is inserted verbatim as a function name, so it must name a function the page can call
     * from global scope.
     */
    public CustomKeyboard(Activity activity, CordovaWebView webView, String callJS) {
        this.mActivity = activity;
        this.webView = webView;
        this.callJS = callJS;
        contentView = View.inflate(activity, R.layout.layout_custom_keyboard, null);
        mKeyboardView = (KeyboardView) contentView.findViewById(R.id.keyboardView);
        mNumKeyboard = new Keyboard(activity, R.xml.number);
        mLetterKeyboard = new Keyboard(activity, R.xml.letters);
        mKeyboardView.setKeyboard(mNumKeyboard); // 设置为显示数字键盘
        mKeyboardView.setPreviewEnabled(false); // 预览图关闭
        mKeyboardView.setOnKeyboardActionListener(listener); // 设置键盘监听器

        // With the popup focusable and outside-touchable, a tap outside closes it; PopupWindow
        // needs the non-null background set below to handle that outside touch.
        setContentView(contentView);
        // 设置可以获取焦点
        setFocusable(true);
        // 设置弹窗外可点击
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹窗的背景
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Wraps value in single quotes inside a javascript: URL, so for callJS "onKey" and value "601"
     * the page runs onKey('601');. The load is posted to the UI thread because WebView calls must
     * run there.
     */
    private void sendToJS(final String value) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl("javascript:" + callJS + "('" + value + "');");
            }
        });

    }

    // 键盘按键的监听器
    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Codes that match no case fall to default and are sent as one character, e.g.
            // primaryCode 65 becomes "A".
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE: // 删除按钮
                    CustomToast.makeText(mActivity, "删除", Toast.LENGTH_SHORT).show();
                    break;

                // Toggles the case of the letter keys, then sets the letter layout again so the
                // view redraws the new labels; this also shows the letter layout if the numeric
                // one was visible.
                case Keyboard.KEYCODE_SHIFT:// 大小写切换
                    changeLetterKey();
                    mKeyboardView.setKeyboard(mLetterKeyboard);
                    break;

                case HIDE_KEYBOARD:// 隐藏键盘
                    hideKeyboard();
                    break;

                case SIX_ZERO_ONE:
                    CustomToast.makeText(mActivity, "601", Toast.LENGTH_SHORT).show();
                    sendToJS("601");
                    break;
                case SIX_ZERO_ZERO:
                    CustomToast.makeText(mActivity, "600", Toast.LENGTH_SHORT).show();
                    sendToJS("600");
                    break;
                case THREE_ZERO_ZERO:
                    CustomToast.makeText(mActivity, "300", Toast.LENGTH_SHORT).show();
                    sendToJS("300");
                    break;
                case ZERO_ZERO_ZERO:
                    CustomToast.makeText(mActivity, "000", Toast.LENGTH_SHORT).show();
                    sendToJS("000");
                    break;
                case ZERO_ZERO_TWO:
                    CustomToast.makeText(mActivity, "002", Toast.LENGTH_SHORT).show();
                    sendToJS("002");
                    break;
                // isNumber records the visible layout, so each mode-change press flips between the
                // two layouts.
                case Keyboard.KEYCODE_MODE_CHANGE: // 数字/字母键盘切换
                    if (isNumber) {
                        isNumber = false;
                        mKeyboardView.setKeyboard(mLetterKeyboard);
                    } else {
                        isNumber = true;
                        mKeyboardView.setKeyboard(mNumKeyboard);
                    }
                    break;

                // The toast is posted to the UI thread before the popup is dismissed.
                case Keyboard.KEYCODE_CANCEL:// 去搜索
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "去搜索", Toast.LENGTH_SHORT).show();
                        }
                    });
                    hideKeyboard();
                    break;
                default:
                    CustomToast.makeText(mActivity, Character.toString((char) primaryCode), Toast.LENGTH_SHORT).show();
                    sendToJS(Character.toString((char) primaryCode));
                    break;
            }
        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * 大小写切换
     */
    private void changeLetterKey() {
        // Edits the shared Key objects in place: only keys whose label is a letter change. Their
        // label is padded again with one space on each side, and codes[0] moves by 32, the ASCII
        // distance between cases, e.g. 'A' 65 becomes 'a' 97. isUppercase starts true, so the
        // first call lowercases.
        List<Keyboard.Key> keylist = mLetterKeyboard.getKeys();
        if (isUppercase) {
            isUppercase = false;
            // 大写切换小写
            for (Keyboard.Key key : keylist) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = " " + key.label.toString().trim().toLowerCase() + " ";
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        } else {
            isUppercase = true;
            // 小写切换大写
            for (Keyboard.Key key : keylist) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = " " + key.label.toString().trim().toUpperCase() + " ";
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        }
    }

    /**
     * 判断是否是字母
     */
    private boolean isLetter(String str) {
        String wordstr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Matches when the trimmed, upper-cased label occurs in the alphabet string, so "q" is
        // found at index 16 while "123" gives -1.
        if (wordstr.indexOf(str.trim().toUpperCase()) > -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示键盘
     *
     * @param parent 锚点视图
     * @param x      水平偏移
     * @param y      垂直偏移
     */
    public void showKeyboard(View parent, int x, int y) {
        // Places the popup below the anchor view, shifted by x and y pixels.
        showAsDropDown(parent, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        this.dismiss();
    }

}
