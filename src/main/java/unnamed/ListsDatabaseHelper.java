/*
 * Creates and evolves the SQLite database for a tree of lists. Each list row has settings, each
 * item row holds up to 75 text cells, columnar rows say which cell a list shows and how, and
 * column_math rows define computed columns. A fresh database goes through onCreate, which builds
 * the tables, sample rows and indexes and then applies the version 27 step. Older files go through
 * onUpgrade, which adds missing list columns and then calls migrateLegacySchema. That method
 * rebuilds the field-based tables into the columnar ones, renaming picture files and carrying sort
 * settings across before the old list table is replaced. Both onCreate and each upgrade branch
 * that reaches case 26 end with the version 27 step, so those databases share its columns.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class ListsDatabaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. With no file it calls
     * onCreate, and with a lower stored version it calls onUpgrade, whose second branch covers
     * every stored version from 27 up to one below this value.
     */
    private static final int DATABASE_VERSION = 29;
    /**
     * The file is opened under this name. Changing it makes SQLiteOpenHelper treat the app as new
     * and run onCreate on an empty file, leaving the old data unread.
     */
    private static final String DATABASE_NAME = "listsDB";

    /**
     * A null cursor factory selects the default cursors. SQLiteOpenHelper opens nothing here;
     * onCreate or onUpgrade runs on the first request for a readable or writable database.
     */
    ListsDatabaseHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //Called when database doesn't exist.  Create it with default values.
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The list table has 36 columns, and the INSERT statements below pass values by position
        // with no column list, so adding or reordering a column here means editing every sample
        // row. parent_list_id builds the tree: a row's children carry its list_id there.
        db.execSQL("CREATE TABLE 'list' (" +
                "'list_id' INTEGER PRIMARY KEY ,"+
                "'parent_list_id' INT," +
                "'title' VARCHAR(50)," +
                "'password' VARCHAR(25) DEFAULT ('') ," +
                "'new_thing_placement' VARCHAR(10)," +
                "'color' VARCHAR(20) DEFAULT ('A') ," +
                "'checkable_flag' BIT DEFAULT (1) ," +
                "'badge_flag' BIT DEFAULT (0) ," +
                "'index_flag' BIT DEFAULT (0) ," +
                "'delete_checked_flag' BIT DEFAULT (0) ," +
                "'total_checked_flag' BIT DEFAULT (0) ," +
                "'total_unchecked_flag' BIT DEFAULT (0) ," +
                "'collapsed_flag' BIT DEFAULT (0) ," +
                "'due_date_flag' BIT DEFAULT (0) ," +
                "'color_flag' BIT DEFAULT (0) ," +
                "'long_press_flag' BIT DEFAULT (0) ," +
                "'shrink_font_flag' BIT DEFAULT (0) ," +
                "'total_sublists_flag' BIT DEFAULT (0) ," +
                "'sort_order' FLOAT," +
                "'sort_option_1' VARCHAR(10)," +
                "'sort_dir_1' VARCHAR(1)," +
                "'sort_option_2' VARCHAR(10)," +
                "'sort_dir_2' VARCHAR(1)," +
                "'num_pos_shown_port' INT DEFAULT (2) ," +
                "'num_pos_shown_land' INT DEFAULT (4) ," +
                "'included_flag' BIT DEFAULT (1) ," +
                "'total_row_flag' BIT DEFAULT (0) ," +
                "'freeze_total_row_flag' BIT DEFAULT (0) ," +
                "'row_height' INT DEFAULT (44) ," +
                "'alt_color' VARCHAR(20)," +
                "'move_list_id' INT DEFAULT (-1) ,"+
                "'action' VARCHAR(3),"+
                "'server_id' varchar(10)," +
                "'device_id' VARCHAR(100)," +
                "'alt_text_color' VARCHAR(9)," +
                "'font' VARCHAR(100))");
        // The root row has list_id 0 and parent -20000, which no row uses as a list_id. Reading
        // its values by position gives badge_flag 1, shrink_font_flag 1, sort_order 1 and
        // 'checkedFlag' as both sort options.
        db.execSQL("INSERT INTO 'list' VALUES(0,-20000,'List Master','','bottom','168168168',0,1,0,0,0,0,0,0,0,0,1,0,1,'checkedFlag','a','checkedFlag','a',2,4,1,0,0,44,'',-1,'upd','','','000000000','HelveticaNeue-Bold')");
        // List 1 is a child of the root (parent 0), and sample lists 2 to 11 name it as their
        // parent. Its num_pos_shown_port is 1 where most rows have 2.
        db.execSQL("INSERT INTO 'list' VALUES(1,0,'SAMPLES','','bottom','131208249',0,0,0,0,0,0,0,0,1,0,1,0,1,'','a','','a',1,4,1,0,0,44,'',-1,'upd','','','000000000','AmericanTypewriter')");

        // Read by position, this row has checkable_flag 1, color_flag 1, sort_order 1,
        // sort_option_1 'checkedFlag', num_pos_shown_port 4 and total_row_flag 1. That total row
        // fits the Total column defined for list 2 below.
        db.execSQL("INSERT INTO 'list' VALUES(2,1,'Groceries','','sorted','groceries',1,0,0,0,0,0,0,0,1,0,1,0,1,'checkedFlag','a','','a',4,4,1,1,0,44,'',-1,'upd','','','000000000','HelveticaNeue-Bold')");
        db.execSQL("INSERT INTO 'list' VALUES(3,1,'To Do','','sorted','todo',1,0,0,0,0,0,0,1,0,0,1,0,2,'checkedFlag','a','checkedFlag','a',2,4,1,0,0,44,'',-1,'upd','','','000000000','HelveticaNeue-Bold')");
        // Compared with the other samples, this row turns on due_date_flag and color_flag, uses
        // 'dueDate' as sort_option_2 and sets row_height to 59 instead of 44.
        db.execSQL("INSERT INTO 'list' VALUES(4,1,'Homework','','sorted','homework',1,0,0,0,0,0,0,1,1,0,1,0,3,'checkedFlag','a','dueDate','a',3,4,1,0,0,59,'',-1,'upd','','','000000000','HelveticaNeue-Bold')");
        // sort_option_2 here is '10', not a word, while sort_option_1 stays 'checkedFlag'.
        db.execSQL("INSERT INTO 'list' VALUES(5,1,'Workout','','sorted','workout',1,0,0,0,0,0,0,0,1,0,1,0,4,'checkedFlag','a','10','a',4,4,1,0,0,44,'',-1,'upd','','','000000000','HelveticaNeue-Bold')");
        db.execSQL("INSERT INTO 'list' VALUES(6,1,'Passwords','','sorted','passwords',0,0,0,0,0,0,0,0,1,0,1,0,5,'','a','','a',2,4,1,0,0,44,'',-1,'upd','','','000000000','HelveticaNeue-Bold')");
        db.execSQL("INSERT INTO 'list' VALUES(7,1,'Movies','','top','movies',1,0,0,0,0,0,0,0,1,0,1,0,6,'','a','','a',2,4,1,0,0,44,'',-1,'upd','','','000000000','HelveticaNeue-Bold')");
        db.execSQL("INSERT INTO 'list' VALUES(8,1,'Music','','sorted','music',1,0,0,0,0,0,0,0,1,0,1,0,7,'','a','','a',2,4,1,0,0,30,'',-1,'upd','','','000000000','HelveticaNeue-Bold')");
        db.execSQL("INSERT INTO 'list' VALUES(9,1,'Wines','','sorted','wines',1,0,0,0,0,0,0,0,1,0,1,0,8,'','a','','a',2,4,1,0,0,44,'',-1,'upd','','','000000000','HelveticaNeue-Bold')");
        db.execSQL("INSERT INTO 'list' VALUES(10,1,'Gift List','','sorted','gift',1,0,0,0,0,0,0,1,1,0,1,0,9,'','a','','a',3,5,1,0,0,44,'',-1,'upd','','','000000000','HelveticaNeue-Bold')");
        // The All Columns list takes sort_order 11, shows 5 positions in both orientations and has
        // total_row_flag 1. Its columnar rows 28 to 54 and 57 cover one column per type.
        db.execSQL("INSERT INTO 'list' VALUES(11,1,'All Columns','','sorted','018111108',1,0,0,0,0,0,0,1,1,0,1,0,11,'checkedFlag','a','checkedFlag','a',5,5,1,1,0,44,'',-1,'upd','','','000000000','HelveticaNeue-Bold')");
        // List 12 sits under parent -10000, outside the tree rooted at list 0. It has an empty
        // title, and its only column is columnar 41, a textarea inserted with action 'add'.
        db.execSQL("INSERT INTO 'list' VALUES(12,-10000,'','','sorted','168168168',1,0,0,0,0,0,0,0,1,0,1,0,1,'checkedFlag','a','checkedFlag','a',2,4,1,0,0,44,'',-1,'upd','','','000000000','HelveticaNeue-Bold')");

        //*** item
        db.execSQL("CREATE TABLE item (" +
                "item_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "list_id INTEGER, " +
                "color VARCHAR(20) default 'white', " +
                "due_date VARCHAR(16), " +
                "checked_flag BIT, " +
                "included_flag BIT, " +
                "alert_1_minutes INT DEFAULT -1, " +
                "alert_2_minutes INT DEFAULT -1, " +
                "alert_msg VARCHAR(400), " +
                "sort_order FLOAT, " +
                "action VARCHAR(3), " +
                "server_id varchar(10), " +
                "device_id VARCHAR(100), " +
                "column_0 VARCHAR(100) DEFAULT '', "+     //items may have up to 75 columns
                "column_1 VARCHAR(100) DEFAULT '', "+
                "column_2 VARCHAR(100) DEFAULT '', "+
                "column_3 VARCHAR(100) DEFAULT '', "+
                "column_4 VARCHAR(100) DEFAULT '', "+
                "column_5 VARCHAR(100) DEFAULT '', "+
                "column_6 VARCHAR(100) DEFAULT '', "+
                "column_7 VARCHAR(100) DEFAULT '', "+
                "column_8 VARCHAR(100) DEFAULT '', "+
                "column_9 VARCHAR(100) DEFAULT '', "+
                "column_10 VARCHAR(100) DEFAULT '', "+
                "column_11 VARCHAR(100) DEFAULT '', "+
                "column_12 VARCHAR(100) DEFAULT '', "+
                "column_13 VARCHAR(100) DEFAULT '', "+
                "column_14 VARCHAR(100) DEFAULT '', "+
                "column_15 VARCHAR(100) DEFAULT '', "+
                "column_16 VARCHAR(100) DEFAULT '', "+
                "column_17 VARCHAR(100) DEFAULT '', "+
                "column_18 VARCHAR(100) DEFAULT '', "+
                "column_19 VARCHAR(100) DEFAULT '', "+
                "column_20 VARCHAR(100) DEFAULT '', "+
                "column_21 VARCHAR(100) DEFAULT '', "+
                "column_22 VARCHAR(100) DEFAULT '', "+
                "column_23 VARCHAR(100) DEFAULT '', "+
                "column_24 VARCHAR(100) DEFAULT '', "+
                "column_25 VARCHAR(100) DEFAULT '', "+
                "column_26 VARCHAR(100) DEFAULT '', "+
                "column_27 VARCHAR(100) DEFAULT '', "+
                "column_28 VARCHAR(100) DEFAULT '', "+
                "column_29 VARCHAR(100) DEFAULT '', "+
                "column_30 VARCHAR(100) DEFAULT '', "+
                "column_31 VARCHAR(100) DEFAULT '', "+
                "column_32 VARCHAR(100) DEFAULT '', "+
                "column_33 VARCHAR(100) DEFAULT '', "+
                "column_34 VARCHAR(100) DEFAULT '', "+
                "column_35 VARCHAR(100) DEFAULT '', "+
                "column_36 VARCHAR(100) DEFAULT '', "+
                "column_37 VARCHAR(100) DEFAULT '', "+
                "column_38 VARCHAR(100) DEFAULT '', "+
                "column_39 VARCHAR(100) DEFAULT '', "+
                "column_40 VARCHAR(100) DEFAULT '', "+
                "column_41 VARCHAR(100) DEFAULT '', "+
                "column_42 VARCHAR(100) DEFAULT '', "+
                "column_43 VARCHAR(100) DEFAULT '', "+
                "column_44 VARCHAR(100) DEFAULT '', "+
                "column_45 VARCHAR(100) DEFAULT '', "+
                "column_46 VARCHAR(100) DEFAULT '', "+
                "column_47 VARCHAR(100) DEFAULT '', "+
                "column_48 VARCHAR(100) DEFAULT '', "+
                "column_49 VARCHAR(100) DEFAULT '', "+
                "column_50 VARCHAR(100) DEFAULT '', "+
                "column_51 VARCHAR(100) DEFAULT '', "+
                "column_52 VARCHAR(100) DEFAULT '', "+
                "column_53 VARCHAR(100) DEFAULT '', "+
                "column_54 VARCHAR(100) DEFAULT '', "+
                "column_55 VARCHAR(100) DEFAULT '', "+
                "column_56 VARCHAR(100) DEFAULT '', "+
                "column_57 VARCHAR(100) DEFAULT '', "+
                "column_58 VARCHAR(100) DEFAULT '', "+
                "column_59 VARCHAR(100) DEFAULT '', "+
                "column_60 VARCHAR(100) DEFAULT '', "+
                "column_61 VARCHAR(100) DEFAULT '', "+
                "column_62 VARCHAR(100) DEFAULT '', "+
                "column_63 VARCHAR(100) DEFAULT '', "+
                "column_64 VARCHAR(100) DEFAULT '', "+
                "column_65 VARCHAR(100) DEFAULT '', "+
                "column_66 VARCHAR(100) DEFAULT '', "+
                "column_67 VARCHAR(100) DEFAULT '', "+
                "column_68 VARCHAR(100) DEFAULT '', "+
                "column_69 VARCHAR(100) DEFAULT '', "+
                "column_70 VARCHAR(100) DEFAULT '', "+
                "column_71 VARCHAR(100) DEFAULT '', "+
                "column_72 VARCHAR(100) DEFAULT '', "+
                "column_73 VARCHAR(100) DEFAULT '', "+
                "column_74 VARCHAR(100) DEFAULT '', "+
                "text_color VARCHAR(9))");
        // Each item row is 13 fixed values, then 75 cell values for column_0 to column_74, then
        // text_color: 89 values in all. For item 1 in list 2, column_0 is 'Bananas', column_1
        // '1.99', column_2 '4' and column_4 '7.96'. The last equals 4 × 1.99, the formula of the
        // Total column below.
        db.execSQL("INSERT INTO item VALUES(1,2,'226085040','',0,1,-1,-1,'',1,'add','','','Bananas','1.99','4','','7.96','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','000000000')");
        db.execSQL("INSERT INTO item VALUES(2,3,'255255255','2009-12-01 12:00',0,1,-1,-1,'',1,'add','','','Clean the house.','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','000000000')");
        db.execSQL("INSERT INTO item VALUES(3,4,'018111108','2009-11-16 10:00',0,1,-1,-1,'',1,'add','','','Read pp. 25-48','Take notes for report.','History','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','255255255')");
        db.execSQL("INSERT INTO item VALUES(4,5,'024025030','',0,1,-1,-1,'',1,'add','','','Leg Press','12','3','105','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','255255255')");
        db.execSQL("INSERT INTO item VALUES(5,6,'255255255','',0,1,-1,-1,'',1,'add','','','ATM','12345','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','000000000')");
        db.execSQL("INSERT INTO item VALUES(6,7,'255255255','',0,1,-1,-1,'',1,'add','','','Rent director''s cut.','Pulp Fiction','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','000000000')");
        db.execSQL("INSERT INTO item VALUES(7,8,'119155224','',0,1,-1,-1,'',1,'add','','','Wait For Me','Moby','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','000000000')");
        db.execSQL("INSERT INTO item VALUES(8,9,'161030036','',0,1,-1,-1,'',1,'add','','','Merlot','','2005','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','255255255')");
        db.execSQL("INSERT INTO item VALUES(9,10,'246175023','2009-12-15 10:00',0,1,-1,-1,'',1,'add','','','Superman','Get AA batteries','Stephen','Toys-R-Us','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','000000000')");
        // Each value sits in the cell whose number matches a columnar column_i of list 11. For
        // example, column_2 holds '-123' for the 'Number' column (column_i 2), and column_3 holds
        // '7.5' for 'Decimal' (column_i 3).
        db.execSQL("INSERT INTO item VALUES(10,11,'047052111','2009-12-05 12:00',0,1,-1,-1,'',1,'upd','','','Text','Note','-123','7.5','29.99','1965-04-28','12:05','2010-01-05 23:00','(310) 555-1212','info@sample.example','www.sample.example','','1','','3','2','2011-05-28 14:37','2015-02-09 13:15','','1 Infinite Loop\nCupertino, CA 95014','','4','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','','255255255')");

        //*** columnar
        db.execSQL("CREATE TABLE columnar (" +
                "columnar_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "list_id INTEGER, " +
                "linked_columnar_id INT DEFAULT -1, " +
                "column_i INT, " +
                "sort_i INT, " +
                "sort_dir VARCHAR(1), " +
                "pos_i INT, " +
                "title VARCHAR(200), " +
                "type VARCHAR(10), " +
                "setting VARCHAR(50), " +
                "width INT DEFAULT -1, " +
                "sort_order FLOAT, " +
                "action VARCHAR(3), " +
                "server_id varchar(10), " +
                "device_id VARCHAR(100))");
        // Columnar values are positional: id, list_id, linked_columnar_id, column_i (which item
        // cell), sort_i, sort_dir, pos_i, title, type, setting, width, sort_order, action,
        // server_id, device_id. A sort_i of 0 or 1 marks the first or second sort key and -1 none;
        // a pos_i of 0 or 1 fills one of two display positions and -1 none.
        db.execSQL("INSERT INTO columnar VALUES(1,1,-1,0,-1,'',0,'Sample Lists','text','',-1,1,'upd','','')");
        // Item is list 2's only sort key (sort_i 0, direction 'a') and reads cell column_0. Ids
        // are given explicitly so column_math rows and the sample items can refer to fixed
        // columns.
        db.execSQL("INSERT INTO columnar VALUES(2,2,-1,0,0,'a',-1,'Item','text','',-1,1,'upd','','')");
        // column_i and sort_order are independent. Quantity reads cell 2 but comes second in
        // order, Price reads cell 1 but comes fourth, and Picture reads cell 3 and comes third.
        db.execSQL("INSERT INTO columnar VALUES(3,2,-1,2,-1,'',0,'Quantity','number','',-1,2,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(4,2,-1,1,-1,'',-1,'Price','currency','',-1,4,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(5,2,-1,3,-1,'',-1,'Picture','image','',-1,3,'upd','','')");

        db.execSQL("INSERT INTO columnar VALUES(6,3,-1,0,1,'a',-1,'Task','textarea','',-1,1,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(7,4,-1,2,1,'a',-1,'Subject','text','',-1,1,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(8,4,-1,0,-1,'',-1,'Assignment','textarea','',-1,2,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(9,4,-1,1,-1,'',-1,'Notes','textarea','',-1,3,'upd','','')");

        db.execSQL("INSERT INTO columnar VALUES(10,5,-1,0,1,'a',0,'Machine','text','',-1,1,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(11,5,-1,3,-1,'',-1,'Weight','float','',-1,2,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(12,5,-1,1,-1,'',-1,'Reps','number','',-1,3,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(13,5,-1,2,-1,'',-1,'Sets','number','',-1,4,'upd','','')");

        db.execSQL("INSERT INTO columnar VALUES(14,6,-1,0,-1,'',0,'Application','text','',-1,1,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(15,6,-1,1,-1,'',-1,'Password','text','',-1,2,'upd','','')");

        db.execSQL("INSERT INTO columnar VALUES(16,7,-1,1,-1,'',0,'Title','text','',-1,1,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(17,7,-1,0,-1,'',-1,'Notes','textarea','',-1,2,'upd','','')");

        db.execSQL("INSERT INTO columnar VALUES(18,8,-1,1,-1,'',0,'Artist','text','',-1,1,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(19,8,-1,0,-1,'',-1,'Album','text','',-1,2,'upd','','')");

        db.execSQL("INSERT INTO columnar VALUES(20,9,-1,0,-1,'',0,'Name','text','',-1,1,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(21,9,-1,2,-1,'',-1,'Year','number','',-1,2,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(22,9,-1,1,-1,'',-1,'Notes','textarea','',-1,3,'upd','','')");

        db.execSQL("INSERT INTO columnar VALUES(23,10,-1,2,-1,'',-1,'Person','text','',-1,1,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(24,10,-1,0,-1,'',-1,'Gift','text','',-1,2,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(25,10,-1,3,-1,'',-1,'Store','text','',-1,3,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(26,10,-1,4,-1,'',-1,'Picture','image','',-1,4,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(27,10,-1,1,-1,'',-1,'Notes','textarea','',-1,5,'upd','','')");

        db.execSQL("INSERT INTO columnar VALUES(28,11,-1,0,-1,'',-1,'Text','text','',-1,2,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(29,11,-1,1,-1,'',-1,'Note','textarea','',-1,3,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(30,11,-1,2,-1,'',-1,'Number','number','',-1,4,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(31,11,-1,3,-1,'',-1,'Decimal','float','',-1,5,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(32,11,-1,4,-1,'',-1,'Currency','currency','',-1,6,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(33,11,-1,5,-1,'',-1,'Date','date','',-1,7,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(34,11,-1,6,-1,'',-1,'Time','time','',-1,8,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(35,11,-1,7,-1,'',-1,'Date Time','datetime','',-1,9,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(36,11,-1,9,-1,'',-1,'Email','email','',-1,11,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(37,11,-1,10,-1,'',0,'Website','url','',-1,12,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(38,11,-1,11,-1,'',0,'Image','image','',-1,15,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(39,11,-1,12,-1,'',-1,'Switch','switcher','',-1,17,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(40,11,-1,8,-1,'',-1,'Phone','phone','',-1,10,'upd','','')");

        db.execSQL("INSERT INTO columnar VALUES(41,12,-1,0,-1,'',0,'Notes','textarea','',-1,2,'add','','')");

        db.execSQL("INSERT INTO columnar VALUES(42,11,-1,13,-1,'',-1,'Line Number','lineNumber','',-1,1,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(43,11,-1,14,-1,'',-1,'Counter','counter','',-1,20,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(44,11,-1,15,-1,'',-1,'3-way','3WaySwitch','(null)',-1,18,'upd','','')");
        // Timestamp columns differ only by setting. Ids jump from 44 to 48 and from 50 to 52;
        // under AUTOINCREMENT, later rows get ids above the largest id inserted here, 57.
        db.execSQL("INSERT INTO columnar VALUES(48,11,-1,16,-1,'',-1,'Created','timestamp','created',-1,21,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(49,11,-1,17,-1,'',-1,'Modified','timestamp','modified',-1,22,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(50,11,-1,18,-1,'',-1,'Completed','timestamp','completed',-1,23,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(52,11,-1,19,-1,'',-1,'Address','address','',-1,13,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(53,11,-1,20,-1,'',-1,'Contact','contact','',-1,14,'upd','','')");
        db.execSQL("INSERT INTO columnar VALUES(54,11,-1,21,-1,'',-1,'Rating','rating','',-1,19,'upd','','')");

        // Columnar 55 belongs to list 0, the root row, giving it a single textarea column.
        db.execSQL("INSERT INTO columnar VALUES(55,0,-1,0,-1,'',0,'Notes','textarea','',-1,1,'add','','')");

        // column_i 4 is the cell that holds '7.96' in sample item 1. Its value follows the three
        // column_math rows below, which name this row as columnar 56.
        db.execSQL("INSERT INTO columnar VALUES(56,2,-1,4,-1,'',-1,'Total','currency','',-1,5,'upd','','')");        //Grocery list total

        db.execSQL("INSERT INTO columnar VALUES(57,11,-1,22,-1,'',-1,'Voice Memo','audio','',-1,16,'upd','','[deviceId-for-iPhone Simulator]')");

        //*** column_math
        db.execSQL("CREATE TABLE column_math ("+
                "column_math_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "columnar_id INTEGER, " +
                "operand_columnar_id INT DEFAULT -1, " +
                "type varchar(10), "+
                "operator VARCHAR(1), " +
                "operand_constant varchar(15), " +
                "sort_order FLOAT, " +
                "action VARCHAR(3), " +
                "server_id varchar(10), " +
                "device_id VARCHAR(100))");
        // The steps are read by sort_order 0, 1, 2. Columnar 3 (Quantity, cell 2) times columnar 4
        // (Price, cell 1) gives 4 × 1.99 = 7.96 for item 1. An operator step keeps
        // operand_columnar_id -1, and the operand steps leave operator empty.
        db.execSQL("INSERT INTO column_math VALUES(1,56,3,'column','','',0,'add','','')");               //quantity
        db.execSQL("INSERT INTO column_math VALUES(2,56,-1,'operator','x','',1,'add','','')");           //multiplied
        db.execSQL("INSERT INTO column_math VALUES(3,56,4,'column','','',2,'add','','')");               //price

        //*** indexes
        db.execSQL("CREATE INDEX 'ix_list_parent_list_id_n_sort_order' ON list (parent_list_id, sort_order)");
        // The list and item indexes lead with the parent key and then sort_order, which matches
        // fetching one parent's rows in order. The two single-column indexes serve lookups by
        // list_id and by columnar_id.
        db.execSQL("CREATE INDEX 'ix_item_list_id_n_sort_order' ON item (list_id, sort_order)");
        db.execSQL("CREATE INDEX 'ix_column_list_id' ON columnar (list_id)");
        db.execSQL("CREATE INDEX 'ix_column_math_columnar_id' ON column_math (columnar_id)");

        // The CREATE TABLE above lacks the three list columns added by the version 27 step, so a
        // new file gets them the same way an upgraded one does. Steps 20 to 23 are not called
        // because they write to a property table that onCreate never creates.
        upgradeToVersion(db, 27);
    }

    //Migrate a database of version 26 or earlier to the columnar schema.
    private void migrateLegacySchema(SQLiteDatabase db) {
        //Commit pending changes and start a new transaction.
        db.execSQL("COMMIT");
        db.execSQL("BEGIN TRANSACTION");
        // Rows marked 'del' in the old activity column are purged before anything is copied, so
        // they never reach the new tables or the picture renaming.
        db.execSQL("delete from list where activity='del'");
        db.execSQL("delete from item where activity='del'");
        db.execSQL("delete from field_for_list where activity='del'");
        db.execSQL("delete from field_for_list_math where activity='del'");
        db.execSQL("delete from field where activity='del'");
        // This must run before the field tables are reshaped, because it looks up each image
        // field's old field_id next to its field_for_list_id.
        renameImageFiles(db);

        //*** field_for_list_math -> column_math
        db.execSQL("ALTER TABLE field_for_list_math ADD column_math_id int");
        // These three columns on the old table hold the mapping from old field ids to new columnar
        // ids while the math rows are copied.
        db.execSQL("ALTER TABLE field_for_list_math ADD columnar_id int");
        db.execSQL("ALTER TABLE field_for_list_math ADD operand_columnar_id int");
        // columnar_id is set to the field_for_list_id of the same list and field. This works
        // because the columnar table built below reuses field_for_list_id as columnar_id. With no
        // matching link row, the subquery yields NULL.
        db.execSQL("UPDATE field_for_list_math SET columnar_id = " +
                "(select field_for_list_id " +
                "FROM field_for_list ffl " +
                "where ffl.list_id=field_for_list_math.list_id and " +
                "ffl.field_id=field_for_list_math.field_id)");
        // The operand is resolved the same way through operand_field_id, so an operand that names
        // a field gets that field's link id within the same list.
        db.execSQL("UPDATE field_for_list_math SET operand_columnar_id = " +
                "(select field_for_list_id " +
                "FROM field_for_list ffl " +
                "where ffl.list_id=field_for_list_math.list_id and " +
                "ffl.field_id=field_for_list_math.operand_field_id)");

        // Same definition as in onCreate, so a migrated database and a fresh one have identical
        // column_math tables.
        db.execSQL("CREATE TABLE column_math ("+
                "column_math_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "columnar_id INTEGER, " +
                "operand_columnar_id INT DEFAULT -1, " +
                "type varchar(10), "+
                "operator VARCHAR(1), " +
                "operand_constant varchar(15), " +
                "sort_order FLOAT, " +
                "action VARCHAR(3), " +
                "server_id varchar(10), " +
                "device_id VARCHAR(100));");

        // sort_order_f and activity are the old names, copied below into sort_order and action.
        ArrayList<HashMap<String, String>> rows = DatabaseHelper.queryRows(
                "SELECT columnar_id, operand_columnar_id, type, operator, operand_constant, sort_order_f, activity from field_for_list_math", db);
        for (HashMap<String, String> row:rows) {
            String columnarId = row.get("columnar_id");
            String operandColumnarId = row.get("operand_columnar_id");
            String type = row.get("type");
            String operator = row.get("operator");
            String operandConstant = row.get("operand_constant");
            String sortOrder = row.get("sort_order_f");
            String action = row.get("activity");
            String insert = "INSERT INTO column_math (columnar_id, operand_columnar_id, type, operator, operand_constant, sort_order, action, server_id, device_id) " +
                    "VALUES ('"+columnarId+"','"+operandColumnarId+"','"+type+"','"+operator+"','"+operandConstant+"','"+sortOrder+"','"+action+"','','')";
            // Every value, ids included, is spliced in as quoted text. SQLite's column affinity
            // stores numeric text in the INTEGER and FLOAT columns as numbers.
            db.execSQL(insert);
            //Link the old row to the newly inserted column_math row.
            String math_id = StringUtils.getFromFirstMap("last_insert_id", DatabaseHelper.queryRows("select last_insert_rowid() as last_insert_id", db));
            // last_insert_rowid gives the id just generated for this connection. That id is
            // written back to the old row, matched by columnar_id and sort_order_f.
            db.execSQL("UPDATE field_for_list_math set column_math_id="+math_id+
                    " where columnar_id="+columnarId+" and sort_order_f="+sortOrder);
        }
        // Old rows name column operands with type 'field'; the new rows use 'column', as the
        // onCreate samples do.
        db.execSQL("update column_math set type='column' where type='field'");
        // Only 'column' steps reference another column; operator and constant steps get -1, the
        // table's default.
        db.execSQL("update column_math set operand_columnar_id='-1' where type<>'column'");
        db.execSQL("CREATE INDEX 'ix_column_math_columnar_id' ON column_math (columnar_id);");

        //*** field_for_list -> columnar
        db.execSQL("delete from field_for_list where field_id=-1");
        // The DELETE just above first removes link rows with field_id -1. That way no columnar row
        // is made for a link without a field.
        db.execSQL("CREATE TABLE columnar ("+
                "columnar_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "list_id INTEGER, " +
                "linked_columnar_id INT DEFAULT -1, " +
                "column_i INT, " +
                "sort_i INT, " +
                "sort_dir VARCHAR(1), " +
                "pos_i INT, " +
                "title VARCHAR(200), " +
                "type VARCHAR(10), " +
                "setting VARCHAR(50), " +
                "width INT DEFAULT -1, " +
                "sort_order FLOAT, " +
                "action VARCHAR(3), " +
                "server_id varchar(10), " +
                "device_id VARCHAR(100))");
        // Reading the select by position: id and list come from the old link row.
        // linked_columnar_id comes from the link row of the linked list and field, or -1. column_i
        // is item_field_id_i, or 0 when null. title and type come from field, and server_id from
        // web_field_for_list_id. sort_i, sort_dir and pos_i get placeholders that
        // migrateSortFields fills next.
        db.execSQL("INSERT INTO columnar " +
                "SELECT ffl.field_for_list_id,ffl.list_id,ifnull(ffl2.field_for_list_id,-1),ifnull(ffl.item_field_id_i,0),-1,'',-1,f.title,f.type,ffl.setting,ffl.width,ffl.sort_order_f,ffl.activity,ffl.web_field_for_list_id,'' " +
                "FROM field_for_list ffl " +
                "left join field f on ffl.field_id=f.field_id " +
                "left join field_for_list ffl2 on ffl2.list_id=ffl.linked_list_id and ffl2.field_id=ffl.linked_field_id ");
        db.execSQL("CREATE INDEX 'ix_column_list_id' ON columnar (list_id);");

        //*** item
        db.execSQL("ALTER TABLE item RENAME TO TEMP_item");
        // The rebuilt item table matches onCreate's definition except text_color, which is added
        // after the commit further down.
        db.execSQL("CREATE TABLE item (item_id INTEGER PRIMARY KEY AUTOINCREMENT, list_id INTEGER, color VARCHAR(20) default 'white', due_date VARCHAR(16), " +
                "checked_flag BIT, included_flag BIT, alert_1_minutes INT DEFAULT -1, alert_2_minutes INT DEFAULT -1, alert_msg VARCHAR(400), sort_order FLOAT, action VARCHAR(3), server_id varchar(10), device_id VARCHAR(100), "+
                "column_0 VARCHAR(100) DEFAULT '', "+ "column_1 VARCHAR(100) DEFAULT '', "+
                "column_2 VARCHAR(100) DEFAULT '', "+ "column_3 VARCHAR(100) DEFAULT '', "+
                "column_4 VARCHAR(100) DEFAULT '', "+ "column_5 VARCHAR(100) DEFAULT '', "+
                "column_6 VARCHAR(100) DEFAULT '', "+ "column_7 VARCHAR(100) DEFAULT '', "+
                "column_8 VARCHAR(100) DEFAULT '', "+ "column_9 VARCHAR(100) DEFAULT '', "+
                "column_10 VARCHAR(100) DEFAULT '', "+ "column_11 VARCHAR(100) DEFAULT '', "+
                "column_12 VARCHAR(100) DEFAULT '', "+ "column_13 VARCHAR(100) DEFAULT '', "+
                "column_14 VARCHAR(100) DEFAULT '', "+ "column_15 VARCHAR(100) DEFAULT '', "+
                "column_16 VARCHAR(100) DEFAULT '', "+ "column_17 VARCHAR(100) DEFAULT '', "+
                "column_18 VARCHAR(100) DEFAULT '', "+ "column_19 VARCHAR(100) DEFAULT '', "+
                "column_20 VARCHAR(100) DEFAULT '', "+ "column_21 VARCHAR(100) DEFAULT '', "+
                "column_22 VARCHAR(100) DEFAULT '', "+ "column_23 VARCHAR(100) DEFAULT '', "+
                "column_24 VARCHAR(100) DEFAULT '', "+ "column_25 VARCHAR(100) DEFAULT '', "+
                "column_26 VARCHAR(100) DEFAULT '', "+ "column_27 VARCHAR(100) DEFAULT '', "+
                "column_28 VARCHAR(100) DEFAULT '', "+ "column_29 VARCHAR(100) DEFAULT '', "+
                "column_30 VARCHAR(100) DEFAULT '', "+ "column_31 VARCHAR(100) DEFAULT '', "+
                "column_32 VARCHAR(100) DEFAULT '', "+ "column_33 VARCHAR(100) DEFAULT '', "+
                "column_34 VARCHAR(100) DEFAULT '', "+ "column_35 VARCHAR(100) DEFAULT '', "+
                "column_36 VARCHAR(100) DEFAULT '', "+ "column_37 VARCHAR(100) DEFAULT '', "+
                "column_38 VARCHAR(100) DEFAULT '', "+ "column_39 VARCHAR(100) DEFAULT '', "+
                "column_40 VARCHAR(100) DEFAULT '', "+ "column_41 VARCHAR(100) DEFAULT '', "+
                "column_42 VARCHAR(100) DEFAULT '', "+ "column_43 VARCHAR(100) DEFAULT '', "+
                "column_44 VARCHAR(100) DEFAULT '', "+ "column_45 VARCHAR(100) DEFAULT '', "+
                "column_46 VARCHAR(100) DEFAULT '', "+ "column_47 VARCHAR(100) DEFAULT '', "+
                "column_48 VARCHAR(100) DEFAULT '', "+ "column_49 VARCHAR(100) DEFAULT '', "+
                "column_50 VARCHAR(100) DEFAULT '', "+ "column_51 VARCHAR(100) DEFAULT '', "+
                "column_52 VARCHAR(100) DEFAULT '', "+ "column_53 VARCHAR(100) DEFAULT '', "+
                "column_54 VARCHAR(100) DEFAULT '', "+ "column_55 VARCHAR(100) DEFAULT '', "+
                "column_56 VARCHAR(100) DEFAULT '', "+ "column_57 VARCHAR(100) DEFAULT '', "+
                "column_58 VARCHAR(100) DEFAULT '', "+ "column_59 VARCHAR(100) DEFAULT '', "+
                "column_60 VARCHAR(100) DEFAULT '', "+ "column_61 VARCHAR(100) DEFAULT '', "+
                "column_62 VARCHAR(100) DEFAULT '', "+ "column_63 VARCHAR(100) DEFAULT '', "+
                "column_64 VARCHAR(100) DEFAULT '', "+ "column_65 VARCHAR(100) DEFAULT '', "+
                "column_66 VARCHAR(100) DEFAULT '', "+ "column_67 VARCHAR(100) DEFAULT '', "+
                "column_68 VARCHAR(100) DEFAULT '', "+ "column_69 VARCHAR(100) DEFAULT '', "+
                "column_70 VARCHAR(100) DEFAULT '', "+ "column_71 VARCHAR(100) DEFAULT '', "+
                "column_72 VARCHAR(100) DEFAULT '', "+ "column_73 VARCHAR(100) DEFAULT '', "+
                "column_74 VARCHAR(100) DEFAULT '')");
        // Positional copy: sort_order_f goes to sort_order, activity to action and web_item_id to
        // server_id; device_id starts empty, and field_value_N fills column_N.
        db.execSQL("INSERT INTO item " +
                "SELECT item_id, list_id, color, due_date, checked_flag, included_flag, alert_1_minutes, alert_2_minutes, alert_msg, sort_order_f, activity, web_item_id, '', " +
                "field_value_0 , field_value_1 , field_value_2 , field_value_3 , field_value_4 , field_value_5 , field_value_6 , field_value_7 , field_value_8 , field_value_9 , " +
                "field_value_10 , field_value_11 , field_value_12 , field_value_13 , field_value_14 , field_value_15 , field_value_16 , field_value_17 , field_value_18 , field_value_19 , " +
                "field_value_20 , field_value_21 , field_value_22 , field_value_23 , field_value_24 , field_value_25 , field_value_26 , field_value_27 , field_value_28 , field_value_29 , " +
                "field_value_30 , field_value_31 , field_value_32 , field_value_33 , field_value_34 , field_value_35 , field_value_36 , field_value_37 , field_value_38 , field_value_39 , " +
                "field_value_40 , field_value_41 , field_value_42 , field_value_43 , field_value_44 , field_value_45 , field_value_46 , field_value_47 , field_value_48 , field_value_49 , " +
                "field_value_50 , field_value_51 , field_value_52 , field_value_53 , field_value_54 , field_value_55 , field_value_56 , field_value_57 , field_value_58 , field_value_59 , " +
                "field_value_60 , field_value_61 , field_value_62 , field_value_63 , field_value_64 , field_value_65 , field_value_66 , field_value_67 , field_value_68 , field_value_69 , " +
                "field_value_70 , field_value_71 , field_value_72 , field_value_73 , field_value_74 " +
                "from TEMP_item");
        // After ALTER TABLE RENAME, SQLite keeps the index on TEMP_item under its old name. Index
        // names are unique per database, so it is dropped before the same name is created on the
        // new table.
        db.execSQL("DROP INDEX 'ix_item_list_id_n_sort_order'");
        db.execSQL("CREATE INDEX 'ix_item_list_id_n_sort_order' ON item (list_id, sort_order);");
        // This runs here because it needs the columnar table, field_for_list and the old list
        // columns sort_field_N and pos_N_field_id. The list rebuild below renames the first pair
        // and does not copy the second.
        migrateSortFields(db);

        //*** list
        db.execSQL("ALTER TABLE list RENAME TO TEMP_list");
        // Unlike onCreate's version, this list table has no alt_text_color or font column; those
        // are added after the commit below.
        db.execSQL("CREATE TABLE list (list_id INTEGER PRIMARY KEY AUTOINCREMENT, parent_list_id INT, title VARCHAR(50), password VARCHAR(25) default '', new_thing_placement VARCHAR(10), color VARCHAR(20) DEFAULT 'A', "+
                "checkable_flag BIT default 1, badge_flag BIT default 0, index_flag BIT default 0, delete_checked_flag BIT DEFAULT 0, total_checked_flag BIT DEFAULT 0, total_unchecked_flag BIT DEFAULT 0, "+
                "collapsed_flag BIT default 0, due_date_flag BIT default 0, color_flag BIT default 0, long_press_flag BIT DEFAULT 0, shrink_font_flag BIT DEFAULT 0, total_sublists_flag BIT DEFAULT 0, "+
                "sort_order FLOAT, sort_option_1 VARCHAR(10), sort_dir_1 VARCHAR(1), sort_option_2 VARCHAR(10), sort_dir_2 VARCHAR(1), "+
                "num_pos_shown_port INT DEFAULT 2, num_pos_shown_land INT DEFAULT 4, included_flag BIT default 1, total_row_flag BIT DEFAULT 0, freeze_total_row_flag BIT DEFAULT 0, "+
                "row_height INT DEFAULT 44, alt_color VARCHAR(20),   move_list_id INT DEFAULT -1, action VARCHAR(3), server_id varchar(10), device_id VARCHAR(100))");
        // sort_field_N is copied into sort_option_N. Numeric values were already blanked by
        // migrateSortFields, so only non-numeric options such as 'checkedFlag' survive here. The
        // pos_N_field_id columns are left behind.
        db.execSQL("INSERT INTO list " +
                "SELECT list_id, parent_list_id, title, password, new_thing_placement, color, checkable_flag, badge_flag, index_flag, delete_checked_flag, " +
                        "total_checked_flag, total_unchecked_flag, collapsed_flag, due_date_flag, color_flag, long_press_flag, shrink_font_flag, " +
                        "total_sublists_flag, sort_order_f, sort_field_1, sort_dir_1, sort_field_2, sort_dir_2, num_pos_shown_port, " +
                        "num_pos_shown_land, included_flag, total_row_flag, freeze_total_row_flag, row_height, alt_color,   " +
                        "move_list_id, activity, web_list_id, '' from TEMP_list");
        // Same reason as the item index: the old index now belongs to TEMP_list and still holds
        // the name.
        db.execSQL("DROP INDEX 'ix_list_parent_list_id_n_sort_order'");
        db.execSQL("CREATE INDEX 'ix_list_parent_list_id_n_sort_order' ON list (parent_list_id, sort_order);");

        //Server_id
        for (Object tableName: AppHelper.getSupportedListTypes(false)) {
            // Each table named by getSupportedListTypes(false) gets server_id cleared and action
            // 'add' on every row. This runs last because only the rebuilt tables have server_id
            // and action columns.
            DatabaseHelper.queryRows("update "+tableName+" set server_id='',action='add'", db);
        }

        //*** property table
        db.execSQL("DROP TABLE property");

        // Everything from the BEGIN above up to here is committed as one unit. The color
        // conversion and column additions below run after this commit, outside that block, in a
        // new transaction that onUpgrade's caller ends.
        db.execSQL("COMMIT");  //Save all above
        db.execSQL("BEGIN TRANSACTION");

        //Convert named colors to RGB values
        for (Object colorName:AppHelper.colorNameToRgb.keySet()) {
            // Each key of colorNameToRgb replaces matching list.color values with the mapped value
            // and marks those rows 'upd'. Only the list table's color column is converted here.
            db.execSQL("update list set color = '"+AppHelper.colorNameToRgb.get(colorName)+"', action='upd' where color = '"+colorName+"'");
        }

        //Add the text color and font columns and set their initial values.
        db.execSQL("ALTER TABLE list ADD alt_text_color VARCHAR(9)");
        // These columns are added to tables created above without them, so the UPDATEs that follow
        // fill every existing row.
        db.execSQL("ALTER TABLE list ADD font VARCHAR(100)");
        db.execSQL("ALTER TABLE item ADD text_color VARCHAR(9)");
        db.execSQL("UPDATE list SET font='HelveticaNeue-Bold'");
        db.execSQL("UPDATE list SET alt_text_color='000000000'");
        // Every list row first gets '000000000', then rows whose alt_color is one of the nine
        // listed values get '255255255'. The two statements must run in this order.
        db.execSQL("UPDATE list SET alt_text_color='255255255' where alt_color in " +
                "('000000000','024025030','131063054','115029030','161030036','018111108','004082148','000061180','047052111')");
        db.execSQL("UPDATE item SET text_color='000000000'");
        // Items follow the same rule keyed on their own color: '000000000' by default, and
        // '255255255' for the nine listed color values.
        db.execSQL("UPDATE item SET text_color='255255255' where color in " +
                "('000000000','024025030','131063054','115029030','161030036','018111108','004082148','000061180','047052111')");
    }

    /**
     * Pictures live in AppHelper.picturesDir under the name item_field.png and are renamed to
     * item_link.png, where the link is the field_for_list_id that becomes the columnar id. For
     * example, item 7 with field 3 linked as 12 goes from 7_3.png to 7_12.png.new and then to
     * 7_12.png.
     */
    private void renameImageFiles(SQLiteDatabase db) {
        ArrayList<HashMap<String, String>> listRows = DatabaseHelper.queryRows("select list_id from list where activity<>'del'", db);
        for(HashMap<String, String> listRow:listRows) {
            String list_id = listRow.get("list_id");
            // The condition on fl.list_id in the WHERE keeps only image fields linked to this
            // list, so the left join returns no unlinked fields.
            ArrayList<HashMap<String, String>> fieldRows = DatabaseHelper.queryRows("select " +
                    "fl.field_id, fl.field_for_list_id from field f " +
                    "left join field_for_list fl on f.field_id=fl.field_id " +
                    "where f.type='image' and fl.list_id="+list_id+" and "+
                    "f.activity<>'del' and fl.activity<>'del'",db);
            ArrayList<HashMap<String, String>> itemRows = DatabaseHelper.queryRows("select item_id from item where list_id="+list_id+" and activity<>'del'", db);
            for(HashMap<String, String> itemRow:itemRows) {
                String item_id = itemRow.get("item_id");
                for (HashMap<String, String> fieldRow:fieldRows) {
                    String field_id = fieldRow.get("field_id");
                    String field_for_list_id = fieldRow.get("field_for_list_id");
                    String currFilename = item_id+"_"+field_id+".png";
                    String newFilename = item_id+"_"+field_for_list_id+".png";
                    File currFile = new File(AppHelper.picturesDir, currFilename);
                    File newFile = new File(AppHelper.picturesDir, newFilename + ".new");
                    // renameTo returns false when the item has no picture for that field. The
                    // result is ignored, so such pairs are passed over in both passes.
                    currFile.renameTo(newFile);
                }
                // Pictures take their new names only once every old name has been read, so a new
                // name equal to another field's old name overwrites nothing.
                for (HashMap<String, String> fieldRow:fieldRows) {
                    String newFilename = item_id+"_"+fieldRow.get("field_for_list_id")+".png";
                    // The second pass drops the .new suffix, keyed by the same item and link ids
                    // as the first.
                    new File(AppHelper.picturesDir, newFilename + ".new").renameTo(new File(AppHelper.picturesDir, newFilename));
                }
            }
        }
    }

    /**
     * A numeric sort_field_N is an old field id: the matching columnar row of that list gets
     * sort_i N-1 and the list's direction, then the list value is blanked. Non-numeric values are
     * left alone. pos_1_field_id and pos_2_field_id above 0 set pos_i 0 or 1 and are reset to -1;
     * empty or non-numeric values count as 0 and are skipped.
     */
    private void migrateSortFields(SQLiteDatabase db) {
        // Reads the old list columns, which at this point still belong to the original list table.
        ArrayList<HashMap<String, String>> rows = DatabaseHelper.queryRows(
                "select list_id, sort_field_1, sort_dir_1, sort_field_2, sort_dir_2, pos_1_field_id, pos_2_field_id " +
                        "from list where activity<>'del'", db);
        for(HashMap<String, String> row:rows) {
            String listId = row.get("list_id");
            String sortField1 = row.get("sort_field_1");
            String sortDir1 = row.get("sort_dir_1");
            String sortField2 = row.get("sort_field_2");
            String sortDir2 = row.get("sort_dir_2");
            String pos1FieldId = row.get("pos_1_field_id");
            String pos2FieldId = row.get("pos_2_field_id");
            // Example: if list 5 has sort_field_1 '8' and sort_dir_1 'a', the columnar row whose
            // id equals field 8's link id in list 5 gets sort_i 0 and sort_dir 'a', and
            // sort_field_1 becomes ''.
            if (StringUtils.isNumeric(sortField1)) {
                DatabaseHelper.queryRows(
                        "UPDATE columnar set sort_i=0, sort_dir='"+sortDir1+"' " +
                                "where columnar_id = (select field_for_list_id from field_for_list where field_id="+sortField1+" and list_id="+listId+")", db);
                DatabaseHelper.queryRows("UPDATE list set sort_field_1 = '' where list_id="+listId, db);
            }
            // The second sort key follows the same rule but writes sort_i 1 from sort_dir_2.
            if (StringUtils.isNumeric(sortField2)) {
                DatabaseHelper.queryRows(
                        "UPDATE columnar set sort_i=1, sort_dir='"+sortDir2+"' " +
                                "where columnar_id = (select field_for_list_id from field_for_list where field_id="+sortField2+" and list_id="+listId+")", db);
                DatabaseHelper.queryRows("UPDATE list set sort_field_2 = '' where list_id="+listId, db);
            }
            // Example: pos_1_field_id '4' in list 2 gives pos_i 0 to the columnar row linked to
            // field 4 there, and pos_1_field_id becomes -1.
            if (StringUtils.toInt(pos1FieldId) > 0) {
                DatabaseHelper.queryRows(
                        "UPDATE columnar set pos_i=0 " +
                                "where columnar_id = (select field_for_list_id from field_for_list where field_id="+pos1FieldId+" and list_id="+listId+")", db);
                DatabaseHelper.queryRows("UPDATE list set pos_1_field_id = -1 where list_id="+listId, db);
            }
            // The second position works the same way and writes pos_i 1.
            if (StringUtils.toInt(pos2FieldId) > 0) {
                DatabaseHelper.queryRows(
                        "UPDATE columnar set pos_i=1 " +
                                "where columnar_id = (select field_for_list_id from field_for_list where field_id="+pos2FieldId+" and list_id="+listId+")", db);
                DatabaseHelper.queryRows("UPDATE list set pos_2_field_id = -1 where list_id="+listId, db);
            }
        }
    }

    /**
     * SQLiteOpenHelper calls this with the stored version when it is below DATABASE_VERSION,
     * inside a transaction it has begun.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each column addition has its own try, so one that fails because its column already
        // exists skips only itself. The legacy migration itself is not wrapped, so a failure there
        // leaves onUpgrade.
        if (oldVersion <= 26) {   //Bring old releases up-to-date
            //Each may be in place already.
            try { upgradeToVersion(db, 20); } catch (Exception e) {}
            // Steps 20 to 23 run in increasing order, and each ALTER adds a list column that the
            // rebuilt list table copies.
            try { upgradeToVersion(db, 21); } catch (Exception e) {}
            try { upgradeToVersion(db, 22); } catch (Exception e) {}
            try { upgradeToVersion(db, 23); } catch (Exception e) {}
            // A failure here leaves onUpgrade, so the version 27 step below does not run.
            migrateLegacySchema(db);
            // Setting 26 routes both branches into the single case below, so the version 27 step
            // follows the migration.
            oldVersion = 26;
        } else if (oldVersion < DATABASE_VERSION) {  //Versions 27 and 28
            //Each may be in place already.
            try { upgradeToVersion(db, 20); } catch (Exception e) {}
            try { upgradeToVersion(db, 21); } catch (Exception e) {}
            try { upgradeToVersion(db, 22); } catch (Exception e) {}
            try { upgradeToVersion(db, 23); } catch (Exception e) {}
            // For stored versions 27 and 28, the whole migration is attempted and any exception it
            // throws is discarded before the version 27 step.
            try { migrateLegacySchema(db);	} catch (Exception e) {}
            oldVersion = 26;
        }

        // After either branch, oldVersion is 26; no other value is set here.
        switch (oldVersion) {
            case (26): //Upgrading from 26 to 27
                // If the columns already exist, the first ALTER of the version 27 step throws, and
                // the exception is discarded.
                try { upgradeToVersion(db, 27);	} catch (Exception e) {}
                return;
            default:
                // Reached only when oldVersion is 29 or more, since both branches above set it to
                // 26. The message reports newVersion.
                throw new IllegalStateException("onUpgrade() with unknown newVersion" + newVersion);
        }
    }

    //From versions 20 to x
    private void upgradeToVersion(SQLiteDatabase db, int toVersion) {
        // Each step adds columns, fills existing rows and, for steps 20 to 23, records the version
        // in the property table. If the ALTER fails, the rest of that step is skipped.
        if (toVersion == 20) {
            db.execSQL("ALTER TABLE list ADD index_flag INT DEFAULT 0");
            db.execSQL("UPDATE list SET index_flag=0");
            // The stored version is the toVersion number written as text into the db_version row
            // of the property table.
            db.execSQL("UPDATE property SET value='"+Integer.toString(toVersion)+"' WHERE property='db_version'");
        } else if (toVersion == 21) {
            // alt_color starts as '' and move_list_id as -1 on every existing row.
            db.execSQL("ALTER TABLE list ADD alt_color VARCHAR(20)");
            db.execSQL("ALTER TABLE list ADD move_list_id INT DEFAULT -1");
            db.execSQL("UPDATE list SET alt_color=''");
            db.execSQL("UPDATE list SET move_list_id=-1");
            db.execSQL("UPDATE property SET value='"+Integer.toString(toVersion)+"' WHERE property='db_version'");
        } else if (toVersion == 22) {
            // The UPDATE sets 0 explicitly on every row, the same value as the column default.
            db.execSQL("ALTER TABLE list ADD long_press_flag BIT DEFAULT 0;");
            db.execSQL("UPDATE list SET long_press_flag=0");
            db.execSQL("UPDATE property SET value='"+Integer.toString(toVersion)+"' WHERE property='db_version'");
        } else if (toVersion == 23) {
            db.execSQL("ALTER TABLE list ADD shrink_font_flag BIT DEFAULT 0;");
            db.execSQL("UPDATE list SET shrink_font_flag=0");
            db.execSQL("ALTER TABLE list ADD total_sublists_flag BIT DEFAULT 0;");
            db.execSQL("UPDATE list SET total_sublists_flag=0");
            db.execSQL("UPDATE property SET value='"+Integer.toString(toVersion)+"' WHERE property='db_version'");
        } else if (toVersion == 27) {
            // strikethrough_checked_flag has no default, so the UPDATE sets 1 on every existing
            // row. item_color starts as '255255255' and item_text_color as '000000000'. Unlike
            // steps 20 to 23, this step writes no version to a property table.
            db.execSQL("ALTER TABLE list ADD strikethrough_checked_flag BIT");
            db.execSQL("UPDATE list SET strikethrough_checked_flag=1");
            db.execSQL("ALTER TABLE list ADD item_color VARCHAR(9)");
            db.execSQL("UPDATE list SET item_color='255255255'");
            db.execSQL("ALTER TABLE list ADD item_text_color VARCHAR(9)");
            db.execSQL("UPDATE list SET item_text_color='000000000'");
        }
    }
}
