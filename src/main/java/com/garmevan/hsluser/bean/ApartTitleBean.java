package com.garmevan.hsluser.bean;

import java.util.List;

/** The child categories of a goods category (id 0: the top-level ones). */
public class ApartTitleBean extends EnvelopeBean<List<ApartTitleBean.ApartTitle>> {

    public static class ApartTitle {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
