/*
 * Stores articles and categories in a local SQLite database with one table for each type, where
 * rows are found by a url text column. Writers copy DArticle or DCategory fields into
 * ContentValues and insert rows. Readers run queries and copy cursor columns back, by position,
 * into new objects, so the column order in the CREATE statements and the index-based reads must
 * agree. An article belongs to a category only when its categoryUrl value equals that category's
 * url_cat, and the category filtering, per-category and featured queries all rely on that match.
 * onCreate, onUpgrade and clear share one drop-then-create path, so each of them leaves both
 * tables empty.
 */
package com.calnotra.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnotra.parser.data.DArticle;
import com.calnotra.parser.data.DCategory;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper, so raising this number makes the helper call onUpgrade on
     * existing installs, and onUpgrade drops every stored article and category.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Name of the database file that SQLiteOpenHelper opens or creates for this helper.
     */
    private static final String DATABASE_NAME = "MasterDataV3";

    /**
     * Fixed at true, so getAllCategories always takes the branch that returns only categories with
     * at least one matching article row.
     */
    private static final boolean HIDE_EMPTY_CATEGORIES = true;

    /**
     * Readers that use SELECT * index columns from 0 (url) to 12 (adUnit) in the order the CREATE
     * statement lists these keys, so inserting or reordering a column shifts every index read
     * below.
     */
    private static final String TABLE_ARTICLE = "table_article";
    private static final String KEY_ARTICLE_URL = "url";
    private static final String KEY_ARTICLE_TITLE = "title";
    private static final String KEY_ARTICLE_BODY = "body";
    private static final String KEY_ARTICLE_DATE = "date";
    private static final String KEY_ARTICLE_IMAGE = "image";
    private static final String KEY_ARTICLE_IMAGES = "images";
    private static final String KEY_ARTICLE_IMAGES_DESCRIPTIONS = "descriptions";
    private static final String KEY_ARTICLE_SOURCE = "source";
    private static final String KEY_ARTICLE_SHORT_TITLE = "shortTitle";
    private static final String KEY_ARTICLE_SUB_TITLE = "subTitle";
    private static final String KEY_ARTICLE_CATEGORY_URL = "categoryUrl";
    private static final String KEY_ARTICLE_CATEGORY = "categories";
    private static final String KEY_ARTICLE_ADUNIT = "adUnit";

    /**
     * Reads of this table index url_cat as 0 through adUnit as 6, following the CREATE order.
     */
    private static final String TABLE_CATEGORY = "table_category";
    private static final String KEY_CATEGORY_URL = "url_cat";
    private static final String KEY_CATEGORY_TITLE = "title_cat";
    private static final String KEY_CATEGORY_FEATURED = "featured_cat";
    private static final String KEY_CATEGORY_LEVEL = "level_cat";
    private static final String KEY_CATEGORY_CHECK = "check_cat";
    private static final String KEY_CATEGORY_POSITION = "position_cat";
    /**
     * Same column name as the article table's adUnit, so any query touching both tables must
     * qualify it with a table alias.
     */
    private static final String KEY_CATEGORY_ADUNIT = "adUnit";

    /**
     * Every article column is TEXT. The media lists are kept as single strings, written by
     * toMediasString and toMediaDescriptionsString and parsed back by fromMediasString and
     * fromMediaDescriptionsString.
     */
    private String CREATE_ARTICLE_TABLE =
            "CREATE TABLE " + TABLE_ARTICLE + "(" +
                    KEY_ARTICLE_URL + " TEXT," +
                    KEY_ARTICLE_TITLE + " TEXT," +
                    KEY_ARTICLE_BODY + " TEXT," +
                    KEY_ARTICLE_DATE + " TEXT," +
                    KEY_ARTICLE_IMAGE + " TEXT," +
                    KEY_ARTICLE_IMAGES + " TEXT," +
                    KEY_ARTICLE_IMAGES_DESCRIPTIONS + " TEXT," +
                    KEY_ARTICLE_SOURCE + " TEXT," +
                    KEY_ARTICLE_SHORT_TITLE + " TEXT," +
                    KEY_ARTICLE_SUB_TITLE + " TEXT," +
                    KEY_ARTICLE_CATEGORY_URL + " TEXT," +
                    KEY_ARTICLE_CATEGORY + " TEXT," +
                    KEY_ARTICLE_ADUNIT + " TEXT" +
                    " )";

    /**
     * level, check and position are INTEGER and the rest TEXT; featured_cat is compared against
     * the literal text 'true' by the featured queries, and check_cat holds the favourite flag that
     * setFavoriteCategory writes as 1 or 0.
     */
    private String CREATE_CATEGORY_TABLE =
            "CREATE TABLE " + TABLE_CATEGORY + "("
                    + KEY_CATEGORY_URL + " TEXT,"
                    + KEY_CATEGORY_TITLE + " TEXT,"
                    + KEY_CATEGORY_FEATURED + " TEXT,"
                    + KEY_CATEGORY_LEVEL + " INTEGER,"
                    + KEY_CATEGORY_CHECK + " INTEGER,"
                    + KEY_CATEGORY_POSITION + " INTEGER,"
                    + KEY_CATEGORY_ADUNIT +  " TEXT"
                    + ")";

    /**
     * Passes a null cursor factory, so the platform's default cursors are used; the database
     * itself is opened lazily by the first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first is harmless on a fresh file because each DROP uses IF EXISTS, and it lets
        // onCreate share the exact path used by clear and onUpgrade.
        removeMasterTables(db);
        createMasterTables(db);
    }

    /**
     * Wipes all articles and categories by recreating both tables on the writable database; it is
     * the one method here declared synchronized, so two clear calls on the same helper cannot
     * interleave.
     */
    public synchronized void clear() {
        SQLiteDatabase db = this.getWritableDatabase();
        removeMasterTables(db);
        createMasterTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores oldVersion and newVersion: any version change rebuilds both tables from scratch
        // instead of migrating rows.
        removeMasterTables(db);
        createMasterTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {

    }

    /**
     * Both CREATE statements run in one transaction, so they commit together once
     * setTransactionSuccessful has been reached.
     */
    private void createMasterTables(SQLiteDatabase db) {
        db.beginTransaction();
        db.execSQL(CREATE_ARTICLE_TABLE);
        db.execSQL(CREATE_CATEGORY_TABLE);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Drops the article table before the category table inside one transaction; neither table
     * references the other, so the order does not matter to SQLite.
     */
    private void removeMasterTables(SQLiteDatabase db) {
        db.beginTransaction();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTICLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * A null article is ignored, but the writable database is still opened first. The table has no
     * unique column, so adding an article whose url is already stored creates a second row with
     * the same url.
     */
    public void addArticle(DArticle article) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (article != null) {
            Cursor cursor = db.query(TABLE_ARTICLE,
                    new String[]{KEY_ARTICLE_URL},
                    KEY_ARTICLE_URL + "=?",
                    new String[]{ article.getUrl() }, null, null, null,null);
            // The transaction wraps the single insert; the lookup cursor opened just above is
            // closed only after the transaction ends.
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(KEY_ARTICLE_URL, article.getUrl());
            values.put(KEY_ARTICLE_TITLE, article.getTitle());
            values.put(KEY_ARTICLE_BODY, article.getStory());
            values.put(KEY_ARTICLE_DATE, article.getDate());
            values.put(KEY_ARTICLE_IMAGE, article.getImage());
            values.put(KEY_ARTICLE_IMAGES, article.toMediasString());
            values.put(KEY_ARTICLE_IMAGES_DESCRIPTIONS, article.toMediaDescriptionsString());
            values.put(KEY_ARTICLE_SOURCE, article.getAuthor());
            values.put(KEY_ARTICLE_SHORT_TITLE, article.getShortTitle());
            values.put(KEY_ARTICLE_SUB_TITLE, article.getSubTitle());
            values.put(KEY_ARTICLE_CATEGORY_URL, article.getCategoryUrl());
            values.put(KEY_ARTICLE_CATEGORY, article.getCategory());
            values.put(KEY_ARTICLE_ADUNIT, article.getAdUnit());
            // The media list and its descriptions go in as the strings produced by DArticle, and
            // getArticle later hands them to the matching from methods; the author value is stored
            // in the source column.
            db.insert(TABLE_ARTICLE, null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
            cursor.close();
        }
    }

    /**
     * Inserts every article in one transaction, so all rows commit together, which is much faster
     * than one transaction per row for large lists. Every element must be non-null, because getUrl
     * is called on it before the insert.
     */
    public void addArticleList(List<DArticle> articles) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (articles != null) {
            // The transaction is opened only after the null check, so a null list opens no
            // transaction.
            db.beginTransaction();
            for (DArticle article : articles) {
                Cursor cursor = db.query(TABLE_ARTICLE,
                        new String[]{KEY_ARTICLE_URL},
                        KEY_ARTICLE_URL + "=?",
                        new String[]{ article.getUrl() }, null, null, null,null);


                ContentValues values = new ContentValues();
                values.put(KEY_ARTICLE_URL, article.getUrl());
                values.put(KEY_ARTICLE_TITLE, article.getTitle());
                values.put(KEY_ARTICLE_BODY, article.getStory());
                values.put(KEY_ARTICLE_DATE, article.getDate());
                values.put(KEY_ARTICLE_IMAGE, article.getImage());
                values.put(KEY_ARTICLE_IMAGES, article.toMediasString());
                values.put(KEY_ARTICLE_IMAGES_DESCRIPTIONS, article.toMediaDescriptionsString());
                values.put(KEY_ARTICLE_SOURCE, article.getAuthor());
                values.put(KEY_ARTICLE_SHORT_TITLE, article.getShortTitle());
                values.put(KEY_ARTICLE_SUB_TITLE, article.getSubTitle());
                values.put(KEY_ARTICLE_CATEGORY_URL, article.getCategoryUrl());
                values.put(KEY_ARTICLE_CATEGORY, article.getCategory());
                values.put(KEY_ARTICLE_ADUNIT, article.getAdUnit());
                db.insert(TABLE_ARTICLE, null, values);
                cursor.close();
            }
            // Reached only after every insert in the loop has run; endTransaction then commits all
            // rows at once.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Never returns null: when no row has this url, the fresh DArticle is returned with whatever
     * defaults its constructor sets. If several rows share the url, only the first row the cursor
     * yields is used.
     */
    public DArticle getArticle(String url) {
        SQLiteDatabase db = this.getReadableDatabase();
        DArticle article = new DArticle();
        Cursor cursor = db.query(TABLE_ARTICLE,
                new String[]{KEY_ARTICLE_URL, KEY_ARTICLE_TITLE, KEY_ARTICLE_BODY, KEY_ARTICLE_DATE,
                        KEY_ARTICLE_IMAGE, KEY_ARTICLE_IMAGES, KEY_ARTICLE_IMAGES_DESCRIPTIONS,
                        KEY_ARTICLE_SOURCE, KEY_ARTICLE_SHORT_TITLE, KEY_ARTICLE_SUB_TITLE, KEY_ARTICLE_CATEGORY_URL, KEY_ARTICLE_CATEGORY, KEY_ARTICLE_ADUNIT},
                KEY_ARTICLE_URL + "=?",
                new String[]{ url }, null, null, null,null);
        // The projection above lists the columns explicitly, so indices 0 to 12 here follow that
        // list rather than the table definition.
        if (cursor != null && cursor.moveToFirst()) {
            article.setUrl(cursor.getString(0));
            article.setTitle(cursor.getString(1));
            article.setStory(cursor.getString(2));
            article.setDate(cursor.getString(3));
            article.setImage(cursor.getString(4));
            article.fromMediasString(cursor.getString(5));
            article.fromMediaDescriptionsString(cursor.getString(6));
            article.setAuthor(cursor.getString(7));
            article.setShortTitle(cursor.getString(8));
            article.setSubTitle(cursor.getString(9));
            article.setCategoryUrl(cursor.getString(10));
            article.setCategory(cursor.getString(11));
            article.setAdUnit(cursor.getString(12));
        }
        if (cursor != null) {
            cursor.close();
        }
        return article;
    }

    /**
     * Deletes every row carrying this url, including any duplicates left by repeated addArticle
     * calls.
     */
    public void removeArticle(String url) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ARTICLE, KEY_ARTICLE_URL + " = ?", new String[]{url});
    }

    /**
     * Returns one DArticle per row, so duplicate urls come back as separate objects, and an empty
     * table gives an empty list.
     */
    public List<DArticle> getAllArticles() {
        List<DArticle> articles = new ArrayList<>();
        // SELECT * returns the columns in table order, which is what the fixed indices 0 to 12
        // below depend on.
        String query = "SELECT  * FROM " + TABLE_ARTICLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    DArticle article = new DArticle();
                    article.setUrl(cursor.getString(0));
                    article.setTitle(cursor.getString(1));
                    article.setStory(cursor.getString(2));
                    article.setDate(cursor.getString(3));
                    article.setImage(cursor.getString(4));
                    article.fromMediasString(cursor.getString(5));
                    article.fromMediaDescriptionsString(cursor.getString(6));
                    article.setAuthor(cursor.getString(7));
                    article.setShortTitle(cursor.getString(8));
                    article.setSubTitle(cursor.getString(9));
                    article.setCategoryUrl(cursor.getString(10));
                    article.setCategory(cursor.getString(11));
                    article.setAdUnit(cursor.getString(12));
                    articles.add(article);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return articles;
    }

    /**
     * Lists a category's articles newest first while leaving out the article whose url equals
     * articleUrl, for example the one currently shown. With rows a, b and c in the category and
     * articleUrl b, the result is a and c in date order.
     */
    public List<DArticle> getArticlesByCategory(String categoryUrl, String articleUrl) {
        List<DArticle> articles = new ArrayList<>();
        // GROUP BY url keeps one row per url even when an article was stored twice. date is a TEXT
        // column, so ORDER BY date DESC compares strings character by character and follows real
        // time only if stored dates use a sortable format.
        String query = "SELECT DISTINCT url,title,body,date,image,images,descriptions,source,shortTitle,subTitle,categoryUrl,categories,adUnit FROM " + TABLE_ARTICLE + " WHERE " + KEY_ARTICLE_CATEGORY_URL + " = ? GROUP BY " + KEY_ARTICLE_URL + " ORDER BY " + KEY_ARTICLE_DATE + " DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null categoryUrl into the text "null", so a null argument matches
        // only rows whose categoryUrl is that literal text.
        Cursor cursor = db.rawQuery(query, new String[]{ String.valueOf(categoryUrl) });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The comparison is made on the stored url at column 0, so an articleUrl that
                    // matches no row excludes nothing.
                    if (!cursor.getString(0).equals(articleUrl)) {
                        DArticle article = new DArticle();
                        article.setUrl(cursor.getString(0));
                        article.setTitle(cursor.getString(1));
                        article.setStory(cursor.getString(2));
                        article.setDate(cursor.getString(3));
                        article.setImage(cursor.getString(4));
                        article.fromMediasString(cursor.getString(5));
                        article.fromMediaDescriptionsString(cursor.getString(6));
                        article.setAuthor(cursor.getString(7));
                        article.setShortTitle(cursor.getString(8));
                        article.setSubTitle(cursor.getString(9));
                        article.setCategoryUrl(cursor.getString(10));
                        article.setCategory(cursor.getString(11));
                        article.setAdUnit(cursor.getString(12));
                        articles.add(article);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return articles;
    }

    /**
     * Same grouped query as the overload above but with no ORDER BY and no exclusion, so row order
     * is whatever SQLite returns for the GROUP BY.
     */
    public List<DArticle> getArticlesByCategory(String categoryUrl) {
        List<DArticle> articles = new ArrayList<>();
        String query = "SELECT DISTINCT url,title,body,date,image,images,descriptions,source,shortTitle,subTitle,categoryUrl,categories,adUnit FROM " + TABLE_ARTICLE + " WHERE " + KEY_ARTICLE_CATEGORY_URL + " = ? GROUP BY " + KEY_ARTICLE_URL;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{ String.valueOf(categoryUrl) });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    DArticle article = new DArticle();
                    article.setUrl(cursor.getString(0));
                    article.setTitle(cursor.getString(1));
                    article.setStory(cursor.getString(2));
                    article.setDate(cursor.getString(3));
                    article.setImage(cursor.getString(4));
                    article.fromMediasString(cursor.getString(5));
                    article.fromMediaDescriptionsString(cursor.getString(6));
                    article.setAuthor(cursor.getString(7));
                    article.setShortTitle(cursor.getString(8));
                    article.setSubTitle(cursor.getString(9));
                    article.setCategoryUrl(cursor.getString(10));
                    article.setCategory(cursor.getString(11));
                    article.setAdUnit(cursor.getString(12));
                    articles.add(article);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return articles;
    }

    /**
     * A null category is ignored. The category table declares no unique or primary key, so
     * CONFLICT_IGNORE has no constraint to trip on, and a repeated url is stored as a second row.
     */
    public void addCategory(DCategory category) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (category != null) {
            Cursor cursor = db.query(TABLE_CATEGORY,
                    new String[]{KEY_CATEGORY_URL},
                    KEY_CATEGORY_URL + "=?",
                    new String[]{ category.getUrl() }, null, null, null,null);
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(KEY_CATEGORY_URL, category.getUrl());
            values.put(KEY_CATEGORY_TITLE, category.getTitle());
            values.put(KEY_CATEGORY_FEATURED, category.getFeatured());
            // Level and position are written as decimal strings; the INTEGER column affinity
            // stores text like "3" as the integer 3, which getInt reads back in getAllCategories.
            values.put(KEY_CATEGORY_LEVEL, Integer.toString(category.getLevel()));
            // The favourite flag is written from the category object here; setFavoriteCategory
            // writes it as 1 or 0, and readers treat any non-zero value as favourite.
            values.put(KEY_CATEGORY_CHECK, category.getFavorite());
            values.put(KEY_CATEGORY_POSITION, Integer.toString(category.getPosition()));
            values.put(KEY_CATEGORY_ADUNIT, category.getAdUnit());
            db.insertWithOnConflict(TABLE_CATEGORY, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            db.setTransactionSuccessful();
            db.endTransaction();
            cursor.close();
        }
    }

    /**
     * Batch form of addCategory that commits all rows in one transaction. It uses plain insert
     * rather than insertWithOnConflict, which stores the same rows here since the table has no
     * constraints. Elements must be non-null.
     */
    public void addCategoryList(List<DCategory> categories) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (categories != null) {
            db.beginTransaction();
            for (DCategory category : categories) {
                Cursor cursor = db.query(TABLE_CATEGORY,
                        new String[]{KEY_CATEGORY_URL},
                        KEY_CATEGORY_URL + "=?",
                        new String[]{ category.getUrl() }, null, null, null,null);
                ContentValues values = new ContentValues();
                values.put(KEY_CATEGORY_URL, category.getUrl());
                values.put(KEY_CATEGORY_TITLE, category.getTitle());
                values.put(KEY_CATEGORY_FEATURED, category.getFeatured());
                values.put(KEY_CATEGORY_LEVEL, Integer.toString(category.getLevel()));
                values.put(KEY_CATEGORY_CHECK, category.getFavorite());
                values.put(KEY_CATEGORY_POSITION, Integer.toString(category.getPosition()));
                values.put(KEY_CATEGORY_ADUNIT, category.getAdUnit());
                // The lookup cursor for this url is closed on every pass before the next category
                // is queried.
                db.insert(TABLE_CATEGORY, null, values);
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Builds one DCategory per row using the fixed category column order, url_cat at 0 through
     * adUnit at 6.
     */
    public List<DCategory> getAllCategories() {
        List<DCategory> categories = new ArrayList<>();
        String query;
        if (HIDE_EMPTY_CATEGORIES) {
            // The correlated subquery counts the articles whose categoryUrl equals this category's
            // url_cat and keeps the category only if that count is above zero. With category A
            // holding 3 articles and B holding none, only A is returned.
            query = "SELECT  * FROM " + TABLE_CATEGORY + " TG WHERE (SELECT COUNT(" + KEY_ARTICLE_CATEGORY_URL + ") FROM " + TABLE_ARTICLE + " TA WHERE " + "TA." + KEY_ARTICLE_CATEGORY_URL + " = " + "TG." + KEY_CATEGORY_URL + ") > 0";
        } else {
            query = "SELECT  * FROM " + TABLE_CATEGORY;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    DCategory category = new DCategory();
                    category.setUrl(cursor.getString(0));
                    category.setTitle(cursor.getString(1));
                    category.setFeatured(cursor.getString(2));
                    // getInt reads level and position as numbers, and the favourite flag below
                    // becomes true for any non-zero check_cat.
                    category.setLevel(cursor.getInt(3));
                    category.setFavorite(cursor.getInt(4) != 0);
                    category.setPosition(cursor.getInt(5));
                    category.setAdUnit(cursor.getString(6));
                    categories.add(category);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return categories;
    }

    /**
     * The query ends in LIMIT 1, so the list holds at most one category: the first row whose
     * featured_cat text is exactly 'true'.
     */
    public List<DCategory> getFeaturedCategories() {
        List<DCategory> categories = new ArrayList<>();
        // The match is a case-sensitive text comparison, so a featured value stored as 'TRUE' or
        // '1' is not treated as featured.
        String query = "SELECT  * FROM " + TABLE_CATEGORY + " WHERE " + KEY_CATEGORY_FEATURED + " = 'true' LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    DCategory category = new DCategory();
                    category.setUrl(cursor.getString(0));
                    category.setTitle(cursor.getString(1));
                    category.setFeatured(cursor.getString(2));
                    category.setLevel(cursor.getInt(3));
                    category.setFavorite(cursor.getInt(4) != 0);
                    category.setPosition(cursor.getInt(5));
                    category.setAdUnit(cursor.getString(6));
                    categories.add(category);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return categories;
    }

    /**
     * Returns the articles of the first category marked featured; if no category has featured_cat
     * 'true', the subquery yields NULL and the list comes back empty.
     */
    public List<DArticle> getFeaturedCategoryArticles() {
        List<DArticle> articles = new ArrayList<>();
        // The subquery takes its category with LIMIT 1 and no ORDER BY, so this is the same first
        // featured row that getFeaturedCategories returns only as far as SQLite orders both scans
        // the same way.
        String query = "SELECT  * FROM " + TABLE_ARTICLE + " TA WHERE " + "TA." + KEY_ARTICLE_CATEGORY_URL + " = (SELECT " + KEY_CATEGORY_URL + " FROM " + TABLE_CATEGORY + " TC WHERE " + "TC." + KEY_CATEGORY_FEATURED + " = 'true'" + " LIMIT 1)";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    DArticle article = new DArticle();
                    article.setUrl(cursor.getString(0));
                    article.setTitle(cursor.getString(1));
                    article.setStory(cursor.getString(2));
                    article.setDate(cursor.getString(3));
                    article.setImage(cursor.getString(4));
                    article.fromMediasString(cursor.getString(5));
                    article.fromMediaDescriptionsString(cursor.getString(6));
                    article.setAuthor(cursor.getString(7));
                    article.setShortTitle(cursor.getString(8));
                    article.setSubTitle(cursor.getString(9));
                    article.setCategoryUrl(cursor.getString(10));
                    // Inserting each article at index 0 reverses the cursor order, so the last row
                    // read ends up first. Only columns 0 to 10 are copied, so category and adUnit
                    // stay at the DArticle defaults.
                    articles.add(0, article);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return articles;
    }

    /**
     * Writes 1 or 0 into check_cat for every row with this category's url; a null category is
     * ignored, and an unknown url updates nothing.
     */
    public void setFavoriteCategory(DCategory category, boolean favorite) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (category != null) {
            ContentValues values = new ContentValues();
            values.put(KEY_CATEGORY_CHECK, favorite ? 1 : 0);
            // The update matches on url alone, so every duplicate row for a url gets the same
            // flag.
            db.update(TABLE_CATEGORY, values, KEY_CATEGORY_URL + "=?", new String[]{ category.getUrl() });
        }
    }

    /**
     * Returns the url of each category whose flag is exactly 1, in the order SQLite returns them,
     * with duplicates kept.
     */
    public List<String> getFavoriteCategoryUrlList() {
        List<String> categories = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_CATEGORY + " WHERE " + KEY_CATEGORY_CHECK + " = 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 of SELECT * on the category table is url_cat.
                    categories.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return categories;
    }

    /**
     * If no category has this url, title keeps its empty initial value; with duplicate rows, the
     * first row the cursor returns supplies the title.
     */
    public String getCategoryTitle(String url) {
        String title = "";
        String query = "SELECT " + KEY_CATEGORY_TITLE + " FROM " + TABLE_CATEGORY + " WHERE " + KEY_CATEGORY_URL + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{ String.valueOf(url) });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // A row whose title column is NULL makes getString return null, so the method can
                // return null even though it starts from a non-null default.
                title = cursor.getString(0);
            }
            cursor.close();
        }
        return title;
    }

    /**
     * Same lookup pattern as getCategoryTitle but reading the category's adUnit column; the same
     * fallback to the initial value applies when no row matches.
     */
    public String getCategoryAdUnit(String url) {
        String adUnit = "";
        String query = "SELECT " + KEY_CATEGORY_ADUNIT + " FROM " + TABLE_CATEGORY + " WHERE " + KEY_CATEGORY_URL + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{ String.valueOf(url) });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                adUnit = cursor.getString(0);
            }
            cursor.close();
        }
        return adUnit;
    }

    /**
     * Counts every stored category row, including duplicates and categories with no articles, so
     * it can exceed the size of getAllCategories.
     */
    public int getCategoriesCount() {
        // COUNT on url_cat skips rows whose url is NULL, and on an empty table it returns 0, which
        // is also the fallback below.
        String query = "SELECT COUNT(" + KEY_CATEGORY_URL + ") FROM " + TABLE_CATEGORY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

}
