/*
 * Groups contact entries as the nested list type, each holding a name, a phone string and a
 * head-image address.
 */
package com.lormetor.model;

import java.io.Serializable;

/**
 * The outer class has no fields and does not implement Serializable; only the nested list type is
 * serializable.
 */
public class PhonesModel {

    public static class list implements Serializable {
        private String headimgurl;
        private String name;
        private String phone;

        public String getHeadimgurl() { return headimgurl; }
        public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
    }
}
