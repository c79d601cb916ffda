/*
 * Parsed withdrawal history: a result code, a total, and the record list that EncashAdapter
 * renders.
 */
package pay.bean;

import java.util.List;

/**
 * 提现记录（record）：结果码、累计提现、记录列表
 */
public class EncashHistoryBean {
    private String err_code;
    /**
     * Comes from the data as a string and is not derived from record here, so it is not recomputed
     * when records change.
     */
    private String sum;
    private List<RecordBean> record;

    public String getErr_code() {
        return err_code;
    }

    public String getSum() {
        return sum;
    }

    public List<RecordBean> getRecord() {
        return record;
    }

    /**
     * 一条提现：方式（"wx" / "ali"）、时间、金额
     */
    public static class RecordBean {
        private String type;
        private String time;
        private String money;

        public String getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public String getMoney() {
            return money;
        }
    }
}
