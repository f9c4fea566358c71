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

-- enhancements (001_org)
CREATE TABLE IF NOT EXISTS sys_interface (
    id VARCHAR(32) NOT NULL,
    interface_no VARCHAR(64),
    interface_name VARCHAR(255),
    interface_address VARCHAR(1000),
    required_rarameter TEXT,
    the_requester VARCHAR(255),
    the_acceptor VARCHAR(255),
    interface_type VARCHAR(64),
    is_enable VARCHAR(8),
    cust1 VARCHAR(255),
    cust2 VARCHAR(255),
    cust3 VARCHAR(255),
    cust4 VARCHAR(255),
    cust5 VARCHAR(255),
    tenant_id VARCHAR(64),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_theinterface_log (
    id VARCHAR(32) NOT NULL,
    the_interfacelog_no VARCHAR(64),
    system_module VARCHAR(255),
    the_requester VARCHAR(255),
    acceptor VARCHAR(255),
    way_to_request VARCHAR(255),
    port_site VARCHAR(1000),
    request_the_address VARCHAR(1000),
    logininformation TEXT,
    operation_method VARCHAR(255),
    operation_module VARCHAR(255),
    operation_time DATETIME,
    operation_status VARCHAR(64),
    status_code TEXT,
    return_message TEXT,
    required_rarameter MEDIUMTEXT,
    return_rarameters MEDIUMTEXT,
    file_url VARCHAR(500),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_response_msg_config (
    id VARCHAR(32) NOT NULL,
    resp_code INT,
    resp_msg VARCHAR(1000),
    tenant_id VARCHAR(64),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS notice_setting (
    id VARCHAR(32) NOT NULL,
    user VARCHAR(64),
    msg_type VARCHAR(64),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_preference (
    id VARCHAR(32) NOT NULL,
    code VARCHAR(255),
    name VARCHAR(255),
    type VARCHAR(64),
    value TEXT,
    description VARCHAR(1000),
    tag VARCHAR(255),
    tenant_id VARCHAR(64),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_general_binding (
    id VARCHAR(32) NOT NULL,
    ori_table_name VARCHAR(64),
    join_table_name VARCHAR(64),
    ori_id VARCHAR(64),
    join_id VARCHAR(64),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS mes_flow_chain (
    id VARCHAR(32) NOT NULL,
    chain_name VARCHAR(255),
    enable VARCHAR(8),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_export_task (
    id VARCHAR(32) NOT NULL,
    module VARCHAR(255),
    file_name VARCHAR(500),
    ftype VARCHAR(16),
    status VARCHAR(32),
    progress DOUBLE,
    dcount BIGINT,
    btime DATETIME,
    etime DATETIME,
    error_msg TEXT,
    filedir VARCHAR(1000),
    download_flag VARCHAR(8),
    sign VARCHAR(255),
    params TEXT,
    config_id VARCHAR(255),
    ws_name VARCHAR(255),
    action VARCHAR(255),
    tenant_id VARCHAR(64),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_import_task (
    id VARCHAR(32) NOT NULL,
    module VARCHAR(255),
    file_name VARCHAR(500),
    ftype VARCHAR(16),
    status VARCHAR(32),
    progress DOUBLE,
    dcount BIGINT,
    btime DATETIME,
    etime DATETIME,
    error_msg TEXT,
    filedir VARCHAR(1000),
    download_flag VARCHAR(8),
    sign VARCHAR(255),
    params TEXT,
    config_id VARCHAR(255),
    ws_name VARCHAR(255),
    action VARCHAR(255),
    out_file VARCHAR(1000),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS third_party_auth (
    id VARCHAR(32) NOT NULL,
    name1 VARCHAR(255),
    name2 VARCHAR(255),
    name3 VARCHAR(255),
    url VARCHAR(1000),
    description VARCHAR(1000),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_business_table (
    id VARCHAR(32) NOT NULL,
    config_name VARCHAR(255),
    entity_class VARCHAR(255),
    import_must_succeed VARCHAR(8),
    tenant_id VARCHAR(64),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
-- databases made before entity_class was used (field dictionary config of an entity class)
ALTER TABLE sys_business_table ADD COLUMN IF NOT EXISTS entity_class VARCHAR(255) AFTER config_name;

CREATE TABLE IF NOT EXISTS sys_business_export (
    id VARCHAR(32) NOT NULL,
    config_name VARCHAR(255),
    field_name VARCHAR(255),
    tenant_id VARCHAR(64),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_business_import (
    id VARCHAR(32) NOT NULL,
    config_name VARCHAR(255),
    field_name VARCHAR(255),
    import_desc VARCHAR(255),
    validate_rule VARCHAR(64),
    importing VARCHAR(8),
    enabled VARCHAR(8),
    needed VARCHAR(8),
    tenant_id VARCHAR(64),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_business_orders (
    id VARCHAR(32) NOT NULL,
    config_name VARCHAR(255),
    sort_type VARCHAR(64),
    sort_orders TEXT,
    tenant_id VARCHAR(64),
    create_by VARCHAR(64),
    create_time DATETIME,
    update_by VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- business modules
CREATE TABLE IF NOT EXISTS db_conf (
    id varchar(32) NOT NULL PRIMARY KEY,
    url varchar(500) DEFAULT NULL,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_info (
    id varchar(32) NOT NULL PRIMARY KEY,
    conf_id varchar(32) DEFAULT NULL,
    conf_url varchar(500) DEFAULT NULL,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_phone (
    id varchar(32) NOT NULL PRIMARY KEY,
    phone varchar(64) DEFAULT NULL,
    sort varchar(64) DEFAULT NULL,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS han_hai_member (
    id varchar(32) NOT NULL PRIMARY KEY,
    account varchar(64) DEFAULT NULL,
    official_openid varchar(64) DEFAULT NULL,
    nick_name varchar(255) DEFAULT NULL,
    head_image varchar(500) DEFAULT NULL,
    wx_unionid varchar(64) DEFAULT NULL,
    token varchar(500) DEFAULT NULL,
    vid varchar(64) DEFAULT NULL,
    vtime datetime DEFAULT NULL,
    share_id varchar(64) DEFAULT NULL,
    password varchar(255) DEFAULT NULL,
    password_salt varchar(64) DEFAULT NULL,
    delete_flag varchar(1) DEFAULT NULL,
    role varchar(8) DEFAULT NULL,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_balance_log (
    id varchar(32) NOT NULL PRIMARY KEY,
    user_id varchar(32) DEFAULT NULL,
    balance decimal(10,2) DEFAULT NULL,
    user_balance decimal(10,2) DEFAULT NULL,
    type int DEFAULT NULL,
    title varchar(255) DEFAULT NULL,
    pay_type int DEFAULT NULL,
    platform_service_price decimal(10,2) DEFAULT NULL,
    order_id varchar(32) DEFAULT NULL,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_banner (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_category (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_category_item (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_conf (
    id varchar(32) NOT NULL PRIMARY KEY,
    name varchar(64) DEFAULT NULL,
    value varchar(500) DEFAULT NULL,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_coupon (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_coupon_log (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_goods (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_goods_sku (
    id varchar(32) NOT NULL PRIMARY KEY,
    goods_id varchar(32) DEFAULT NULL,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_lease_log (
    id varchar(32) NOT NULL PRIMARY KEY,
    user_id varchar(32) DEFAULT NULL,
    shop_id varchar(32) DEFAULT NULL,
    order_id varchar(32) DEFAULT NULL,
    goods_id varchar(32) DEFAULT NULL,
    sku_id varchar(32) DEFAULT NULL,
    goods_name varchar(255) DEFAULT NULL,
    goods_pic varchar(500) DEFAULT NULL,
    sku varchar(255) DEFAULT NULL,
    category_id varchar(32) DEFAULT NULL,
    num int DEFAULT NULL,
    price decimal(10,2) DEFAULT NULL,
    status int DEFAULT NULL,
    lease_flag int DEFAULT NULL,
    del_flag int DEFAULT 0,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_member_account (
    id varchar(32) NOT NULL PRIMARY KEY,
    user_id varchar(32) DEFAULT NULL,
    shop_balance decimal(10,2) DEFAULT NULL,
    del_flag int DEFAULT 0,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_notice (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_order (
    id varchar(32) NOT NULL PRIMARY KEY,
    type int DEFAULT NULL,
    status int DEFAULT NULL,
    user_id varchar(32) DEFAULT NULL,
    shop_id varchar(32) DEFAULT NULL,
    lease_id varchar(32) DEFAULT NULL,
    num int DEFAULT NULL,
    refund_num int DEFAULT NULL,
    order_pay decimal(10,2) DEFAULT NULL,
    reason varchar(255) DEFAULT NULL,
    reason_price decimal(10,2) DEFAULT NULL,
    reason_info varchar(500) DEFAULT NULL,
    reason_pic varchar(1000) DEFAULT NULL,
    reason_phone varchar(32) DEFAULT NULL,
    user_name varchar(64) DEFAULT NULL,
    user_phone varchar(32) DEFAULT NULL,
    user_address varchar(255) DEFAULT NULL,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_order_detail (
    id varchar(32) NOT NULL PRIMARY KEY,
    order_id varchar(32) DEFAULT NULL,
    order_detail_id varchar(32) DEFAULT NULL,
    lease_id varchar(32) DEFAULT NULL,
    goods_id varchar(32) DEFAULT NULL,
    goods_name varchar(255) DEFAULT NULL,
    sku_id varchar(32) DEFAULT NULL,
    sku varchar(255) DEFAULT NULL,
    pic varchar(500) DEFAULT NULL,
    status int DEFAULT NULL,
    del_flag int DEFAULT 0,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_order_flow (
    id varchar(32) NOT NULL PRIMARY KEY,
    type int DEFAULT NULL,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_order_log (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_shop (
    id varchar(32) NOT NULL PRIMARY KEY,
    user_id varchar(32) DEFAULT NULL,
    user_name varchar(64) DEFAULT NULL,
    phone varchar(32) DEFAULT NULL,
    address varchar(255) DEFAULT NULL,
    rate decimal(10,4) DEFAULT NULL,
    del_flag int DEFAULT 0,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_shop_log (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS hotel_shopping_cat (
    id varchar(32) NOT NULL PRIMARY KEY,
    user_id varchar(32) DEFAULT NULL,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ow_classification (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ow_image (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ow_param (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ow_product (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS web_banner (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS web_case (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS web_object (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS web_team (
    id varchar(32) NOT NULL PRIMARY KEY,
    create_by varchar(50) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_by varchar(50) DEFAULT NULL,
    update_time datetime DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- data layer: tenants and their parent tenants (read by TenantDescendantMapper)
CREATE TABLE IF NOT EXISTS sys_tenant (
    id varchar(32) NOT NULL PRIMARY KEY,
    name varchar(100),
    parent_tenant_id varchar(32),
    del_flag int NOT NULL DEFAULT 0,
    KEY idx_sys_tenant_parent (parent_tenant_id)
);

-- integrations (interface calls)
-- the interface log keeps the code read from an answer as it comes: with the hidden key that is the whole answer;
-- databases made when status_code was VARCHAR(16) get the TEXT column here
ALTER TABLE sys_theinterface_log MODIFY COLUMN status_code TEXT;
