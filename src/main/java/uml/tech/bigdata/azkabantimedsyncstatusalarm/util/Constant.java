/*
 * Holds the Redis key names the runner reads: the sorted set of alarm times and the hash with the
 * lookback.
 */
package uml.tech.bigdata.azkabantimedsyncstatusalarm.util;

public class Constant {
    //存储预警的did的zSet集合
    public static final String FARM_ALARM_TIME = "farm:alarm:time";
    public static final String F3014 = "3014";
    public static final String F3006 = "3006";

    //偏移量所在的hash及其字段
    public static final String FARM_SESSION_OFFSET = "farm:session:offset";
    /**
     * This hash field holds the lookback in minutes that the runner parses.
     */
    public static final String FARM_SESSION_OFFSET_ALARM_KEY = "alarm";
}
