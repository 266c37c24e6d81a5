/*
 * Robolectric checks that feeds fetched from StandInServer go through ArticleParser and
 * ArticleParserRSS into DatabaseHandler, and that the singleton lists read them back. The first
 * check uses the bundled index feed. The second registers two built feeds, parses both, resets the
 * server, and then checks entity decoding, an image address containing "==", and section levels.
 * The assertions come straight after getArticleFromUrl returns, so parsing is expected to have
 * stored everything by then.
 */
package com.calnotra.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnotra.gets.Keys;
import com.calnotra.parser.ArticleParser;
import com.calnotra.parser.ArticleParserRSS;
import com.calnotra.parser.data.DArticle;
import com.calnotra.parser.data.DArticleList;
import com.calnotra.parser.data.DCategory;
import com.calnotra.parser.data.DCategoryList;
import com.ixderen.ixderen.CalnotraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    /** The index feed goes through ArticleParser into the database and back out in the home screen's queries. */
    @Test
    public void indexFeedIsStoredAndReadBack() throws Exception {
        // StandInServer answers the feed URL. onConnectionError fails the test if it can't be
        // reached.
        StandInServer.start();
        ArticleParser.getArticleFromUrl(new URL("https://media.ixderen.com/rss/mobile/v3/index-data.xml"), new ArticleParser.GetArticleListener() {
            public void showProgress(Integer... values) { }
            public void splashSectionParsed(int waitingTime, String path2image) { }
            public void splashSectionEmpty() { }
            // Throwing turns a missed feed into a failure, instead of leaving an empty database
            // for the assertions below.
            public void onConnectionError() { throw new AssertionError("feed not reached"); }
        });
        DatabaseHandler db = CalnotraApplication.getInstance().getDatabaseHandler();

        DCategoryList.getInstance().clear();
        // After clear(), the list is still expected to hold more than two categories, so it has to
        // fill again from what the parse stored.
        List<DCategory> categories = DCategoryList.getInstance().getCategoryList();
        assertTrue(categories.size() > 2);
        DCategory featured = DCategoryList.getInstance().getFeaturedCategory();
        // getFeatured is a string, so it is compared with the text "true".
        assertEquals("true", featured.getFeatured());

        DArticleList.getInstance().clear();
        List<String> favourites = db.getFavoriteCategoryUrlList();
        assertTrue(favourites.size() > 0);
        // The home's top-two list must have one entry per favourite category URL. For example,
        // three favourites give three entries.
        assertEquals(favourites.size(), DArticleList.getInstance().getTopTwoList().size());
        List<DArticle> featuredArticles = db.getFeaturedCategoryArticles();
        assertEquals(featuredArticles.size(), DArticleList.getInstance().getTopNews().size());
        // The bundled feed stores exactly two articles under the top-news key.
        assertEquals(2, db.getArticlesByCategory(Keys.TOP_NEWS_CATEGORY).size());
        DArticle first = db.getArticlesByCategory(Keys.TOP_NEWS_CATEGORY).get(0);
        // Looking the first article up again by its URL gives the same title, so a stored article
        // can be found by URL.
        assertEquals(first.getTitle(), db.getArticle(first.getUrl()).getTitle());
    }

    /** Text around an entity keeps its spaces, an image address with "==" comes back whole, and sibling sections share one level. */
    @Test
    public void builtFeedsAreStoredWhole() throws Exception {
        StandInServer.start();
        String index = "https://media.ixderen.com/rss/mobile/v3/built.xml", rss = "https://media.ixderen.com/rss/mobile/v3/built.rss";
        // The "==" sits in the query string. The media assertion below needs the whole address
        // back as the article's only media entry.
        String image = "https://media.ixderen.com/rss/mobile/images/1.jpg?k=YWI==";
        // An index feed with one section whose url is the feed itself, and one article with an
        // escaped "&amp;" title, one image and a body.
        StandInServer.answer(index, "<content><section title=\"أ\" url=\"" + index + "\"><article url=\"https://www.ixderen.com/a\">"
                + "<title>شمس &amp; قمر</title><images><image url=\"" + image + "\">صورة</image></images>"
                + "<body>نص</body></article></section></content>");
        // An RSS feed with two sibling sections, the second pointing back at this feed, and one
        // item with an escaped "&amp;" title.
        StandInServer.answer(rss, "<rss><channel><section title=\"ب\" url=\"https://media.ixderen.com/rss/mobile/v3/other.rss\"></section><section title=\"ج\" url=\"" + rss
                + "\"></section><item><title>بحر &amp; بر</title><link>https://www.ixderen.com/b</link></item></channel></rss>");
        try {
            ArticleParser.getArticleFromUrl(new URL(index), new ArticleParser.GetArticleListener() {
                public void showProgress(Integer... values) { }
                public void splashSectionParsed(int waitingTime, String path2image) { }
                public void splashSectionEmpty() { }
                public void onConnectionError() { throw new AssertionError("feed not reached"); }
            });
            ArticleParserRSS.getArticleFromUrl(new URL(rss), rss, new ArticleParserRSS.GetArticleListener() {
                public void showProgress(Integer... values) { }
                public void splashSectionParsed(int waitingTime, String path2image) { }
                public void splashSectionEmpty() { }
                public void onConnectionError() { throw new AssertionError("feed not reached"); }
            });
        } finally {
            // Reset in finally, so these answers don't carry into later tests even when parsing
            // throws.
            StandInServer.reset();
        }
        DatabaseHandler db = CalnotraApplication.getInstance().getDatabaseHandler();
        DArticle a = db.getArticle("https://www.ixderen.com/a");
        // "&amp;" decodes to "&", and the spaces on both sides of the entity stay.
        assertEquals("شمس & قمر", a.getTitle());
        assertEquals(Arrays.asList(image), a.getMedia());
        assertEquals("بحر & بر", db.getArticle("https://www.ixderen.com/b").getTitle());
        // Every stored category, including both siblings, must be at level 0. The title is the
        // failure message, so it names the one that differs.
        for (DCategory c : db.getAllCategories()) assertEquals(c.getTitle(), 0, c.getLevel());
    }
}
