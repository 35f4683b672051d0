/*
 * TextView that inserts its own line breaks. Setting text marks it for rewriting. The next
 * onMeasure with a laid-out size measures each character with the view's Paint, breaks lines to
 * fit the padded width, hyphenates between letters and sets the result. The existing spans are
 * then copied onto it before normal measuring continues.
 */
package com.edu.eduapp.base;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class BreakTextView extends AppCompatTextView {

    public BreakTextView(Context context) {
        super(context);
    }

    public BreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BreakTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 在这里手动调用对象的setText()方法
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero width or height means the view has not been laid out yet, so the text is left as
        // set until a later measure pass.
        if (getWidth() > 0 && getHeight() > 0 && mEnabled) {
            CharSequence text = autoSplitText(this);
            if (!TextUtils.isEmpty(text)) {
                super.setText(text);
                // This is cleared after super.setText, because that call goes through the
                // overridden setText and sets the flag to true again; in the other order, every
                // measure would rewrite the text.
                mEnabled = false;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 对象的成员函数setText()
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Any new text, including from XML or plain setText(CharSequence), schedules a rewrite on
        // the next measure.
        mEnabled = true;
        super.setText(text, type);
    }

    public void setText(String strOne, String strTwo) {
        strOne.toString();
    }

    /**
     * 断字 符串处理  自动函数
     */
    private CharSequence autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString(); //原始文本
        final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度
        //将原始文本按行拆分
        final String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        final StringBuilder sbNewText = new StringBuilder();
        for (final String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                int lineStart = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    // cnt == lineStart forces at least one character onto each new line, even one
                    // wider than the view, so the loop always advances.
                    if (lineWidth <= tvWidth || cnt == lineStart) {
                        sbNewText.append(ch);
                    } else {
                        if (cnt - lineStart < 2) {
                            sbNewText.append("\n");
                            // The decrement makes the loop handle the same overflowing character
                            // again as the first character of the new line.
                            cnt--;
                        } else if ((rawTextLine.charAt(cnt - 1) >= 'A' && rawTextLine.charAt(cnt - 1) <= 'z') && (rawTextLine.charAt(cnt - 2) >= 'A' && rawTextLine.charAt(cnt - 2) <= 'z')) {
                            sbNewText.deleteCharAt(sbNewText.length() - 1);
                            sbNewText.append("-\n");
                            cnt = cnt - 2;
                        } else {
                            sbNewText.append("\n");
                            cnt--;
                        }
                        lineStart = cnt + 1;
                        lineWidth = 0;
                    }
                }
            }
            sbNewText.append("\n");
        }
        //移除结尾多余的\n
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        // 将TextView中的Span复制到处理后的文本中（会丢失原有的Spans）
        final SpannableString ss = new SpannableString(sbNewText.toString());
        if (tv.getText() instanceof Spanned) {
            final Spanned spanned = (Spanned) tv.getText();
            // The spans are copied at their original offsets into the text, which now contains the
            // added newlines.
            TextUtils.copySpansFrom(spanned, 0, spanned.length(), null, ss, 0);
        }
        return ss;
    }

    private boolean mEnabled = true;
}
