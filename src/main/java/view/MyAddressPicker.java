/*
 * A three-wheel province, city and county picker built on WheelPicker, fed with a full Province to
 * City to County tree. makeCenterView fills the province wheel, then derives the city and county
 * wheels from the selected indices; wheel listeners keep the lower wheels in step when an upper
 * wheel moves. setSelectedItem takes effect only if called before makeCenterView, the only place
 * its names are read. onSubmit reports the three selected names, not indices.
 */
package view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import cn.qqtheme.framework.picker.WheelPicker;
import cn.qqtheme.framework.widget.WheelView;

/**
 * 省市区三级联动选择器，数据来自AddressDbUtils
 */
public class MyAddressPicker extends WheelPicker {
    private ArrayList<Province> provinces;
    /**
     * Empty by default; how a name that isn't among the wheel's items is handled is left to
     * WheelView.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";
    private OnAddressPickListener onAddressPickListener;
    private WheelView provinceView;
    private WheelView cityView;
    private WheelView countyView;

    /**
     * Keeps the caller's list by reference. Each Province needs a non-null cities list and each
     * City a non-null counties list, because the show methods iterate them without checks.
     */
    public MyAddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener onAddressPickListener) {
        this.onAddressPickListener = onAddressPickListener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        provinceView = newWheelView();
        cityView = newWheelView();
        countyView = newWheelView();
        // Zero width with weight 1 makes the three wheels share the width equally; each wheel gets
        // its own copy of these params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(provinceView, params);
        layout.addView(cityView, new LinearLayout.LayoutParams(params));
        layout.addView(countyView, new LinearLayout.LayoutParams(params));

        ArrayList<String> provinceNames = new ArrayList<>();
        for (Province province : provinces) {
            provinceNames.add(province.getAreaName());
        }
        provinceView.setItems(provinceNames);
        provinceView.setSelectedItem(selectedProvince);
        // Order matters: city items must be set before a city is selected, and county items must
        // be built from the resulting city index.
        showCities(provinceView.getSelectedIndex());
        cityView.setSelectedItem(selectedCity);
        showCounties(provinceView.getSelectedIndex(), cityView.getSelectedIndex());
        countyView.setSelectedItem(selectedCounty);

        // 换省时刷新市和区，换市时刷新区
        provinceView.setOnWheelListener((index, item) -> {
            showCities(index);
            // Reads the city wheel's selected index after showCities has replaced its items.
            showCounties(index, cityView.getSelectedIndex());
        });
        cityView.setOnWheelListener((index, item) -> showCounties(provinceView.getSelectedIndex(), index));
        return layout;
    }

    private void showCities(int provinceIndex) {
        ArrayList<String> names = new ArrayList<>();
        // A negative index, meaning no selection, leaves the wheel empty.
        if (provinceIndex >= 0) {
            for (City city : provinces.get(provinceIndex).getCities()) {
                names.add(city.getAreaName());
            }
        }
        cityView.setItems(names);
    }

    private void showCounties(int provinceIndex, int cityIndex) {
        ArrayList<String> names = new ArrayList<>();
        if (provinceIndex >= 0 && cityIndex >= 0) {
            // Wheel indices are used as list positions, so each wheel's item order must match its
            // list.
            for (County county : provinces.get(provinceIndex).getCities().get(cityIndex).getCounties()) {
                names.add(county.getAreaName());
            }
        }
        countyView.setItems(names);
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener != null) {
            // Names are reported, so two entries with the same name can't be told apart.
            onAddressPickListener.onAddressPicked(provinceView.getSelectedItem(), cityView.getSelectedItem(),
                    countyView.getSelectedItem());
        }
    }

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }

    /**
     * One tree node; cities must be set before the picker builds its view.
     */
    public static class Province {
        private String areaName;
        private ArrayList<City> cities;

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public ArrayList<City> getCities() {
            return cities;
        }

        public void setCities(ArrayList<City> cities) {
            this.cities = cities;
        }
    }

    /**
     * Middle level of the tree; counties must be set before this city can be shown.
     */
    public static class City {
        private String areaName;
        private ArrayList<County> counties;

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public ArrayList<County> getCounties() {
            return counties;
        }

        public void setCounties(ArrayList<County> counties) {
            this.counties = counties;
        }
    }

    public static class County {
        private String areaName;

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }
}
