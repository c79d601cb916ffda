/*
 * Returns the current year as a four-digit string, using the default time zone.
 */
package utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateUtils {
    /**
     * 获得当前年
     * @return
     */
    public static String getYear(){
        String timeStamp = SignatureUtil.GetTimeStamp();
        DateFormat sdf = new SimpleDateFormat("yyyy");
        // The timestamp string is parsed as a millisecond count, which SimpleDateFormat formats as
        // a date.
        String tsStr = sdf.format(Long.valueOf(timeStamp));
        return tsStr;
    }
}
