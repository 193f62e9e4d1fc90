/*
 * A node of a region tree: a label plus child nodes. AreaPickerView reads it to fill its lists,
 * and children may be null or empty at a leaf.
 */
package com.example.yuanren123.learnjanpanese.view.areapicker;

import java.util.List;

/** One region of assets/region.json: its name and the regions below it (province, city, district). */
public class AddressBean {
    private String label;
    private List<AddressBean> children;

    public String getLabel() {
        return label;
    }

    public List<AddressBean> getChildren() {
        return children;
    }
}
