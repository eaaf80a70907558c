/*
 * Applies a new alarm set to the nrvp database by running updateAllUnAlarm and then
 * updateAlarmStatus for the given ids.
 */
package uml.tech.bigdata.azkabantimedsyncstatusalarm.service.impl;

import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import uml.tech.bigdata.azkabantimedsyncstatusalarm.mapper.nrvp.NrvpMapper;
import uml.tech.bigdata.azkabantimedsyncstatusalarm.service.AlarmService;

@Service
public class AlarmServiceImpl implements AlarmService {

    final NrvpMapper nrvpMapper;

    public AlarmServiceImpl(NrvpMapper nrvpMapper) {this.nrvpMapper = nrvpMapper;}


    /**
     * Both statements share one transaction, so an exception in either rolls back the pair, and
     * the reset is never committed without the marking.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateAlarmStatus(Set<String> dids) {
        nrvpMapper.updateAllUnAlarm();
        nrvpMapper.updateAlarmStatus(dids);
    }
}
