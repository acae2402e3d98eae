/*
 * Lets the user create a new address or edit an existing one. onCreate reads a "type" argument:
 * "1" means a new address, and "2" means editing an Address passed as a Serializable. The
 * province, city and district choices come from a raw XML resource parsed in init. Each spinner's
 * selection listener rebuilds the next spinner's adapter, and while editing it restores the saved
 * city and district. Saving posts the form to an add or modify endpoint and deleting posts the
 * address id; a "200" reply sets RESULT_OK and finishes the host activity.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.Address;
import com.jaldezo.yungou.bean.City;
import com.jaldezo.yungou.bean.District;
import com.jaldezo.yungou.bean.Province;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AddAddressFragment extends BaseTitleFragment {
    private View view;
    private ImageView backView;
    private TextView saveView;
    private TextView titleView;
    private RelativeLayout deleteLayout;
    private Switch defaultSwitch;
    EditText phoneEdit;
    EditText nameEdit;
    EditText regionEdit;
    Spinner provinceSpinner;
    Spinner citySpinner;
    Spinner districtSpinner;
    ArrayAdapter<Province> provinceAdapter;
    ArrayAdapter<City> cityAdapter;
    ArrayAdapter<District> districtAdapter;
    List<Province> provinces;
    Province selectedProvince;
    /**
     * Spinner positions captured when saving and sent as provice_id, city_id and area_id. They are
     * indexes into the parsed lists, not the p_id, c_id or d_id attributes read from the XML.
     */
    int provinceIndex;
    int cityIndex;
    int districtIndex;

    String type;
    Address address;
    String phone;
    String name;
    String detailAddress;
    String provinceName;
    String city;
    String districtName;
    /**
     * Holds "1" while the switch is on and "0" otherwise, and is sent as the "type" field.
     * Starting at "0" means a new address is not the default unless the switch is turned on.
     */
    String isDefault = "0";

    public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                isDefault = "1";
            }else{
                isDefault = "0";
            }
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_address_return:
                    getActivity().onBackPressed();
                    break;
                case R.id.rl_address_delete:
                    // address is set only in edit mode (type "2"), which is also the only mode in
                    // which onCreateView shows the delete row.
                    Logger.e("address_id" + address.address_id);
                    deleteAddress(address.address_id);
                    break;
                case R.id.tv_address_save:
                    phone = phoneEdit.getText().toString().trim();
                    name = nameEdit.getText().toString().trim();
                    detailAddress = regionEdit.getText().toString().trim();
                    // Reads the selected item's toString(), the same text positionOf compares
                    // names against.
                    provinceName = provinceSpinner.getSelectedItem().toString().trim();
                    city = citySpinner.getSelectedItem().toString().trim();
                    districtName = districtSpinner.getSelectedItem().toString().trim();
                    provinceIndex = provinceSpinner.getSelectedItemPosition();
                    cityIndex = citySpinner.getSelectedItemPosition();
                    districtIndex = districtSpinner.getSelectedItemPosition();

                    // Type "1" adds a new address; any other type modifies address.address_id.
                    // Both branches refuse to send while any of the three spinners still shows the
                    // "请选择" entry.
                    if(type.equals("1")){
                        if(!provinceName.equals("请选择") && !city.equals("请选择") && !districtName.equals("请选择")){
                            addAddress(phone, name, detailAddress, provinceName, provinceIndex, city, cityIndex, districtName, districtIndex, isDefault);
                        }else{
                            showMsg("请选择地址");
                        }
                    }else{
                        if(!provinceName.equals("请选择") && !city.equals("请选择") && !districtName.equals("请选择")){
                            modifyAddress(phone, name, detailAddress, provinceName, provinceIndex, city, cityIndex, districtName, districtIndex, isDefault, address.address_id);
                        }else{
                            showMsg("请选择地址");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are optional here, but onCreateView calls type.equals, so callers are expected
        // to pass "type".
        if(bundle != null){
            type = bundle.getString("type");
            // Only type "2" carries an Address, and the edit branch of onCreateView reads it.
            if(type.equals("2")){
                address = (Address) bundle.getSerializable("address");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so init and the form prefill run only once per
        // fragment instance.
        if(view == null){
            view = inflater.inflate(R.layout.add_address_fragment, container, false);
            init();
            if(type.equals("1")){
                titleView.setText(R.string.personal_address_add);
                deleteLayout.setVisibility(View.GONE);
            }else{
                titleView.setText(R.string.personal_address_modify);
                deleteLayout.setVisibility(View.VISIBLE);
                phoneEdit.setText(address.phone);
                nameEdit.setText(address.name);
                regionEdit.setText(address.address);
                // the saved city and district follow once the lists of the saved province are in place
                provinceSpinner.setSelection(positionOf(provinceAdapter, address.provice));
                citySpinner.setSelection(0);
                districtSpinner.setSelection(0);
                // A saved type of "1" marks the address as the default. setChecked fires
                // checkedListener when the state changes, which keeps isDefault in step with the
                // saved value.
                if(address.type.equals("1")){
                    defaultSwitch.setChecked(true);
                }else{
                    defaultSwitch.setChecked(false);
                }
            }
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned for reuse.
        ViewGroup parent = (ViewGroup)view.getParent();
        if(parent != null){
            parent.removeView(view);
        }
        return view;
    }

    public void init(){
        provinceSpinner = (Spinner)view.findViewById(R.id.sp_address_province);
        citySpinner = (Spinner)view.findViewById(R.id.sp_address_city);
        districtSpinner = (Spinner)view.findViewById(R.id.sp_address_region);
        backView = (ImageView)view.findViewById(R.id.iv_address_return);
        phoneEdit = (EditText)view.findViewById(R.id.et_address_phone);
        nameEdit = (EditText)view.findViewById(R.id.et_address_name);
        regionEdit = (EditText)view.findViewById(R.id.et_address_region);
        defaultSwitch = (Switch)view.findViewById(R.id.st_address_default);
        saveView = (TextView)view.findViewById(R.id.tv_address_save);
        titleView = (TextView)view.findViewById(R.id.tv_general_name);
        deleteLayout = (RelativeLayout)view.findViewById(R.id.rl_address_delete);
        deleteLayout.setOnClickListener(clickListener);
        saveView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        defaultSwitch.setOnCheckedChangeListener(checkedListener);

        // Must run before the adapters below are built, because they read provinces.
        loadCityData();

        provinceAdapter = new ArrayAdapter<Province>(getActivity(), android.R.layout.simple_list_item_1, provinces);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceSpinner.setSelection(0, true);

        // The first city and district adapters come from the first province's first city, so all
        // three spinners agree before any listener has fired.
        cityAdapter = new ArrayAdapter<City>(getActivity(), android.R.layout.simple_list_item_1, provinces.get(0).getCities());
        citySpinner.setAdapter(cityAdapter);
        citySpinner.setSelection(0, true);

        districtAdapter = new ArrayAdapter<District>(getActivity(), android.R.layout.simple_list_item_1, provinces.get(0).getCities().get(0).getDistricts());
        districtSpinner.setAdapter(districtAdapter);
        districtSpinner.setSelection(0, true);

        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selectedProvince is read by the city listener, so a province selection must
                // happen before city positions can be resolved.
                selectedProvince = provinces.get(position);
                cityAdapter = new ArrayAdapter<City>(getActivity(), android.R.layout.simple_list_item_1, provinces.get(position).getCities());
                citySpinner.setAdapter(cityAdapter);
                // The saved city is restored only while editing and only when the chosen province
                // is the saved one; otherwise the new adapter's default selection stands.
                if(address != null && selectedProvince.getName().equals(address.provice)){
                    citySpinner.setSelection(positionOf(cityAdapter, address.city));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes into selectedProvince's city list, which is the same list
                // cityAdapter was built from, so the two stay aligned.
                districtAdapter = new ArrayAdapter<District>(getActivity(), android.R.layout.simple_list_item_1, selectedProvince.getCities().get(position).getDistricts());
                districtSpinner.setAdapter(districtAdapter);
                // Both the province and the city must match the saved ones before the area is
                // restored. For a saved province P, city C and area D, the province listener
                // selects C and this listener then selects D.
                if(address != null && selectedProvince.getName().equals(address.provice)
                        && selectedProvince.getCities().get(position).getName().equals(address.city)){
                    districtSpinner.setSelection(positionOf(districtAdapter, address.area));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The position of the entry of that name, else 0 ("请选择")
     */
    static int positionOf(ArrayAdapter<?> adapter, String name){
        // Linear scan that compares each item's toString() to name and returns the first match.
        // For entries ["请选择", "A", "B"], the name "B" gives 2, and a missing name or null gives 0.
        for(int i = 0; i < adapter.getCount(); i++){
            if(adapter.getItem(i).toString().equals(name)){
                return i;
            }
        }
        return 0;
    }

    /**
     * 加载城市数据
     */
    public void loadCityData(){
        // If parsing throws, the stack trace is printed and provinces keeps its earlier value.
        try {
            provinces = parseCityXml();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the pull-parser events once, building Province, City and District objects from nested
     * p, c and d elements. Name text comes from pn, cn and d, and ids come from the p_id, c_id and
     * d_id attributes.
     */
    public List<Province> parseCityXml() throws XmlPullParserException, IOException {
        List<Province> provinces = null;
        Province province = null;
        List<City> cities = null;
        City city = null;
        List<District> districts = null;
        District district = null;

        // Reads the bundled raw resource as UTF-8.
        InputStream in = getResources().openRawResource(R.raw.citys_weather);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser pullParser = factory.newPullParser();
        pullParser.setInput(in, "utf-8");

        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT){
            switch (event){
                case XmlPullParser.START_DOCUMENT:
                    // START_DOCUMENT is the first event, so the result list exists before any
                    // province is added.
                    provinces = new ArrayList<Province>();
                    break;
                case XmlPullParser.START_TAG:
                    String name = pullParser.getName();
                    // A p element starts a new province and a fresh city list, which are collected
                    // until the matching end tag.
                    if ("p".equals(name)){
                        province = new Province();
                        cities = new ArrayList<City>();
                        int count = pullParser.getAttributeCount();
                        for (int i=0; i < count; i++){
                            String attrName = pullParser.getAttributeName(i);
                            String attrValue = pullParser.getAttributeValue(i);
                            if("p_id".equals(attrName)){
                                province.setId(attrValue);
                            }
                        }
                    }
                    if ("pn".equals(name)){
                        // nextText returns the element's text and leaves the parser on its
                        // END_TAG. The loop's next() then moves past that tag, so the END_TAG case
                        // never sees pn, cn or d.
                        province.setName(pullParser.nextText());
                    }
                    if("c".equals(name)){
                        city = new City();
                        districts = new ArrayList<District>();
                        int count = pullParser.getAttributeCount();
                        for (int i=0; i < count; i++){
                            String attrName = pullParser.getAttributeName(i);
                            String attrValue = pullParser.getAttributeValue(i);
                            if("c_id".equals(attrName)){
                                city.setId(attrValue);
                            }
                        }
                    }
                    if ("cn".equals(name)){
                        city.setName(pullParser.nextText());
                    }
                    // A d element is a leaf: its id and name are read and the district is appended
                    // at once, with no end-tag handling.
                    if ("d".equals(name)){
                        district = new District();
                        int count = pullParser.getAttributeCount();
                        for (int i=0; i < count; i++){
                            String attrName = pullParser.getAttributeName(i);
                            String attrValue = pullParser.getAttributeValue(i);
                            if("d_id".equals(attrName)){
                                district.setId(attrValue);
                            }
                        }
                        district.setName(pullParser.nextText());
                        districts.add(district);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // A city is completed at </c> and a province at </p>, so every c element must
                    // lie inside a p and every d inside a c.
                    if ("c".equals(pullParser.getName())){
                        city.setDistricts(districts);
                        cities.add(city);
                    }
                    if ("p".equals(pullParser.getName())){
                        province.setCities(cities);
                        provinces.add(province);
                    }
                    break;
            }
            event = pullParser.next();
        }
        return provinces;
    }

    /**
     * Builds the POST form for a new address. sessionId and uid are inherited fields, and keys
     * such as "provice" are sent exactly as written.
     */
    public void addAddress(String phone, String name, String address, String province, int provinceId, String city, int cityId, String area, int areaId, String type){
        Map<String, String> map = new HashMap<String, String>();
        String url = "https://shop.example/index.php/api/user/addressAdd";
        map.put("session_id", sessionId);
        map.put("uid", uid);
        map.put("name", name);
        map.put("phone", phone);
        map.put("provice", province);
        // Integer positions are turned into strings, so position 3 is sent as "3".
        map.put("provice_id", provinceId + "");
        map.put("city", city);
        map.put("city_id", cityId + "");
        map.put("area", area);
        map.put("area_id", areaId + "");
        map.put("address", address);
        map.put("type", type);
        // The reply goes to addResponseListener and failures go to the inherited errorListener.
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, url, addResponseListener, errorListener, map);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    /**
     * Sends only the session and the address id; the reply is handled by deleteResponseListener.
     */
    public void deleteAddress(String addressId){
        Map<String, String> map = new HashMap<String, String>();
        String url = "https://shop.example/index.php/api/user/addressDelete";
        map.put("session_id", sessionId);
        map.put("address_id", addressId);
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, url, deleteResponseListener, errorListener, map);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    /**
     * Sends the same fields as addAddress plus address_id, and reuses addResponseListener, so
     * success is handled the same way.
     */
    public void modifyAddress(String phone, String name, String address, String province, int provinceId, String city, int cityId, String area, int areaId, String type, String address_id){
        Map<String, String> map = new HashMap<String, String>();
        String url = "https://shop.example/index.php/api/user/addressModify";
        map.put("session_id", sessionId);
        map.put("uid", uid);
        map.put("name", name);
        map.put("phone", phone);
        map.put("provice", province);
        map.put("provice_id", provinceId + "");
        map.put("city", city);
        map.put("city_id", cityId + "");
        map.put("area", area);
        map.put("area_id", areaId + "");
        map.put("address", address);
        map.put("type", type);
        map.put("address_id", address_id);
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, url, addResponseListener, errorListener, map);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    public Response.Listener<String> addResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Any code other than "200" leaves the screen open without a message.
            String code = JsonParser.getCode(response);
            if(code.equals("200")){
                // RESULT_OK is what AddressFragment.onActivityResult checks before it reloads the
                // list.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    };

    /**
     * Handles the delete reply the same way: on "200" it reports RESULT_OK and closes the editor.
     */
    public Response.Listener<String> deleteResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            String code = JsonParser.getCode(response);
            if(code.equals("200")){
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    };

}
