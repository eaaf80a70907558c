-- Alarm status of each did: 0 un-alarmed, 1 alarmed.
CREATE TABLE IF NOT EXISTS nrvp_redundant (
    did VARCHAR(64) NOT NULL PRIMARY KEY,
    alarm_status INT NOT NULL DEFAULT 0
);
