-- Empties the execution logs of those actions that ended longer ago than the retain period (days, the
-- first parameter), at most the row maximum (the second parameter) a run, oldest first. Each action
-- keeps its log row, which it requires, without the log text.
UPDATE EXECUTION_LOG
SET EXECUTION_LOG = NULL
WHERE EXECUTION_LOG IS NOT NULL
AND ID IN (SELECT P.EXECUTION_LOG_ID FROM MAINT_PROV_ACTION P WHERE P.END_TIME < NOW() - INTERVAL ? DAY)
ORDER BY ID
LIMIT ?;
