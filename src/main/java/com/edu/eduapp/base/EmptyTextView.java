/*
 * Text view whose three constructors all call setIncludeFontPadding(false) after super, so
 * instances inflated from XML or built in code both drop the font's extra top and bottom space.
 */
package com.edu.eduapp.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 标题用的 TextView：不留字体上下的空白，多行标题排得更紧凑。
 */
public class EmptyTextView extends AppCompatTextView {

    public EmptyTextView(Context context) {
        super(context);
        setIncludeFontPadding(false);
    }

    public EmptyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }

    public EmptyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIncludeFontPadding(false);
    }
}
