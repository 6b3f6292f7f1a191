# Users of the web app (app.model.MyUser maps table USERS, read here as users), the authority
# names and extra emails. SetupDB fills authorities and emails and sets users.authorities, a
# comma-separated list of authorities.id. Passwords are BCrypt (strength 12):
# alex / alex_pass, admin / admin_pass, user / user_pass.
# Each statement ends its last line with ';'; lines are joined as they are, so continuation lines start with a tab.
DROP TABLE IF EXISTS emails;
DROP TABLE IF EXISTS authorities;
DROP TABLE IF EXISTS users;

CREATE TABLE users (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL UNIQUE,
	password VARCHAR(255) NOT NULL,
	enabled BOOLEAN NOT NULL DEFAULT TRUE,
	account_non_expired BOOLEAN NOT NULL DEFAULT TRUE,
	account_non_locked BOOLEAN NOT NULL DEFAULT TRUE,
	credentials_non_expired BOOLEAN NOT NULL DEFAULT TRUE,
	authorities VARCHAR(255) NOT NULL DEFAULT '',
	prefixx VARCHAR(128) NOT NULL DEFAULT '',
	first_name VARCHAR(128) NOT NULL DEFAULT '',
	middle_name VARCHAR(256) NOT NULL DEFAULT '',
	last_name VARCHAR(256) NOT NULL DEFAULT '',
	suffix VARCHAR(128) NOT NULL DEFAULT '',
	email VARCHAR(255) UNIQUE,
	birthdate DATETIME NULL
);

CREATE TABLE authorities (
	id INT AUTO_INCREMENT PRIMARY KEY,
	authority VARCHAR(64) NOT NULL UNIQUE
);

CREATE TABLE emails (
	id INT AUTO_INCREMENT PRIMARY KEY,
	uid BIGINT NOT NULL,
	email VARCHAR(255) NOT NULL
);

INSERT INTO users (username, password, email) VALUES
	('alex', '$2a$12$ibnHlsgBwv8HxvPE4uPZ2.bOEYzcXRSm8VdEhrKZbqqKPZQwcF0lC', 'alex@mail.example'),
	('admin', '$2a$12$56uRIVTZOTtmWWYVcBr3n.KFZ1qppDdQRajHNh11kZ4Zjfl9iBlhe', 'admin@mail.example'),
	('user', '$2a$12$jUA.8ID9ho4fU7hU6XPqQ.bKLjpoRGOcddqJORry6UfwYR0WXKenC', 'user@mail.example');
