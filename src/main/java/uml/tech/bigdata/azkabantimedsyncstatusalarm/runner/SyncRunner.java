/*
 * Runs once at startup. It reads a lookback in minutes from a Redis hash and collects the ids
 * whose alarm timestamps in a sorted set fall between that many minutes ago and now. It passes
 * those ids to the alarm service and then terminates the process.
 */
package uml.tech.bigdata.azkabantimedsyncstatusalarm.runner;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import java.util.Set;

import org.springframework.boot.CommandLineRunner;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import uml.tech.bigdata.azkabantimedsyncstatusalarm.service.AlarmService;

import static uml.tech.bigdata.azkabantimedsyncstatusalarm.util.Constant.FARM_ALARM_TIME;
import static uml.tech.bigdata.azkabantimedsyncstatusalarm.util.Constant.FARM_SESSION_OFFSET;
import static uml.tech.bigdata.azkabantimedsyncstatusalarm.util.Constant.FARM_SESSION_OFFSET_ALARM_KEY;

@Component
public class SyncRunner implements CommandLineRunner {

    Log log = LogFactory.get();
    final StringRedisTemplate stringRedisTemplate;
    final AlarmService alarmService;
    HashOperations<String, String, String> hashOperations;

    public SyncRunner(StringRedisTemplate stringRedisTemplate, AlarmService alarmService) {
        this.stringRedisTemplate = stringRedisTemplate;
        this.hashOperations = stringRedisTemplate.opsForHash();
        this.alarmService = alarmService;
    }

    @Override
    public void run(String... args) {
        // The default lookback is five minutes, used when the hash field is absent, empty or not
        // numeric. A stored positive count is negated into a past offset, so "10" gives -10 and a
        // window from ten minutes ago to now.
        int offset = -5;
        String alarmOffset = hashOperations.get(FARM_SESSION_OFFSET, FARM_SESSION_OFFSET_ALARM_KEY);
        if (ObjectUtil.isNotEmpty(alarmOffset) && NumberUtil.isNumber(alarmOffset)) {
            offset = -NumberUtil.parseInt(alarmOffset);
        }
        // Scores are compared as epoch milliseconds, and both window ends are inclusive.
        Set<String> alarms = stringRedisTemplate.opsForZSet().rangeByScore(
                FARM_ALARM_TIME,
                DateUtil.date().offset(DateField.MINUTE, offset).getTime(),
                DateUtil.date().getTime()
        );
        // With no ids in the window the service is not called, so the database flags stay exactly
        // as they were.
        if (CollUtil.isNotEmpty(alarms)) {
            alarmService.updateAlarmStatus(alarms);
        }
        log.info("同步完成");
        // Exiting with status 0 stops the process after this single pass instead of leaving the
        // application running.
        System.exit(0);
    }
}
