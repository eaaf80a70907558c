/*
 * Serializable holder pairing a did string with an integer alarm status, filled either through the
 * two-argument constructor or through the no-argument constructor and the setters.
 */
package uml.tech.bigdata.azkabantimedsyncstatusalarm.pojo;

import java.io.Serializable;

public class NrvpRedundant implements Serializable {
    String did;
    int alarmStatus;

    /**
     * Leaves did null and alarmStatus at 0 until the setters are called.
     */
    public NrvpRedundant() {}

    public NrvpRedundant(final String did, int alarmStatus) {
        this.did = did;
        this.alarmStatus = alarmStatus;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }
}
