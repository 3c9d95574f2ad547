/*
 * Holds the case filter labels: data is one CaseLabel with three lists for decoration types,
 * functions and styles. Each item is an id with its display name. The three item classes differ
 * only in the field that holds the name, decorationTypeName, functionName or styleName, and each
 * field mirrors its own JSON key.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** The case filters: decoration types, functions and styles. */
public class HomeCaseBean extends EnvelopeBean<HomeCaseBean.CaseLabel> {
    public static class CaseLabel {
        /**
         * A list that the reply leaves out stays null, so check each of the three lists before
         * iterating.
         */
        private List<CaseDecorationTypeListBean> caseDecorationTypeList;
        private List<UserCaseFunctionListBean> userCaseFunctionList;
        private List<UserCaseStyleListBean> userCaseStyleList;

        public List<CaseDecorationTypeListBean> getCaseDecorationTypeList() {
            return caseDecorationTypeList;
        }

        public List<UserCaseFunctionListBean> getUserCaseFunctionList() {
            return userCaseFunctionList;
        }

        public List<UserCaseStyleListBean> getUserCaseStyleList() {
            return userCaseStyleList;
        }

        /**
         * A decoration type's id identifies it within this list only, as each list has its own id
         * field.
         */
        public static class CaseDecorationTypeListBean {
            private int id;
            private String decorationTypeName;

            public int getId() {
                return id;
            }

            public String getDecorationTypeName() {
                return decorationTypeName;
            }
        }

        public static class UserCaseFunctionListBean {
            private int id;
            private String functionName;

            public int getId() {
                return id;
            }

            public String getFunctionName() {
                return functionName;
            }
        }

        public static class UserCaseStyleListBean {
            private int id;
            private String styleName;

            public int getId() {
                return id;
            }

            public String getStyleName() {
                return styleName;
            }
        }
    }
}
