-- Drops the work tables and the view of an earlier maintenance run. Statements are separated by
-- semicolons and hold none inside.
DROP VIEW IF EXISTS MAINT_LATEST_DEPLOYMENT_VIEW;
DROP TABLE IF EXISTS MAINT_PROV_ACTION;
DROP TABLE IF EXISTS MAINT_DEPLOYMENT;
DROP TABLE IF EXISTS MAINT_DEPLOY_ACTION;
