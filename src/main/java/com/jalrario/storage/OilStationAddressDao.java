/*
 * Keeps oil station address entries per idc in LitePal. saveAddress checks for a row with the same
 * idc and address. If one exists, all such rows are deleted and the object is saved again;
 * otherwise it is just saved. getAddresses returns the rows for an idc with the highest id first.
 */
package com.jalrario.storage;

import com.jalrario.bean.oilmodify.OilStationAddress;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 油站地址访问层
 */
public class OilStationAddressDao {

    private void replaceAddress(OilStationAddress address) {
        deleteAddress(address);
        insertAddress(address);
    }

    private void insertAddress(OilStationAddress address) {
        address.save();
    }

    private boolean addressExists(OilStationAddress address) {
        List<OilStationAddress> address1s = DataSupport.where("idc = ? and address = ?", address.getIdc(), address.getAddress()).find(OilStationAddress.class);

        // A null result and an empty result both count as no match.
        if (address1s != null) {
            if (address1s.isEmpty()) return false;
            return true;
        }

        return false;
    }

    /**
     * 根据idc获取地址记录，按id倒序
     */
    public List<OilStationAddress> getAddresses(String idc) {
        // Rows come back ordered by id descending, so higher ids are listed first.
        List<OilStationAddress> addresses = DataSupport.where("idc = ?", idc).order("id desc").find(OilStationAddress.class);
        return addresses;
    }


    /**
     * 删除所有的地址记录
     */
    public void deleteAllAddresses() {
        DataSupport.deleteAll(OilStationAddress.class);
    }


    /**
     * 新增一条地址记录
     */
    public void saveAddress(OilStationAddress searchHistory) {
        // Deleting matching rows before saving keeps this call from storing the idc and address
        // pair twice.
        if (addressExists(searchHistory)) {
            replaceAddress(searchHistory);
        } else {
            insertAddress(searchHistory);
        }
    }

    /**
     * 删除一条地址记录
     */
    public void deleteAddress(OilStationAddress searchHistory) {
        DataSupport.deleteAll(OilStationAddress.class, "idc = ? and address = ?",
                searchHistory.getIdc(), searchHistory.getAddress());
    }

    /**
     * 根据idc删除地址
     */
    public void deleteAddressesByIdc(String idc) {
        DataSupport.deleteAll(OilStationAddress.class, "idc = ?", idc);
    }

}
