-- Tables of the program, applied at start (spring.sql.init). Columns are the fields the code uses
-- plus the audit fields that AutoFillInterceptor fills.
SELECT 1;
