package com.garmevan.hsluser.bean;

import java.util.List;

/** One page of the goods that a home search found. */
public class HomeSearchResultBean extends EnvelopeBean<HomeSearchResultBean.SearchDataResultMessage> {

    public static class SearchDataResultMessage {
        private int totalPage;
        private List<GoodsBean> goodsRes;

        public int getTotalPage() {
            return totalPage;
        }

        public List<GoodsBean> getGoodsRes() {
            return goodsRes;
        }

        /** A found product: the same fields as a product of the goods list. */
        public static class GoodsBean extends ProductListBean.ItemProduct.Product {
        }
    }
}
