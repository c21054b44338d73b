-- Brings the schema to model 63, the model the entities map to (ModelVersion.CURRENT_VERSION).

-- Group membership lives in PEERBANKACCOUNTGROUPMEMBERSHIP since V12; the old link table goes.
DROP TABLE PEERBANKACCOUNTGROUP_PEERBANKACCOUNT;

-- No two accounts with the same domestic account (account number, bank code, branch code,
-- country), as the entities' @Index declares it. As a UNIQUE constraint on nullable columns,
-- rows with a NULL in any of these columns do not collide.
ALTER TABLE OWNBANKACCOUNT ADD CONSTRAINT OWNBANKACCOUNT_DBA UNIQUE (ACCOUNTNUMBER, DBA_BANKCODE, DBA_BRANCHCODE, DBA_COUNTRY);
ALTER TABLE PEERBANKACCOUNT ADD CONSTRAINT PEERBANKACCOUNT_DBA UNIQUE (ACCOUNTNUMBER, DBA_BANKCODE, DBA_BRANCHCODE, DBA_COUNTRY);

UPDATE MODELVERSION SET VERSION = 63 WHERE ID = 1;
