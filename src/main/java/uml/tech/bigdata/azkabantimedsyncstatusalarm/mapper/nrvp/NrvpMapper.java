/*
 * Declares the two database updates the alarm service runs, routed by the DS annotation to the
 * datasource named nrvp.
 */
package uml.tech.bigdata.azkabantimedsyncstatusalarm.mapper.nrvp;

import com.baomidou.dynamic.datasource.annotation.DS;

import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@DS("nrvp")
public interface NrvpMapper {
    /**
     * The ids are bound under the name list for the mapped statement.
     */
    void updateAlarmStatus(@Param("list") Set<String> dids);
    void updateAllUnAlarm();
}
