-- Tables of the program, applied at start (spring.sql.init). Columns are the fields the code uses
-- plus the audit fields that AutoFillInterceptor fills.


-- users, roles, permissions and dictionaries (read by CommonAPI)
CREATE TABLE IF NOT EXISTS sys_user (
    id varchar(32) NOT NULL PRIMARY KEY,
    username varchar(100) NOT NULL UNIQUE,
    realname varchar(100),
    password varchar(255),
    status int,
    org_code varchar(64),
    rel_tenant_ids varchar(255),
    login_tenant_id varchar(32)
);
CREATE TABLE IF NOT EXISTS sys_role (
    id varchar(32) NOT NULL PRIMARY KEY,
    role_code varchar(100) NOT NULL
);
CREATE TABLE IF NOT EXISTS sys_user_role (
    user_id varchar(32) NOT NULL,
    role_id varchar(32) NOT NULL,
    PRIMARY KEY (user_id, role_id)
);
CREATE TABLE IF NOT EXISTS sys_permission (
    id varchar(32) NOT NULL PRIMARY KEY,
    perms varchar(255)
);
CREATE TABLE IF NOT EXISTS sys_role_permission (
    role_id varchar(32) NOT NULL,
    permission_id varchar(32) NOT NULL,
    PRIMARY KEY (role_id, permission_id)
);
CREATE TABLE IF NOT EXISTS sys_dict (
    id varchar(32) NOT NULL PRIMARY KEY,
    dict_code varchar(100) NOT NULL UNIQUE
);
CREATE TABLE IF NOT EXISTS sys_dict_item (
    id varchar(32) NOT NULL PRIMARY KEY,
    dict_id varchar(32) NOT NULL,
    item_value varchar(100) NOT NULL,
    item_text varchar(255),
    item_color varchar(32)
);

-- data layer: tenants and their parent tenants (read by TenantDescendantMapper)
CREATE TABLE IF NOT EXISTS sys_tenant (
    id varchar(32) NOT NULL PRIMARY KEY,
    name varchar(100),
    parent_tenant_id varchar(32),
    del_flag int NOT NULL DEFAULT 0,
    KEY idx_sys_tenant_parent (parent_tenant_id)
);
