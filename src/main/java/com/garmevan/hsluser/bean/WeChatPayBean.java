/*
 * Models the WeChat prepay order inside the shared envelope reply: app id, merchant id, prepay id,
 * nonce, timestamp and signature, all kept as strings.
 */
package com.garmevan.hsluser.bean;

/** The server's WeChat prepay order, which the WeChat app is handed to pay. */
public class WeChatPayBean extends EnvelopeBean<WeChatPayBean.WeChatPay> {

    /**
     * The getters keep the underscored field names, and there are no setters, so the values are
     * only those read from the reply.
     */
    public static class WeChatPay {
        private String appid;
        private String mch_id;
        private String prepay_id;
        private String nonce_str;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
