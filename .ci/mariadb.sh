# Run by .ci/run (as root): install MariaDB if missing, start it, and make what the MySQL tools
# and their tests use: root over TCP with the scripts' password, SetupDB's database and user, and
# the setting that points the code's database hosts (db.example, db-host.example) at localhost.
command -v mariadbd >/dev/null || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server; }
mariadb -e 'SELECT 1' >/dev/null 2>&1 || { service mariadb start || (mysqld_safe >/dev/null 2>&1 &); for i in $(seq 30); do mariadb -e 'SELECT 1' >/dev/null 2>&1 && break; sleep 1; done; }
mariadb <<'SQL'
ALTER USER 'root'@'localhost' IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('root_pass');
CREATE OR REPLACE USER 'root'@'%' IDENTIFIED BY 'root_pass';
GRANT ALL ON *.* TO 'root'@'%' WITH GRANT OPTION;
CREATE DATABASE IF NOT EXISTS sitesec_dev;
CREATE OR REPLACE USER 'sitesec_user'@'%' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT ALL ON sitesec_dev.* TO 'sitesec_user'@'%';
FLUSH PRIVILEGES;
SQL
mkdir -p "$HOME/Documents/bralevo/properties"
grep -qs '^db.example: ' "$HOME/Documents/bralevo/properties/MySQL.properties" || printf 'db.example: localhost\ndb-host.example: localhost\n' >> "$HOME/Documents/bralevo/properties/MySQL.properties"
