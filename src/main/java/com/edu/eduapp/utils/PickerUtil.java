/*
 * Shows a single-column wheel picker over a list and reports the chosen index through
 * PickLisenter. showList builds a new picker on every call and stores it in pickerView, so dismiss
 * acts only on the most recent one and does nothing before the first showList.
 */
package com.edu.eduapp.utils;

import android.content.Context;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.edu.eduapp.R;

import java.util.List;

/**
 * 单列滚轮选择框。条目实现 IPickerViewData 时显示它的文字，否则显示 toString()。
 * 点"确定"只回调选中的位置，不自动关闭：调用方在处理成功后自己调用 dismiss()。
 */
public class PickerUtil<T> {

    private final List<T> list;
    private final Context context;
    private OptionsPickerView<T> pickerView;

    public PickerUtil(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void showList(int selected, String title, PickLisenter lisenter) {
        // options2 and options3 are ignored because setPicker is only ever given one list.
        pickerView = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
            if (lisenter != null) {
                lisenter.selectPosition(options1);
            }
        }).setLayoutRes(R.layout.selcet_opition_layout, v -> {
            TextView titleView = v.findViewById(R.id.title);
            titleView.setText(title);
            // These handlers read pickerView only when tapped, after build() has returned and the
            // field is set. "select" calls returnData, which sends the current index to the
            // callback above.
            v.findViewById(R.id.cancel).setOnClickListener(v1 -> pickerView.dismiss());
            v.findViewById(R.id.select).setOnClickListener(v1 -> pickerView.returnData());
        })
                .isAlphaGradient(false)
                .setLineSpacingMultiplier(3)
                .setSelectOptions(selected)
                .setItemVisibleCount(5)
                .setContentTextSize(16)
                .build();
        // The starting row set by setSelectOptions(selected) is an index into this list, so
        // selected should lie in 0..list.size()-1.
        pickerView.setPicker(list);
        pickerView.show();
    }

    public void dismiss() {
        if (pickerView != null) {
            pickerView.dismiss();
        }
    }

    public interface PickLisenter {
        void selectPosition(int position);
    }
}
