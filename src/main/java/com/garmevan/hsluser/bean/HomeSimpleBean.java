package com.garmevan.hsluser.bean;

import java.util.List;

/** The positions of a simple fitment: {data: [{name, industrys: "a,b", materials: "c,d"}]}. */
public class HomeSimpleBean extends EnvelopeBean<List<HomeSimpleBean.ItemSimple>> {

    public static class ItemSimple {
        private String name;
        private String industrys;
        private String materials;

        public String getName() {
            return name;
        }

        public String getIndustrys() {
            return industrys;
        }

        public String getMaterials() {
            return materials;
        }
    }
}
