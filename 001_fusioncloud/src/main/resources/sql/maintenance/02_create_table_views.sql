-- Successful provisioning, update and operational actions whose execution log may be purged
CREATE TABLE MAINT_PROV_ACTION (
    ID BIGINT NOT NULL PRIMARY KEY,
    EXECUTION_LOG_ID BIGINT NOT NULL,
    END_TIME DATETIME(6)
) ENGINE=InnoDB;
-- Stream stage deployments to remove
CREATE TABLE MAINT_DEPLOYMENT (
    ID BIGINT NOT NULL PRIMARY KEY
) ENGINE=InnoDB;
-- Platform instance actions of those deployments, with the execution log and raw contents they own
CREATE TABLE MAINT_DEPLOY_ACTION (
    ID BIGINT NOT NULL PRIMARY KEY,
    EXECUTION_LOG_ID BIGINT NOT NULL,
    SUPPORT_ARTIFACT_ID BIGINT,
    PRESENT_CONFIGURATION_ID BIGINT,
    FUTURE_CONFIGURATION_ID BIGINT
) ENGINE=InnoDB;
-- The latest deployment of each stream stage, which is always kept
CREATE VIEW MAINT_LATEST_DEPLOYMENT_VIEW AS
SELECT STREAM_STAGE_ID, MAX(ID) AS ID
FROM STREAM_STAGE_DEPLOYMENT
GROUP BY STREAM_STAGE_ID;
