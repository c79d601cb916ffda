/*
 * Getter-only payment response holding WeChat parameters or an Alipay order string, plus the
 * merchant trade id. All fields are filled by deserialization.
 */
package pay.bean;

/**
 * 专家评估下单（submitPay / 评估支付）：微信参数或支付宝订单串
 */
public class EvaluatePayBean {
    private WxparamBean wxparam;
    private String aliparam;
    private String out_trade_id;

    public WxparamBean getWxparam() {
        return wxparam;
    }

    public String getAliparam() {
        return aliparam;
    }

    public String getOut_trade_id() {
        return out_trade_id;
    }

    public static class WxparamBean {
        private String appid;
        private String noncestr;
        private String orderid;
        private String partnerid;
        private String prepayid;
        private String sign;
        /**
         * An int here, while WxPayBean keeps its timestamp as a String, so the value must be
         * converted when copied across.
         */
        private int timestamp;

        public String getAppid() {
            return appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        public int getTimestamp() {
            return timestamp;
        }
    }
}
