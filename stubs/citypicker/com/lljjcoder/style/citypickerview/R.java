// Stand-in for CityPicker's own resources (com.lljjcoder.style.citypickerview.R): its default wheel item, kept in the
// app's resources as lljjcoder_default_item_city.
package com.lljjcoder.style.citypickerview;

public final class R {
    private R() {}

    public static final class layout {
        private layout() {}

        public static final int default_item_city = com.valvoza.shuzhigyl.R.layout.lljjcoder_default_item_city;
    }

    public static final class id {
        private id() {}

        public static final int default_item_city_name_tv = com.valvoza.shuzhigyl.R.id.lljjcoder_default_item_city_name_tv;
    }
}
