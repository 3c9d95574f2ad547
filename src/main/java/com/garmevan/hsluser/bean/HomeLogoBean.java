package com.garmevan.hsluser.bean;

import java.util.List;

/** Recommended brands: recommendId is the product that the brand opens. */
public class HomeLogoBean extends EnvelopeBean<List<HomeLogoBean.ItemLogo>> {
    public static class ItemLogo extends HomeRecommendCaseBean.RecommendCase {
    }
}
