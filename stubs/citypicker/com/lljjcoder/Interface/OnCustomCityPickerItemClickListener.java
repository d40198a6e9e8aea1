// Stand-in for CityPicker (com.lljjcoder.Interface.OnCustomCityPickerItemClickListener): the choice made in CustomCityPicker.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CustomCityData;

public interface OnCustomCityPickerItemClickListener {
    void onSelected(CustomCityData province, CustomCityData city, CustomCityData district);
}
