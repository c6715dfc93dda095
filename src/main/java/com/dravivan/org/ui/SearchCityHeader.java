/*
 * Header view that shows a chosen area name and lets the user pick a province and then a city from
 * two successive menu dialogs. The area tree is parsed once from the area.txt asset. The province
 * dialog's click records the chosen index and name and opens the city dialog. That dialog's click
 * reports the city id through CityCodeInterface and shows the province plus city name.
 * setGetCityCodeListener must be called before a city is chosen, since the listener is invoked
 * without a null check.
 */
package com.dravivan.org.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.org.R;
import com.dravivan.org.area.City;
import com.dravivan.org.area.Province;
import com.dravivan.org.area.Provinces;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;

public class SearchCityHeader extends LinearLayout{

    TextView mTextChangeCity;
    TextView mTextCity;
    private Provinces mProvince;
    private String mCurrentProviceName;
    public CityCodeInterface mCityCode;

    public SearchCityHeader(Context context) {
        this(context, null);
    }

    public SearchCityHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here; the listener fields declared further down are already
     * set by then, because field initializers run before the constructor body.
     */
    public SearchCityHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initData();
    }

    private void initView(Context _context){
        LayoutInflater.from(_context).inflate(R.layout.view_search_city_header,this, true);
        mTextCity = (TextView)findViewById(R.id.text_view_search_city_name);
        mTextChangeCity = (TextView)findViewById(R.id.text_view_search_city);
        mTextChangeCity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnclickChangeCity();
            }
        });
    }

    public void initData(){
        // Parsing only while mProvince is null lets initData be called again without rereading the
        // asset.
        if(mProvince == null) {
            mProvince = new Gson().fromJson(FileUtil.getFromAssets("area.txt", getContext()), Provinces.class);
        }

    }
    /***
     * 选择地区
     */
    public void OnclickChangeCity() {

        // 整理省
        int j = 0;

        String[] provincesArrayTemp = new String[mProvince.getProvinces().size()];

        for (Province item : mProvince.getProvinces()) {
            provincesArrayTemp[j++] = item.getName();
        }
        DialogUtil.showMenuListDialog(getContext(), orgProvinceChoose, true, provincesArrayTemp);
    }

    int provinceP = 0;
    OrganizeEntry entry = new OrganizeEntry();
    private View.OnClickListener orgProvinceChoose = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The clicked view's tag is read as the position of the chosen province in the list.
            int i = (Integer) v.getTag();
            // Kept so the city dialog, which only knows the city position, can find its province
            // later.
            provinceP = i;
            String[] citiesArrayTemp = new String[mProvince.getProvinces().get(i).getCities().size()];
            int j = 0;
            for (City item : mProvince.getProvinces().get(i).getCities()) {
                citiesArrayTemp[j++] = item.getName();
            }
            Province province = mProvince.getProvinces().get(i);
            mCurrentProviceName = province.getName();
            entry.setProvice(province.getId());
            DialogUtil.showMenuListDialog(SearchCityHeader.this.getContext(), orgCityChoose, true, citiesArrayTemp);

        }
    };

    /**
     * 选择城市
     */
    private View.OnClickListener orgCityChoose = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int j = (Integer) v.getTag();
            // The province index from the earlier dialog plus the city position selects the city.
            City curCity = mProvince.getProvinces().get(provinceP).getCities().get(j);
            entry.setCityCode(curCity.getId());
            mCityCode.getCityCode(curCity.getId());
            // Names are joined with no separator: province "X" and city "Y" show as "XY".
            mTextCity.setText(mCurrentProviceName + curCity.getName());
        }
    };

    public interface CityCodeInterface{
        void getCityCode(int cityCode);
    }

    public void setGetCityCodeListener(CityCodeInterface _cityCode){
        mCityCode = _cityCode;
    }

    public void setCityName(String _cityName){
        // A null name is ignored and keeps the current text; an empty string clears it.
        if (_cityName != null){
            mTextCity.setText(_cityName);
        }

    }

}
