CREATE TABLE IF NOT EXISTS users (
  userid UUID PRIMARY KEY,
  email VARCHAR(255) NOT NULL UNIQUE,
  password VARCHAR(255),
  role VARCHAR(32),
  status VARCHAR(32),
  reset_token VARCHAR(255),
  reset_inserted_date TIMESTAMP,
  updated_date TIMESTAMP,
  last_login_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS user_settings (
  userid UUID NOT NULL,
  setting VARCHAR(64) NOT NULL,
  setting_value VARCHAR(1024),
  PRIMARY KEY (userid, setting)
);

CREATE TABLE IF NOT EXISTS folders (
  folderid UUID PRIMARY KEY,
  name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS folder_access (
  folderaccessid UUID PRIMARY KEY,
  folderid UUID NOT NULL,
  userid UUID NOT NULL,
  permissions VARCHAR(255),
  status VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS folder_forms (
  uuid UUID PRIMARY KEY,
  folderid UUID NOT NULL,
  parent_uuid UUID,
  type VARCHAR(32),
  status VARCHAR(32),
  data CLOB,
  sha1hash VARCHAR(40),
  assetid UUID,
  inserted_date TIMESTAMP,
  updated_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS assets (
  assetid UUID PRIMARY KEY,
  data BLOB
);

CREATE TABLE IF NOT EXISTS object_events (
  objectid UUID NOT NULL,
  userid UUID NOT NULL,
  type VARCHAR(32) NOT NULL,
  notification VARCHAR(32) NOT NULL
);

CREATE TABLE IF NOT EXISTS oauth_client_details (
  client_id VARCHAR(256) PRIMARY KEY,
  resource_ids VARCHAR(256),
  client_secret VARCHAR(256),
  scope VARCHAR(256),
  authorized_grant_types VARCHAR(256),
  web_server_redirect_uri VARCHAR(256),
  authorities VARCHAR(256),
  access_token_validity INTEGER,
  refresh_token_validity INTEGER,
  additional_information VARCHAR(4096),
  autoapprove VARCHAR(256)
);
