/*
 * Maps the address list. code, message and data are declared here, with data a plain list of
 * ItemReceiveAddress. Each address implements Serializable, and every field is an int, String or
 * boolean, so the whole object can be serialized.
 */
package com.garmevan.hsluser.bean;

import java.io.Serializable;
import java.util.List;

/** The reply of the address list: the envelope with the user's receive addresses as data. */
public class ReceiveAddressBean {
    private int code;
    private String message;
    private List<ItemReceiveAddress> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ItemReceiveAddress> getData() {
        return data;
    }

    /** One receive address; screens hand it on in extras. */
    public static class ItemReceiveAddress implements Serializable {
        /**
         * No serialVersionUID is declared, so the runtime computes one from the class's shape;
         * adding or removing a field makes earlier serialized copies unreadable.
         */
        private int id;
        private String realName;
        private String phone;
        private String province;
        private String city;
        private String area;
        private String address;
        private boolean isDefault;

        public int getId() {
            return id;
        }

        public String getRealName() {
            return realName;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        /**
         * The getter is named isIsDefault, built from the field name isDefault.
         */
        public boolean isIsDefault() {
            return isDefault;
        }
    }
}
