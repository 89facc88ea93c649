-- The bundled cleanup rules database, src/main/res/raw/clean (a plain SQLite file).
-- Rebuild: rm -f src/main/res/raw/clean && sqlite3 src/main/res/raw/clean < build/clean-db.sql
-- Tables as the DAOs in com.sylatec.greendao create them; user_version = DaoMaster.SCHEMA_VERSION,
-- otherwise DevOpenHelper drops every table. Paths are relative to the external storage root;
-- '*' stands for any directory name, and '*.ext' / '#.ext' for any file name with that extension.
PRAGMA user_version = 2;

CREATE TABLE "APP_CLEAN_PATH" ("_id" INTEGER PRIMARY KEY ,"PACKAGE_NAME" TEXT,"APP_NAME" TEXT,"PATH" TEXT,"FILE_COUNT" INTEGER NOT NULL ,"LABEL" TEXT,"FILE_SIZE" INTEGER NOT NULL );
CREATE TABLE "UNSTALLED_RUBBISH_PATH" ("_id" INTEGER PRIMARY KEY ,"PACKAGE_NAME" TEXT,"TITLE" TEXT,"PATH" TEXT,"DESCRIPTION" TEXT);
CREATE TABLE "USELESS_APK_PATH" ("_id" INTEGER PRIMARY KEY ,"NAME" TEXT,"PATH" TEXT);
CREATE TABLE "WE_CHAT_CLEAN_PATH" ("_id" INTEGER PRIMARY KEY ,"PATH" TEXT,"TYPE" INTEGER NOT NULL );

-- Scans 3 and 6, per installed package. LABEL is the path pattern, FILE_COUNT the item type.
-- FILE_SIZE 0: careful cache (scan 6 only, as primary items; under Android/data/<pkg>/cache it is
-- also left out of scan 3's whole-cache scan). FILE_SIZE 1: safe cache (scan 3 only).
INSERT INTO "APP_CLEAN_PATH" VALUES (1, 'com.example.alpha', 'Alpha', '网页缓存', 4, 'Android/data/com.example.alpha/cache/webview', 0);
INSERT INTO "APP_CLEAN_PATH" VALUES (2, 'com.example.alpha', 'Alpha', '下载文件', 4, 'alpha/download', 0);
INSERT INTO "APP_CLEAN_PATH" VALUES (3, 'com.example.alpha', 'Alpha', '日志文件', 4, 'alpha/log/*.log', 1);
INSERT INTO "APP_CLEAN_PATH" VALUES (4, 'com.example.beta', 'Beta', '临时文件', 4, 'beta/temp', 1);
INSERT INTO "APP_CLEAN_PATH" VALUES (5, 'com.example.beta', 'Beta', '备份文件', 4, 'beta/backup', 0);

-- Scan 4. PATH holds the package name (a group when it is not installed), DESCRIPTION the path
-- pattern, TITLE the group's subtitle. Rows of one package follow each other.
INSERT INTO "UNSTALLED_RUBBISH_PATH" VALUES (1, 'com.example.gone', 'Gone', 'com.example.gone', 'gone/cache');
INSERT INTO "UNSTALLED_RUBBISH_PATH" VALUES (2, 'com.example.gone', 'Gone', 'com.example.gone', 'gone/log/*.log');
INSERT INTO "UNSTALLED_RUBBISH_PATH" VALUES (3, 'com.example.alpha', 'Alpha', 'com.example.alpha', 'alpha/old');

-- Scan 5. One group per row, titled NAME.
INSERT INTO "USELESS_APK_PATH" VALUES (1, '下载目录安装包', 'Download/*.apk');
INSERT INTO "USELESS_APK_PATH" VALUES (2, '根目录安装包', '#.apk');
INSERT INTO "USELESS_APK_PATH" VALUES (3, '临时下载文件', 'Download/*.tmp');

-- Scan 0 (com.tencent.mm). TYPE 0 and 1 are secondary items; 2 chat images, 3 chat voice,
-- 4 chat video, 5 saved videos, 6 saved images, 7 saved voice, 8 saved files, 9 emoji.
INSERT INTO "WE_CHAT_CLEAN_PATH" VALUES (1, 'tencent/MicroMsg/*/cache', 0);
INSERT INTO "WE_CHAT_CLEAN_PATH" VALUES (2, 'tencent/MicroMsg/xlog', 1);
INSERT INTO "WE_CHAT_CLEAN_PATH" VALUES (3, 'tencent/MicroMsg/*/image2', 2);
INSERT INTO "WE_CHAT_CLEAN_PATH" VALUES (4, 'tencent/MicroMsg/*/voice2', 3);
INSERT INTO "WE_CHAT_CLEAN_PATH" VALUES (5, 'tencent/MicroMsg/*/video', 4);
INSERT INTO "WE_CHAT_CLEAN_PATH" VALUES (6, 'tencent/MicroMsg/WeiXin/*.mp4', 5);
INSERT INTO "WE_CHAT_CLEAN_PATH" VALUES (7, 'tencent/MicroMsg/WeiXin/*.jpg', 6);
INSERT INTO "WE_CHAT_CLEAN_PATH" VALUES (8, 'tencent/MicroMsg/WeiXin/*.mp3', 7);
INSERT INTO "WE_CHAT_CLEAN_PATH" VALUES (9, 'tencent/MicroMsg/Download', 8);
INSERT INTO "WE_CHAT_CLEAN_PATH" VALUES (10, 'tencent/MicroMsg/*/emoji', 9);
