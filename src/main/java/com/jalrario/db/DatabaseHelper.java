/*
 * Defines and migrates the app's local SQLite database, named ObdReader, through Android's
 * SQLiteOpenHelper. On a new database the framework calls onCreate, which runs one create method
 * per table, and each of those methods holds that table's full current column list. On an existing
 * database whose stored version is below VERSION, it calls onUpgrade, which replays numbered steps
 * to reach the same schema using ALTER TABLE, an idc data rewrite and some of the same create
 * methods. Two create methods also seed rows: res gets one configuration row and area gets its
 * province and city pairs. A schema change therefore needs three edits that agree: the create
 * method, a new upgrade step and a raised VERSION.
 */
package com.jalrario.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrario.util.AppUtils;

/**
 * Holds no state of its own beyond what SQLiteOpenHelper keeps. The helper opens the file lazily,
 * when a readable or writable database is first requested, and that is when onCreate or onUpgrade
 * runs.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Compared by SQLiteOpenHelper with the version stored in the file. A new file (stored 0)
     * leads to onCreate, and a stored 27 leads to onUpgrade(db, 27, 28). A new upgrade step only
     * runs on existing installs if this number is raised past the step's guard.
     */
    private final static int VERSION = 28;

    public DatabaseHelper(Context context) {
        // Passes the file name and a null cursor factory, so default cursors are used; nothing is
        // opened yet.
        super(context, "ObdReader", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds every table at its newest shape in one pass; for a new database onUpgrade is not
        // called afterwards, so none of the ALTER steps apply. No table declares a reference to
        // another, so the call order does not matter. res and area also get their seed rows inside
        // their create methods.
        this.createUserTable(db);
        this.createFaultInfoTable(db);
        this.createWInfoTable(db);
        this.createRegisterTable(db);
        this.createWinfoAlarmTable(db);
        this.createResTable(db);
        this.createMapSearchHistoryTable(db);
        this.createCheckResultTable(db);
        this.createAreaTable(db);
        this.createInfoTimeTable(db);
    }

    /**
     * Each step is guarded by oldVersion below the version it brings the schema to, and the steps
     * have no else, so an old database passes through every later step in ascending order: from
     * 20, the steps for 21 through 28 all run. SQLiteOpenHelper wraps this call in a transaction,
     * so an exception from any execSQL rolls back all steps, leaves the stored version unchanged,
     * and the upgrade is tried again on the next open. No step is guarded by 16.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 8) {
            // String.format only splices the table and column names into the statement. SQLite's
            // ALTER TABLE ADD throws an SQLException if the column already exists. The unguarded
            // ALTERs in this method all target user, register, fault_info or w_info, and no
            // upgrade step calls the create method for any of those tables.
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "car_model"));

            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "register", "car_model"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "register", "car_modelid"));
        }

        if (oldVersion < 9) {
            // The default fills existing w_info rows, so they read 0 here rather than NULL.
            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 0",
                    "w_info", "src_id"));
        }

        if (oldVersion < 10) {
            // In this step, columns declared with a default show that default in rows that existed
            // before the ALTER. Plain varchar columns read NULL in those rows.
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "fault_info", "idc"));

            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "wxzID"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "wxzName"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "conPhone"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s long default 0",
                    "user", "regTime"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 0",
                    "user", "isAudio"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "devModeName"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar default '?'",
                    "user", "devModeFlag"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "devModeCode"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s long default 0",
                    "user", "modifiedTime"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 0",
                    "user", "isNewCar"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "name"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "lastMaintainTime"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "lastMaintainMileage"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "lastInsureTime"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "gender"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "dev_id"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 0",
                    "user", "realdata_mil"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s float default 0",
                    "user", "realdata_vol"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 0",
                    "user", "realdata_rpm"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 0",
                    "user", "realdata_temp"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 1",
                    "user", "audio_open"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "next_mt_time"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s long default -1",
                    "user", "hsrcid"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s long default -1",
                    "user", "isrcid"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "mt_status"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "mt_type"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "next_mt_mile"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "mt_time"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "mt_mile"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s long default -1",
                    "user", "vsrcid"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 0",
                    "user", "has_maitain"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "login_time"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "ordertime"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "supportcc"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "mt_name"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "supportv"));

            // winfo_alarm must exist before the idc rewrite below updates it, so it is created
            // first. With if not exists, this call does nothing on a table that is already there,
            // and then it adds none of that table's missing columns.
            this.createWinfoAlarmTable(db);

            // w_info gets tid and idc as plain text columns, so its existing rows read NULL in
            // both.
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "w_info", "tid"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "w_info", "idc"));

            //修复所有表中可能存在的idc码为86开头的
            db.execSQL(String.format("UPDATE %s SET %s = SUBSTR(%s, 3, 11) WHERE %s LIKE '86%%'",
                    "user", "idc", "idc", "idc"));
            // String.format turns %% into a single %, so each of these statements reads LIKE '86%'
            // and matches any idc starting with 86. SUBSTR is 1-based in SQLite, so SUBSTR(idc, 3,
            // 11) drops those two characters and keeps at most the next 11: 86 followed by
            // 12345678901 becomes 12345678901. Values that do not start with 86, and NULLs, are
            // left as they are.
            db.execSQL(String.format("UPDATE %s SET %s = SUBSTR(%s, 3, 11) WHERE %s LIKE '86%%'",
                    "register", "idc", "idc", "idc"));
            db.execSQL(String.format("UPDATE %s SET %s = SUBSTR(%s, 3, 11) WHERE %s LIKE '86%%'",
                    "fault_info", "idc", "idc", "idc"));
            // winfo_alarm was created earlier in this same step, so this statement finds the table
            // even on databases that lacked it. On a table that was just created, it changes no
            // rows.
            db.execSQL(String.format("UPDATE %s SET %s = SUBSTR(%s, 3, 11) WHERE %s LIKE '86%%'",
                    "winfo_alarm", "idc", "idc", "idc"));

        }

        if (oldVersion < 11) {
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "customer_flag"));
        }

        if (oldVersion < 12) {
            // The res table made here already lists Hot_line, MESSAGES, BUSINESS, NOTICE,
            // remoteCtrl and miAiUrl. The later steps that add those columns must therefore check
            // for each one first, and they do so with AppUtils.hasColumn.
            this.createResTable(db);
        }

        if (oldVersion < 13) {
            // Upgrading from 11 or lower, the previous step has just created res with Hot_line,
            // and a bare ALTER would then throw on the duplicate column. The check lets this step
            // succeed whether the column is present or not.
            if (!AppUtils.hasColumn(db, "res", "Hot_line")) {
                db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                        "res", "Hot_line"));
            }
        }

        if (oldVersion < 14) {
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "wxzAddress"));

            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "ZJName"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "ZJtel"));

            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "rescueTele"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "callCenterName"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "serviceTele"));

            // createFaultInfoTable also lists level_name and level_detail, but only onCreate calls
            // it, so these ALTERs run against a table that does not have the columns yet.
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "fault_info", "level_name"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "fault_info", "level_detail"));
        }

        if (oldVersion < 15) {
            // Adds map_search_history; no later step alters it, so its create method describes
            // every version of the table.
            createMapSearchHistoryTable(db);
        }

        if (oldVersion < 17) {
            // check_result is created with MaintainStatus and ShowInfo already in it. From 16,
            // this call makes both columns, and the next step's checks skip their ALTERs. A table
            // created by an earlier version of the DDL gets the columns through those ALTERs
            // instead.
            createCheckResultTable(db);
        }

        if (oldVersion < 18) {
            if (!AppUtils.hasColumn(db, "check_result", "MaintainStatus")) {
                db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                        "check_result", "MaintainStatus"));

            }

            if (!AppUtils.hasColumn(db, "check_result", "ShowInfo")) {
                db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                        "check_result", "ShowInfo"));

            }

            // The user columns in this step are added without a check, unlike the check_result and
            // res ones, because user is only ever created in onCreate.
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "fSolution"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "mSolution"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "DeviceWarning"));
            // the res table may have been created with these columns in this same upgrade
            if (!AppUtils.hasColumn(db, "res", "MESSAGES")) {
                db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                        "res", "MESSAGES"));
            }
            if (!AppUtils.hasColumn(db, "res", "BUSINESS")) {
                db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                        "res", "BUSINESS"));
            }
            if (!AppUtils.hasColumn(db, "res", "NOTICE")) {
                db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                        "res", "NOTICE"));
            }

            if (!AppUtils.hasColumn(db, "res", "remoteCtrl")) {
                db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                        "res", "remoteCtrl"));
            }
            // These flag columns default to 0, so existing users read 0 in each. isTTS, by
            // contrast, is a varchar without a default and reads NULL.
            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 0",
                    "user", "isStateWarning"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 0",
                    "user", "isRemoteFindCar"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 0",
                    "user", "isRomoteStartCar"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 0",
                    "user", "isCarStateRead"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "SIM_NUM"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "CTRL_PWD"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "CarSerialUrl"));

            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "isTTS"));

            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 0",
                    "user", "isGps"));

        }

        if (oldVersion < 19) {
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "remote_control_config"));
        }

        if (oldVersion < 20) {
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "remote_button_control_config"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "FORM_ORDER"));
        }

        if (oldVersion < 21) {
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "APPMENUCONFIG"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "form"));
        }

        if (oldVersion < 22) {
            db.execSQL(String.format("ALTER TABLE %s ADD %s integer default 0",
                    "user", "carClass"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "carEngineCode"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "carEngineID"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "carEngineName"));
        }

        if (oldVersion < 23) {
            // Day counts and survey fields are stored as varchar, as are VIN and engineNo. SQLite
            // gives varchar columns text affinity, so a number written to them is read back as
            // text.
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "Next_Effect_Insurance_Days"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "Next_Effect_Annual_SurveyDays"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "Annual_Survey"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "CarSerial_Name"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "CarModel_Name"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "ctrlKeyPwd"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "VIN"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "engineNo"));
        }

        if (oldVersion < 24) {
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "caryearcode"));
        }

        if (oldVersion < 25) {
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "ToolTip"));
        }
        if (oldVersion < 26) {
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "CarSerialID"));
            db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                    "user", "CarsModelID"));
        }
        if (oldVersion < 27) {
            // A res table created by createResTable already has miAiUrl, whether it was created
            // earlier in this same upgrade or before it. The check avoids the duplicate-column
            // error in either case.
            if (!AppUtils.hasColumn(db, "res", "miAiUrl")) {
                db.execSQL(String.format("ALTER TABLE %s ADD %s varchar",
                        "res", "miAiUrl"));
            }
        }
        if (oldVersion < 28) {
            // Both tables are created with if not exists. createAreaTable also inserts its 32
            // province and city rows, while info_time starts empty.
            createAreaTable(db);
            createInfoTimeTable(db);
        }
    }

    private void createUserTable(SQLiteDatabase db) {
        // Builds one CREATE TABLE statement column by column. Every column's text ends with a
        // comma and space except the last one, customer_flag, so a new column must go before it or
        // the comma must be moved. If not exists makes the statement do nothing when user is
        // already present.
        StringBuffer b = new StringBuffer();
        b.append("create table if not exists ").append("user").append(" ( ");
        b.append("_id").append(" integer primary key autoincrement, ");
        b.append("account").append(" varchar, ");
        b.append("password").append(" varchar, ");
        b.append("mac").append(" varchar, ");
        b.append("idc").append(" varchar, ");
        b.append("serialnum").append(" varchar, ");

        b.append("date").append(" varchar, ");
        b.append("car_type").append(" varchar, ");
        b.append("car_model").append(" varchar, ");
        b.append("car_num").append(" varchar, ");
        b.append("latest_mt").append(" varchar, ");
        b.append("mileage").append(" varchar, ");
        // SQLite type affinity applies to every column here: varchar gets text affinity, integer
        // gets integer affinity, float gets real affinity, and long matches no rule and gets
        // numeric affinity.
        b.append("active").append(" integer, ");

        b.append("wxzID").append(" varchar, ");
        b.append("wxzName").append(" varchar, ");
        b.append("conPhone").append(" varchar, ");

        b.append("wxzAddress").append(" varchar, ");
        b.append("ZJName").append(" varchar, ");
        b.append("ZJtel").append(" varchar, ");
        b.append("callCenterName").append(" varchar, ");
        b.append("rescueTele").append(" varchar, ");
        b.append("serviceTele").append(" varchar, ");

        // long has no meaning of its own in SQLite, but numeric affinity keeps whole numbers such
        // as millisecond timestamps stored as integers.
        b.append("regTime").append(" long default 0, ");
        b.append("isAudio").append(" integer default 0, ");
        b.append("devModeName").append(" varchar, ");
        // The version-10 upgrade step gives this column the same one-character default, so new and
        // upgraded databases agree on it.
        b.append("devModeFlag").append(" varchar default '?', ");
        b.append("devModeCode").append(" varchar, ");
        b.append("modifiedTime").append(" long default 0, ");
        b.append("isNewCar").append(" integer default 0, ");
        b.append("name").append(" varchar, ");
        b.append("lastMaintainTime").append(" varchar, ");
        b.append("lastMaintainMileage").append(" varchar, ");
        b.append("lastInsureTime").append(" varchar, ");
        b.append("gender").append(" varchar, ");
        b.append("dev_id").append(" varchar, ");

        b.append("realdata_mil").append(" integer default 0, ");
        b.append("realdata_vol").append(" float default 0, ");
        b.append("realdata_rpm").append(" integer default 0, ");
        b.append("realdata_temp").append(" integer default 0, ");
        b.append("audio_open").append(" integer default 1, ");
        b.append("next_mt_time").append(" varchar, ");
        b.append("hsrcid").append(" long default 0, ");
        b.append("isrcid").append(" long default 0, ");
        b.append("mt_status").append(" varchar, ");
        b.append("mt_type").append(" varchar, ");
        b.append("next_mt_mile").append(" varchar, ");
        b.append("mt_time").append(" varchar, ");
        b.append("mt_mile").append(" varchar, ");
        b.append("vsrcid").append(" long default 0, ");
        b.append("has_maitain").append(" integer default 0, ");
        b.append("login_time").append(" varchar, ");
        b.append("ordertime").append(" varchar, ");
        b.append("supportcc").append(" varchar, ");
        b.append("mt_name").append(" varchar, ");
        b.append("supportv").append(" varchar, ");
        b.append("mSolution").append(" varchar, ");
        b.append("DeviceWarning").append(" varchar, ");
        b.append("fSolution").append(" varchar, ");
        b.append("CarSerialUrl").append(" varchar, ");
        b.append("isTTS").append(" varchar, ");

        b.append("isStateWarning").append(" integer default 0, ");
        b.append("isRemoteFindCar").append(" integer default 0, ");
        b.append("isRomoteStartCar").append(" integer default 0, ");
        b.append("isCarStateRead").append(" integer default 0, ");
        b.append("isGps").append(" integer default 0, ");
        b.append("SIM_NUM").append(" varchar, ");
        b.append("CTRL_PWD").append(" varchar, ");
        b.append("ctrlKeyPwd").append(" varchar, ");
        b.append("remote_control_config").append(" varchar, ");
        b.append("remote_button_control_config").append(" varchar, ");
        b.append("FORM_ORDER").append(" varchar, ");
        b.append("carClass").append(" integer default 0, ");
        b.append("carEngineCode").append(" varchar, ");
        b.append("carEngineID").append(" varchar, ");
        b.append("carEngineName").append(" varchar, ");
        b.append("APPMENUCONFIG").append(" varchar, ");
        b.append("Next_Effect_Insurance_Days").append(" varchar, ");
        b.append("Next_Effect_Annual_SurveyDays").append(" varchar, ");
        b.append("Annual_Survey").append(" varchar, ");
        b.append("CarSerial_Name").append(" varchar, ");
        b.append("CarModel_Name").append(" varchar, ");
        b.append("CarSerialID").append(" varchar, ");
        b.append("CarsModelID").append(" varchar, ");
        b.append("form").append(" varchar, ");
        b.append("VIN").append(" varchar, ");
        b.append("engineNo").append(" varchar, ");
        b.append("caryearcode").append(" varchar, ");
        b.append("ToolTip").append(" varchar, ");
        b.append("customer_flag").append(" varchar");
        b.append(")");
        db.execSQL(b.toString());
    }

    private void createRegisterTable(SQLiteDatabase db) {
        // Includes car_model and car_modelid, which the version-8 step adds to older databases.
        // The last column, latest_mt, ends the list without a comma.
        StringBuffer b = new StringBuffer();
        b.append("create table if not exists ").append("register").append(" ( ");
        b.append("_id").append(" integer primary key autoincrement, ");
        b.append("phone").append(" varchar, ");
        b.append("account").append(" varchar, ");
        b.append("pwd").append(" varchar, ");
        b.append("idc").append(" varchar, ");
        b.append("province").append(" varchar, ");
        b.append("city").append(" varchar, ");
        b.append("car_type").append(" varchar, ");
        b.append("car_typeid").append(" varchar, ");
        b.append("car_model").append(" varchar, ");
        b.append("car_modelid").append(" varchar, ");
        b.append("car_num").append(" varchar, ");
        b.append("latest_mt").append(" varchar ");
        b.append(")");
        db.execSQL(b.toString());
    }

    private void createFaultInfoTable(SQLiteDatabase db) {
        // idc, level_name and level_detail are present from the start, matching the columns that
        // older databases receive in the steps for 10 and 14.
        StringBuffer b = new StringBuffer();
        b.append("create table if not exists ").append("fault_info").append(" ( ");
        b.append("_id").append(" integer primary key autoincrement, ");
        b.append("account").append(" varchar, ");
        b.append("mac").append(" varchar, ");
        b.append("idc").append(" varchar, ");
        b.append("timestamp").append(" long, ");
        b.append("code").append(" varchar, ");
        b.append("level").append(" varchar, ");
        b.append("accident").append(" integer, ");
        b.append("describe").append(" varchar, ");
        b.append("flag").append(" integer, ");
        b.append("upload_code").append(" varchar, ");
        b.append("level_name").append(" varchar, ");
        b.append("level_detail").append(" varchar");
        b.append(")");
        db.execSQL(b.toString());
    }

    private void createWInfoTable(SQLiteDatabase db) {
        // src_id, tid and idc are the columns the steps for 9 and 10 add to older w_info tables. A
        // new database has them from the start.
        StringBuffer b = new StringBuffer();
        b.append("create table if not exists ").append("w_info").append(" ( ");
        b.append("_id").append(" integer primary key autoincrement, ");
        b.append("account").append(" varchar, ");
        b.append("mac").append(" varchar, ");
        b.append("idc").append(" varchar, ");
        b.append("timestamp").append(" long, ");
        b.append("title").append(" varchar, ");
        b.append("detail").append(" varchar, ");
        b.append("src_id").append(" integer, ");
        b.append("type_id").append(" integer, ");
        b.append("type_name").append(" varchar, ");
        b.append("date").append(" varchar, ");
        b.append("flag").append(" integer,");
        b.append("tid").append(" varchar");
        b.append(")");
        db.execSQL(b.toString());
    }

    private void createWinfoAlarmTable(SQLiteDatabase db) {
        // Also called from the version-10 upgrade step, where the idc rewrite needs the table to
        // exist. type_id and flag default to 0 when an insert leaves them out.
        StringBuffer b = new StringBuffer();
        b.append("create table if not exists ").append("winfo_alarm").append(" ( ");
        b.append("_id").append(" integer primary key autoincrement, ");
        b.append("recordid").append(" varchar, ");
        b.append("receivetime").append(" varchar, ");
        b.append("idc").append(" varchar, ");
        b.append("value2").append(" varchar, ");
        b.append("content").append(" varchar, ");
        b.append("type_id").append(" integer default 0, ");
        b.append("type_name").append(" varchar, ");
        b.append("flag").append(" integer default 0");
        b.append(")");
        db.execSQL(b.toString());
    }

    private void createResTable(SQLiteDatabase db) {
        // Creates the table and then always inserts one seed row, within the same call. The insert
        // happens whether or not the CREATE made a new table.
        StringBuffer b = new StringBuffer();
        b.append("create table if not exists ").append("res").append(" ( ");
        b.append("_id").append(" integer primary key autoincrement, ");
        b.append("customer_flag").append(" varchar, ");
        b.append("ip").append(" varchar, ");
        b.append("tcp_ip").append(" varchar, ");
        b.append("ip_test").append(" varchar, ");
        b.append("tcp_ip_test").append(" varchar, ");
        b.append("file_name").append(" varchar, ");
        b.append("img_url").append(" varchar, ");
        b.append("img_url2").append(" varchar, ");
        b.append("MESSAGES").append(" varchar, ");
        b.append("BUSINESS").append(" varchar, ");
        b.append("NOTICE").append(" varchar, ");
        b.append("remoteCtrl").append(" varchar, ");
        b.append("miAiUrl").append(" varchar, ");
        b.append("Hot_line").append(" varchar");
        b.append(")");
        db.execSQL(b.toString());
        // Each ContentValues key names a column from the statement above. customer_flag is 000,
        // and the connection columns are filled in. img_url and img_url2 are not put, so they
        // start as NULL. db.insert reports a failure by returning -1 rather than by throwing.
        ContentValues cv = new ContentValues();
        cv.put("customer_flag", "000");
        cv.put("ip", "http://wsm1.vendor.example");
        cv.put("tcp_ip", "tcp://wsm1.vendor.example");
        cv.put("ip_test", "");
        cv.put("tcp_ip_test", "");
        cv.put("MESSAGES", "http://wsm1.vendor.example:8809/WstpISMS45v530");
        cv.put("BUSINESS", "http://wsm1.vendor.example:9807/WSM548");
        cv.put("NOTICE", "tcp://wsm1.vendor.example@1883");
        cv.put("remoteCtrl", "");
        cv.put("miAiUrl", "");
        cv.put("file_name", "慧车影");
        cv.put("Hot_line", "4000000000");
        db.insert("res", null, cv);
    }

    private void createMapSearchHistoryTable(SQLiteDatabase db) {
        // Holds only an autoincrement id and the search text. AUTOINCREMENT never reuses an id, so
        // ordering by _id gives insertion order.
        StringBuffer b = new StringBuffer();
        b.append("create table if not exists ").append("map_search_history").append(" ( ");
        b.append("_id").append(" integer primary key autoincrement, ");
        b.append("searchinfo").append(" varchar ");
        b.append(")");
        db.execSQL(b.toString());
    }

    /**
     * One row per city with the name of its province, seeded with the table; read by db.AreaDao.
     */
    private void createAreaTable(SQLiteDatabase db) {
        StringBuffer b = new StringBuffer();
        b.append("create table if not exists ").append("area").append(" ( ");
        b.append("_id").append(" integer primary key autoincrement, ");
        b.append("province").append(" varchar, ");
        b.append("city").append(" varchar");
        b.append(")");
        db.execSQL(b.toString());
        // Steps two entries at a time: entry i is the province and entry i + 1 is its city. AREAS
        // has 64 entries, so i runs 0, 2, ..., 62 and the last index read is 63; an odd length
        // would make the final i + 1 run past the array. Two pairs share the same province, so
        // province is not unique in this table.
        for (int i = 0; i < AREAS.length; i += 2) {
            ContentValues cv = new ContentValues();
            cv.put("province", AREAS[i]);
            cv.put("city", AREAS[i + 1]);
            db.insert("area", null, cv);
        }
    }

    /** The area table's rows: a province, then one of its cities. */
    private static final String[] AREAS = {
            "北京", "北京", "天津", "天津", "上海", "上海", "重庆", "重庆", "河北", "石家庄", "山西", "太原", "内蒙古", "呼和浩特",
            "辽宁", "沈阳", "吉林", "长春", "黑龙江", "哈尔滨", "江苏", "南京", "浙江", "杭州", "安徽", "合肥", "福建", "福州", "江西", "南昌",
            "山东", "济南", "河南", "郑州", "湖北", "武汉", "湖南", "长沙", "广东", "广州", "广东", "深圳", "广西", "南宁", "海南", "海口",
            "四川", "成都", "贵州", "贵阳", "云南", "昆明", "西藏", "拉萨", "陕西", "西安", "甘肃", "兰州", "青海", "西宁", "宁夏", "银川",
            "新疆", "乌鲁木齐"
    };

    /**
     * One row per information type: the newest time seen and the count of new items.
     */
    private void createInfoTimeTable(SQLiteDatabase db) {
        // Unlike res and area, nothing is inserted here. max_time and new_count take 0 for any row
        // inserted without them.
        StringBuffer b = new StringBuffer();
        b.append("create table if not exists ").append("info_time").append(" ( ");
        b.append("_id").append(" integer primary key autoincrement, ");
        b.append("info_type").append(" varchar, ");
        b.append("max_time").append(" long default 0, ");
        b.append("new_count").append(" integer default 0");
        b.append(")");
        db.execSQL(b.toString());
    }

    private void createCheckResultTable(SQLiteDatabase db) {
        // Scores, counts and mileages are all varchar, so they are stored as text and sort as
        // text: '100' comes before '99'. MaintainStatus and ShowInfo are included from the start,
        // which is why the version-18 step checks for them before adding them.
        StringBuffer b = new StringBuffer();
        b.append("create table if not exists ").append("check_result").append(" ( ");
        b.append("_id").append(" integer primary key autoincrement, ");
        b.append("timestamp").append(" varchar, ");
        b.append("IDC").append(" varchar, ");
        b.append("examinationScore").append(" varchar, ");
        b.append("examinationCount").append(" varchar, ");
        b.append("leadPercent").append(" varchar, ");
        b.append("boolMileage").append(" varchar, ");
        b.append("remindRank").append(" varchar, ");
        b.append("currentMileage").append(" varchar, ");
        b.append("nextMaintenanceMileage").append(" varchar, ");
        b.append("lastMaintenanceTime").append(" varchar, ");
        b.append("lastMaintenanceMileage").append(" varchar, ");
        b.append("MaintainStatus").append(" varchar, ");
        b.append("ShowInfo").append(" varchar, ");
        b.append("nextMaintenanceDays").append(" varchar");
        b.append(")");
        db.execSQL(b.toString());
    }
}
