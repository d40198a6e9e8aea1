// Stand-in for CityPicker (com.lljjcoder.style.citypickerview.CityPickerView): picks province, city and district from the
// city data the library reads from the app's assets (china_city_data.json, a list of ProvinceBean); without that file
// it offers the configured default province, city and district.
package com.lljjcoder.style.citypickerview;

import android.content.Context;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.widget.CityNode;
import com.lljjcoder.widget.CityWheelPopup;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CityPickerView {
    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;
    private PopupWindow popwindow;
    private List<ProvinceBean> provinces;

    public void init(Context context) {
        this.context = context;
        try (Reader reader = new InputStreamReader(context.getAssets().open("china_city_data.json"), StandardCharsets.UTF_8)) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {}.getType());
        } catch (Exception e) {
            provinces = null;
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
        popwindow = null;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    private List<ProvinceBean> data() {
        if (provinces != null && !provinces.isEmpty()) return provinces;
        String p = config.getDefaultProvinceName(), c = config.getDefaultCityName(), d = config.getDefaultDistrict();
        if (p == null || c == null || d == null) return Collections.emptyList();
        List<DistrictBean> districts = Collections.singletonList(new DistrictBean(null, d));
        List<CityBean> cities = Collections.singletonList(new CityBean(null, c, districts));
        return Collections.singletonList(new ProvinceBean(null, p, cities));
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    private void initCityPickerPopwindow() {
        if (popwindow != null || context == null || config == null) return;
        List<CityNode> roots = new ArrayList<>();
        for (ProvinceBean province : data()) {
            List<CityNode> cities = new ArrayList<>();
            for (CityBean city : orEmpty(province.getCityList())) {
                List<CityNode> districts = new ArrayList<>();
                for (DistrictBean district : orEmpty(city.getCityList())) {
                    districts.add(new CityNode(String.valueOf(district.getName()), district, Collections.<CityNode>emptyList()));
                }
                cities.add(new CityNode(String.valueOf(city.getName()), city, districts));
            }
            roots.add(new CityNode(String.valueOf(province.getName()), province, cities));
        }
        CityWheelPopup popup = new CityWheelPopup(context, config.getTitle(), config.getCancelTextColorStr(),
                config.getConfirmTextColorStr(), config.getTitleBackgroundColorStr(), R.layout.default_item_city,
                R.id.default_item_city_name_tv, roots,
                Arrays.asList(config.getDefaultProvinceName(), config.getDefaultCityName(), config.getDefaultDistrict()),
                (p, c, d) -> {
                    if (listener != null && p != null && c != null && d != null) {
                        listener.onSelected((ProvinceBean) p.getItem(), (CityBean) c.getItem(), (DistrictBean) d.getItem());
                    }
                    return kotlin.Unit.INSTANCE;
                });
        popwindow = popup.getPopupWindow();
    }

    public void showCityPicker() {
        initCityPickerPopwindow();
        if (popwindow != null && !popwindow.isShowing() && context instanceof android.app.Activity) {
            popwindow.showAtLocation(((android.app.Activity) context).getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
        }
    }
}
