// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView), which no registry
// serves: a dialog with up to three linked NumberPicker wheels under the caller's layout. returnData()
// reports the chosen indexes through the builder's OnOptionsSelectListener. Items show
// IPickerViewData.getPickerViewText(), or else toString().
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener selectListener;
    private final int layoutRes;
    private final CustomListener customListener;
    private final int[] selected;

    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private View customView;
    private Dialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener, int layoutRes,
                             CustomListener customListener, int[] selectOptions) {
        this.context = context;
        this.selectListener = selectListener;
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        this.selected = selectOptions;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1 = options1Items;
        this.options2 = options2Items;
        this.options3 = options3Items;
        if (dialog != null) {
            refresh(0);
        }
    }

    public void show() {
        if (dialog == null) {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            if (layoutRes != 0) {
                customView = LayoutInflater.from(context).inflate(layoutRes, root, false);
                root.addView(customView);
                if (customListener != null) {
                    customListener.customLayout(customView);
                }
            } else {
                // Without a layout only an OK button is shown here, while the library falls back
                // to its own layout with cancel and confirm buttons.
                Button ok = new Button(context);
                ok.setText(android.R.string.ok);
                ok.setOnClickListener(v -> {
                    dismiss();
                    returnData();
                });
                root.addView(ok);
            }
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            for (int i = 0; i < 3; i++) {
                final int level = i;
                wheels[i] = new NumberPicker(context);
                wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                    selected[level] = newVal;
                    refresh(level + 1);
                });
                row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(row);
            // Always a Dialog at the bottom here; by default the library lays the picker over the
            // activity's decor view and uses a dialog only when asked.
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            refresh(0);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Reports the current indexes (0 for a level without items) to the select listener.
     */
    public void returnData() {
        for (int i = 0; i < 3; i++) {
            if (wheels[i] != null && itemsAt(i) != null && !itemsAt(i).isEmpty()) {
                selected[i] = wheels[i].getValue();
            }
        }
        if (selectListener != null) {
            selectListener.onOptionsSelect(selected[0], selected[1], selected[2], customView);
        }
    }

    /**
     * Fills the wheels from the given level down, keeping each index within its list.
     */
    private void refresh(int from) {
        for (int level = from; level < 3; level++) {
            List<?> items = itemsAt(level);
            NumberPicker wheel = wheels[level];
            int n = items == null ? 0 : items.size();
            if (n == 0) {
                selected[level] = 0;
                wheel.setVisibility(View.GONE);
                continue;
            }
            selected[level] = Math.max(0, Math.min(selected[level], n - 1));
            String[] labels = new String[n];
            for (int i = 0; i < n; i++) {
                Object o = items.get(i);
                labels[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
            }
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(n - 1);
            wheel.setDisplayedValues(labels);
            wheel.setWrapSelectorWheel(false);
            wheel.setValue(selected[level]);
            wheel.setVisibility(View.VISIBLE);
        }
    }

    private List<?> itemsAt(int level) {
        if (level == 0) {
            return options1;
        }
        if (level == 1) {
            return options2 == null || selected[0] >= options2.size() ? null : options2.get(selected[0]);
        }
        if (options3 == null || selected[0] >= options3.size()) {
            return null;
        }
        List<List<T>> l = options3.get(selected[0]);
        return l == null || selected[1] >= l.size() ? null : l.get(selected[1]);
    }
}
