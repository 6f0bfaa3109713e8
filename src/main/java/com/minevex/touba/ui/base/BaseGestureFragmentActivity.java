package com.minevex.touba.ui.base;

/**
 * 向右滑动关闭页面的 FragmentActivity 基类（手势已在 BaseFragmentActivity 中）
 */
public class BaseGestureFragmentActivity extends BaseFragmentActivity {
}
