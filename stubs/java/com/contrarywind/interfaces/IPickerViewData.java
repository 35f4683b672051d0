// Stand-in for com.contrarywind.interfaces.IPickerViewData (Android-PickerView's wheelview), which no
// registry serves: the text an item shows in a picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
