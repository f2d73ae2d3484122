/*
 * Shows a read-only about screen whose text scrolls inside its own view and whose back button
 * closes the activity. onCreate must set the layout before findview looks up the views, and
 * findview must run before iniDate, which uses them.
 */
package com.lanvovik.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvovik.dushixiansheng.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /* 布局 */
    /** 返回 */
    private ImageView img_return;
    /** 文本 */
    private TextView text_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);

        findview();

        iniDate();
    }

    @Override
    protected void findview() {
        // ImageView
        img_return = (ImageView) findViewById(R.id.id_about_return);
        // TextView
        text_context = (TextView) findViewById(R.id.id_about_context);
    }

    @Override
    protected void iniDate() {

        /* 文本滚动 */
        text_context.setMovementMethod(ScrollingMovementMethod.getInstance());

        /* 监听开启 */
        img_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so this one case handles every
        // click it gets.
        switch (v.getId()) {
            case R.id.id_about_return://返回
                finish();
                break;
        }
    }
}
