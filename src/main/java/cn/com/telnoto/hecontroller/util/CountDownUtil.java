/*
 * Countdown that disables a TextView button and shows the seconds left each tick, then re-enables
 * it with the retry text when time runs out; CountDownTimer.start begins it.
 */
package cn.com.telnoto.hecontroller.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.com.telnoto.hecontroller.R;

public class CountDownUtil extends CountDownTimer {

    private TextView view;

    public CountDownUtil(TextView view, long millisInFuture,long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    //计时过程
    @Override
    public void onTick(long millisUntilFinished) {
        view.setClickable(false);
        // Integer division truncates, so 59500 ms left shows as 59.
        view.setText(millisUntilFinished / 1000 + "秒后重新获取");
        view.setBackgroundResource(R.drawable.bg_button_disable);
        String s=view.getText().toString();
        SpannableString ss = new SpannableString(s);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // Colors the first two characters red: both digits for 59, but the digit and 秒 once a
        // single digit remains, e.g. 5秒.
        ss.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(ss);
    }

    //计时完毕的方法
    @Override
    public void onFinish() {
        view.setText("重新获取验证码");
        view.setClickable(true);
        view.setBackgroundResource(R.drawable.bg_button_enable);
    }
}
