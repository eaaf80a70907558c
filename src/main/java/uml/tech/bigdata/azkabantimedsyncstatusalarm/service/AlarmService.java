/*
 * Contract for replacing the alarm status of devices with a given id set.
 */
package uml.tech.bigdata.azkabantimedsyncstatusalarm.service;

import java.util.Set;

public interface AlarmService {

    void updateAlarmStatus(Set<String> dids);

}
