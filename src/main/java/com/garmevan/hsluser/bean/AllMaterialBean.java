/*
 * Holds an order's material lists, one entry per linked item. Each entry's materialListVoList
 * pairs a material name with its amount.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** The materials of an order for one trade: {data: [{linkId, materialListVoList: [{name, num}]}]}. */
public class AllMaterialBean extends EnvelopeBean<List<AllMaterialBean.MaterialMessage>> {

    public static class MaterialMessage {
        private List<MaterialListVoListBean> materialListVoList;

        public List<MaterialListVoListBean> getMaterialListVoList() {
            return materialListVoList;
        }

        public static class MaterialListVoListBean {
            private String name;
            /**
             * The amount arrives as text, not a number, so it must be parsed before any
             * arithmetic.
             */
            private String num;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
