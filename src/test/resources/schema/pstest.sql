-- plain-SQL table of the test store pstest (EmbededPersistTest)
create table if not exists PS_PLAIN_LOG (LOG_ID number(10) primary key, NOTE varchar2(100));
