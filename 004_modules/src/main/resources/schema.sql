-- Tables of the program, applied at start (spring.sql.init). Columns are the fields the code uses
-- plus the audit fields that AutoFillInterceptor fills.
SELECT 1;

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
