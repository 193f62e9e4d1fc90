/*
 * A dialog with three list views that drill down through an AddressBean tree. Tapping a province
 * stores its index, refills the city list and clears the districts. Tapping a city stores its
 * index, then either finishes with two indexes when the city has no districts, or fills the
 * district list. Tapping a district finishes with three indexes. The province and city fields are
 * the state shared by the three click handlers, so the city handler depends on a province having
 * been picked first. onStart can preselect a province given through setSelect.
 */
package com.example.yuanren123.learnjanpanese.view.areapicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.yuanren123.learnjanpanese.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / district picker. Picking a city without districts, or a district, hands the
 * chosen indexes (2 or 3 of them) to the callback and closes.
 */
public class AreaPickerView extends Dialog {

    public interface AreaPickerViewCallback {
        void callback(int... value);
    }

    /**
     * Never null: a null list from the caller becomes an empty one.
     */
    private final List<AddressBean> data;
    private AreaPickerViewCallback callback;
    private int[] select;
    private ListView lvProvince, lvCity, lvDistrict;
    /**
     * Both stay -1 until a row is tapped.
     */
    private int province = -1, city = -1;

    public AreaPickerView(Context context, int themeResId, List<AddressBean> data) {
        super(context, themeResId);
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setAreaPickerViewCallback(AreaPickerViewCallback callback) {
        this.callback = callback;
    }

    public void setSelect(int... select) {
        this.select = select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_area_picker);
        lvProvince = findViewById(R.id.lv_area_province);
        lvCity = findViewById(R.id.lv_area_city);
        lvDistrict = findViewById(R.id.lv_area_district);
        fill(lvProvince, data);
        lvProvince.setOnItemClickListener((p, v, position, id) -> showCities(position));
        lvCity.setOnItemClickListener((p, v, position, id) -> {
            city = position;
            // Reads the tapped city's children through the stored province index.
            List<AddressBean> districts = data.get(province).getChildren().get(position).getChildren();
            if (districts == null || districts.isEmpty()) {
                done(province, city);
            } else {
                fill(lvDistrict, districts);
            }
        });
        lvDistrict.setOnItemClickListener((p, v, position, id) -> done(province, city, position));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only select[0] is applied, and it must be below the province count.
        if (select != null && select.length > 0 && select[0] < data.size()) {
            showCities(select[0]);
            lvProvince.setSelection(select[0]);
        }
    }

    private void showCities(int position) {
        province = position;
        // Resetting city and emptying the district list keeps districts from an earlier province
        // off screen.
        city = -1;
        fill(lvCity, data.get(position).getChildren());
        fill(lvDistrict, null);
    }

    private void done(int... value) {
        // The callback runs before dismiss. With no callback set, the dialog just closes.
        if (callback != null) callback.callback(value);
        dismiss();
    }

    private void fill(ListView lv, List<AddressBean> list) {
        List<String> names = new ArrayList<>();
        // A null list yields an empty adapter, which is how the district list gets cleared.
        if (list != null) for (AddressBean b : list) names.add(b.getLabel());
        lv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }
}
