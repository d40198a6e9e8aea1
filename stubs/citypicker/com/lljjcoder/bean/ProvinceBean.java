// Stand-in for CityPicker (com.lljjcoder.bean.ProvinceBean): a province of the picker's city data.
package com.lljjcoder.bean;

import java.util.List;

/**
 * Province with id, name and cities; the empty constructor leaves all null.
 */
public class ProvinceBean {
    private String id;
    private String name;
    private List<CityBean> cityList;

    public ProvinceBean() {
    }

    public ProvinceBean(String id, String name, List<CityBean> cityList) {
        this.id = id;
        this.name = name;
        this.cityList = cityList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }
}
