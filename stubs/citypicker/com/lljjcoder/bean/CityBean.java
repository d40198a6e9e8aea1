// Stand-in for CityPicker (com.lljjcoder.bean.CityBean): a city of the picker's city data.
package com.lljjcoder.bean;

import java.util.List;

/**
 * City with id, name and districts; the empty constructor leaves all null.
 */
public class CityBean {
    private String id;
    private String name;
    private List<DistrictBean> cityList;

    public CityBean() {
    }

    public CityBean(String id, String name, List<DistrictBean> cityList) {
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

    public List<DistrictBean> getCityList() {
        return cityList;
    }
}
