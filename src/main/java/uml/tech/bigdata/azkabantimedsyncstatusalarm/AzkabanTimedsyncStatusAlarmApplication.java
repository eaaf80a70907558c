/*
 * Starts the Spring application, whose command-line runner performs one alarm sync and then ends
 * the process.
 */
package uml.tech.bigdata.azkabantimedsyncstatusalarm;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Mapper scanning registers the database interfaces, and transaction management makes the alarm
 * service's update atomic.
 */
@SpringBootApplication
@MapperScan("uml.tech.bigdata.azkabantimedsyncstatusalarm.mapper")
@EnableTransactionManagement
public class AzkabanTimedsyncStatusAlarmApplication {

    public static void main(String[] args) {
        SpringApplication.run(AzkabanTimedsyncStatusAlarmApplication.class, args);
    }

}
