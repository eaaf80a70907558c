/*
 * Tests the alarm-status sync end to end: each test seeds four rows and a Redis sorted set of
 * per-did timestamps, runs the program's main class in a child JVM, then reads every row's
 * alarm_status back as one string. The expected strings set the contract: dids scored inside the
 * window get 1, other rows fall back to 0, an empty window changes nothing, and a failed update
 * undoes the reset as well.
 */
package uml.tech.bigdata.azkabantimedsyncstatusalarm;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.sync.RedisCommands;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static uml.tech.bigdata.azkabantimedsyncstatusalarm.util.Constant.FARM_ALARM_TIME;
import static uml.tech.bigdata.azkabantimedsyncstatusalarm.util.Constant.FARM_SESSION_OFFSET;
import static uml.tech.bigdata.azkabantimedsyncstatusalarm.util.Constant.FARM_SESSION_OFFSET_ALARM_KEY;

/**
 * Runs the program as the scheduler does, in a child JVM, against the machine's Redis and MariaDB.
 * Rows d1..d4 start with only d2 alarmed; statuses() gives them in did order.
 */
class SyncJobTest {

    /**
     * No database in the URL, so createDatabase can connect before nrvp exists; connect() appends
     * the name.
     */
    static final String SERVER = "jdbc:mariadb://127.0.0.1:3306/";
    /**
     * Opened once in createDatabase and shared by seed, score and the tests.
     */
    static RedisCommands<String, String> redis;

    @BeforeAll
    static void createDatabase() throws Exception {
        redis = RedisClient.create("redis://127.0.0.1:6379").connect().sync();
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement s = c.createStatement()) {
            s.execute("CREATE DATABASE IF NOT EXISTS nrvp");
        }
        // The path is relative, so tests must run from the project root.
        sql(Files.readString(Path.of("src/main/resources/schema.sql")));
    }

    @BeforeEach
    void seed() throws Exception {
        // The trigger is dropped first because the rollback test creates it, and it would
        // otherwise refuse d3 in later tests.
        sql("DROP TRIGGER IF EXISTS refuse_d3", "DELETE FROM nrvp_redundant",
                "INSERT INTO nrvp_redundant VALUES ('d1', 0), ('d2', 1), ('d3', 0), ('d4', 0)");
        // Clearing both keys removes old scores and any window field, so the default window
        // applies.
        redis.del(FARM_ALARM_TIME, FARM_SESSION_OFFSET);
    }

    @Test
    void alarmsTheDidsInTheWindowAndNoOthers() throws Exception {
        // With the default window, scores 1 and 4 minutes old count and 8 does not; d2, unscored,
        // drops from 1 to 0, giving "1010".
        score("d1", 1);
        score("d3", 4);
        score("d4", 8);
        assertEquals(0, runProgram());
        assertEquals("1010", statuses());
    }

    @Test
    void windowIsReadFromTheHashField() throws Exception {
        // A window of 10 takes in the 8-minute score, so only d4 ends at 1.
        redis.hset(FARM_SESSION_OFFSET, FARM_SESSION_OFFSET_ALARM_KEY, "10");
        score("d4", 8);
        assertEquals(0, runProgram());
        assertEquals("0001", statuses());
    }

    @Test
    void windowThatIsNotANumberKeepsTheDefault() throws Exception {
        // An unparsable value falls back to the default window: d1 counts, d4 does not.
        redis.hset(FARM_SESSION_OFFSET, FARM_SESSION_OFFSET_ALARM_KEY, "abc");
        score("d1", 1);
        score("d4", 8);
        assertEquals(0, runProgram());
        assertEquals("1000", statuses());
    }

    @Test
    void emptyWindowLeavesEveryStatus() throws Exception {
        // 20 minutes is outside the default window, so no did qualifies and d2 keeps its 1.
        score("d1", 20);
        assertEquals(0, runProgram());
        assertEquals("0100", statuses());
    }

    @Test
    void failingSecondUpdateRollsTheResetBack() throws Exception {
        // The signal makes setting d3 to 1 fail; the program must then exit nonzero with d2's
        // reset undone, so the reset and the sets must share one transaction.
        sql("CREATE TRIGGER refuse_d3 BEFORE UPDATE ON nrvp_redundant FOR EACH ROW "
                + "IF NEW.did = 'd3' AND NEW.alarm_status = 1 THEN SIGNAL SQLSTATE '45000'; END IF");
        score("d1", 1);
        score("d3", 4);
        assertNotEquals(0, runProgram());
        assertEquals("0100", statuses());
    }

    static void score(String did, long minutesAgo) {
        // Scores are epoch milliseconds; minutesAgo 4 gives now − 240000.
        redis.zadd(FARM_ALARM_TIME, System.currentTimeMillis() - minutesAgo * 60_000, did);
    }

    /**
     * Uses this test's JDK and classpath, so the child runs the same compiled code and drivers;
     * waitFor returns the exit code.
     */
    static int runProgram() throws Exception {
        return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), AzkabanTimedsyncStatusAlarmApplication.class.getName())
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/sync-job-runs.log")))
                .start().waitFor();
    }

    static String statuses() throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT GROUP_CONCAT(alarm_status ORDER BY did SEPARATOR '') FROM nrvp_redundant")) {
            rs.next();
            return rs.getString(1);
        }
    }

    static void sql(String... statements) throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            // Runs in order on one connection; the first failure throws and skips the rest.
            for (String statement : statements) {
                s.execute(statement);
            }
        }
    }

    static Connection connect() throws Exception {
        return DriverManager.getConnection(SERVER + "nrvp", "root", "");
    }
}
