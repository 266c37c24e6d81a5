package com.calnotra.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnotra.gets.Keys;
import com.calnotra.parser.ArticleParser;
import com.calnotra.parser.data.DArticle;
import com.calnotra.parser.data.DArticleList;
import com.calnotra.parser.data.DCategory;
import com.calnotra.parser.data.DCategoryList;
import com.ixderen.ixderen.CalnotraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    /** The index feed goes through ArticleParser into the database and back out in the home screen's queries. */
    @Test
    public void indexFeedIsStoredAndReadBack() throws Exception {
        StandInServer.start();
        ArticleParser.getArticleFromUrl(new URL("https://media.ixderen.com/rss/mobile/v3/index-data.xml"), new ArticleParser.GetArticleListener() {
            public void showProgress(Integer... values) { }
            public void splashSectionParsed(int waitingTime, String path2image) { }
            public void splashSectionEmpty() { }
            public void onConnectionError() { throw new AssertionError("feed not reached"); }
        });
        DatabaseHandler db = CalnotraApplication.getInstance().getDatabaseHandler();

        DCategoryList.getInstance().clear();
        List<DCategory> categories = DCategoryList.getInstance().getCategoryList();
        assertTrue(categories.size() > 2);
        DCategory featured = DCategoryList.getInstance().getFeaturedCategory();
        assertEquals("true", featured.getFeatured());

        DArticleList.getInstance().clear();
        List<String> favourites = db.getFavoriteCategoryUrlList();
        assertTrue(favourites.size() > 0);
        assertEquals(favourites.size(), DArticleList.getInstance().getTopTwoList().size());
        List<DArticle> featuredArticles = db.getFeaturedCategoryArticles();
        assertEquals(featuredArticles.size(), DArticleList.getInstance().getTopNews().size());
        assertEquals(2, db.getArticlesByCategory(Keys.TOP_NEWS_CATEGORY).size());
        DArticle first = db.getArticlesByCategory(Keys.TOP_NEWS_CATEGORY).get(0);
        assertEquals(first.getTitle(), db.getArticle(first.getUrl()).getTitle());
    }
}
