/*
 * Keeps one process-wide cache of all articles loaded from the app's database and derives
 * home-screen items from it. The article list is a static field loaded lazily by the constructor
 * and by the lookups, and clear() drops it so the next access reloads it. getTopTwoList and
 * getTopOneList walk the user's favourite category URLs, and for each one getTopTwo or getTopOne
 * picks the earliest matching articles in list order. getTopNews instead reads featured articles
 * straight from the database.
 */
package com.calnotra.parser.data;

import com.calnotra.gets.Keys;
import com.calnotra.list.TopNews;
import com.calnotra.list.TopTwo;
import com.ixderen.ixderen.CalnotraApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DArticleList {

    private static DArticleList instance;
    /**
     * Static, so every DArticleList instance shares the same cached list.
     */
    private static List<DArticle> mArticleList;

    public static DArticleList getInstance() {
        if(instance == null) {
            instance = new DArticleList();
        }
        return instance;
    }

    /**
     * The public constructor also replaces the singleton, so getInstance afterwards returns the
     * newest object while the list stays shared.
     */
    public DArticleList() {
        if(mArticleList == null) {
            mArticleList = CalnotraApplication.getInstance().getDatabaseHandler().getAllArticles();
        }
        instance = this;
    }

    public List<DArticle> getArticleList() {
        if(mArticleList == null) {
            mArticleList = CalnotraApplication.getInstance().getDatabaseHandler().getAllArticles();
        }
        return mArticleList;
    }

    /**
     * Returns null instead of throwing when i is at or past the end of the list or the list is not
     * loaded.
     */
    public DArticle getArticle(int i) {
        if(mArticleList != null && mArticleList.size() > i)
            return mArticleList.get(i);
        else
            return null;
    }

    public TopTwo getTopTwo(String category_url) {

        if(mArticleList == null) {
            mArticleList = CalnotraApplication.getInstance().getDatabaseHandler().getAllArticles();
        }

        DArticle[] articles = new DArticle[2];

        int count = 0;
        for (DArticle article : mArticleList) {

        }

        count = 0;
        // Takes the first two articles in list order whose category URL matches and whose URL is
        // set, stopping once two are found; with fewer matches the remaining slots stay null.
        for (DArticle article : mArticleList) {
            if (article.getCategoryUrl().equals(category_url)) {
                if (article.getUrl() != null) {
                    articles[count] = article;
                    count++;
                }
            }
            if (count == 2) {
                break;
            }
        }

        TopTwo topTwo = new TopTwo();
        // Only the first article supplies the category URL and category title; the second adds
        // just its URL, titles and image.
        if (articles[0] != null) {
            topTwo.setArticle_url(articles[0].getUrl());
            topTwo.setCategory_url(articles[0].getCategoryUrl());
            topTwo.setTitle(articles[0].getTitle());
            topTwo.setShortTitle(articles[0].getShortTitle());
            topTwo.setImage(articles[0].getImage());
            topTwo.setTitle(articles[0].getTitle());
            topTwo.setCategory_title(articles[0].getCategoryTitle());
        }
        if (articles[1] != null) {
            topTwo.setArticle_url_two(articles[1].getUrl());
            topTwo.setTitleTwo(articles[1].getTitle());
            topTwo.setShortTitleTwo(articles[1].getShortTitle());
            topTwo.setImageTwo(articles[1].getImage());
        }

        return topTwo;
    }

    /**
     * Returns null when the database gives no favourites list; otherwise one TopTwo per favourite,
     * including empty ones for categories with no matching article.
     */
    public List<Object> getTopTwoList() {
        List<String> favouriteCategoryUrlList = CalnotraApplication.getInstance().getDatabaseHandler()
                .getFavoriteCategoryUrlList();

        if(favouriteCategoryUrlList == null) {
            return null;
        }

        List<Object> topTwoList = new ArrayList<Object>();
        TopTwo topTwo = null;
        for(String category_url : favouriteCategoryUrlList) {
            topTwo = getTopTwo(category_url);
            topTwoList.add(topTwo);
        }
        return topTwoList;
    }

    public List<TopNews> getTopOneList() {
        List<String> favouriteCategoryUrlList = CalnotraApplication.getInstance().getDatabaseHandler()
                .getFavoriteCategoryUrlList();
        // Prepends the top-news category so it comes first; this changes the list object returned
        // by the database handler.
        favouriteCategoryUrlList.add(0, Keys.TOP_NEWS_CATEGORY);
        List<TopNews> topNewsList = new ArrayList<TopNews>();
        TopNews topNews = null;
        for(String category_url : favouriteCategoryUrlList) {
            topNews = getTopOne(category_url);
            // A category with no usable article comes back with a null URL and is dropped here.
            if(topNews.getArticle_url() != null) {
                topNewsList.add(topNews);
            }
        }
        return topNewsList;
    }

    public TopNews getTopOne(String category_url) {
        if(mArticleList == null) {
            mArticleList = CalnotraApplication.getInstance().getDatabaseHandler().getAllArticles();
        }
        // Starts from a blank article, so article is never null; with no match the result keeps
        // null URL, image and short title, and gets only the category title set below.
        DArticle article = new DArticle();
        int count = 0;

        for (DArticle tempArticle : mArticleList) {
            if (tempArticle.getCategoryUrl().equals(category_url)) {
                if (tempArticle.getUrl() != null) {
                    article = tempArticle;
                    count++;
                }
            }
            if (count == 1) {
                break;
            }
        }

        TopNews topNews = new TopNews();
        if (article != null) {
            topNews.setArticle_url(article.getUrl());
            topNews.setCategory_url(article.getCategoryUrl());
            topNews.setTitle(article.getTitle());
            // Falls back to the full title when there is no short title.
            topNews.setShortTitle(article.getShortTitle() == null ? article.getTitle() : article.getShortTitle());
            topNews.setImage(article.getImage());

            if (article != null) {
                // This second setTitle replaces the article title with the category title, taken
                // from the article's cached lookup or else from the database by the requested URL.
                if (article.getCategoryTitle() == null) {
                    topNews.setTitle(CalnotraApplication.getInstance().getDatabaseHandler().getCategoryTitle(category_url));
                } else {
                    topNews.setTitle(article.getCategoryTitle());
                }
            }
        }

        return topNews;
    }

    public List<TopNews> getTopNews() {
        // Skips the cached list and queries featured articles on every call; items without a URL
        // are left out.
        List<DArticle> articleList = CalnotraApplication.getInstance().getDatabaseHandler().getFeaturedCategoryArticles();

        List<TopNews> topNewsList = new LinkedList<TopNews>();
        TopNews item;

        for (DArticle article : articleList) {

            if (article.getUrl() != null) {
                item = new TopNews();
                item.setCategory_url(article.getCategoryUrl());
                item.setArticle_url(article.getUrl());
                item.setImage(article.getImage());
                item.setShortTitle(article.getShortTitle());
                item.setTitle(article.getTitle());
                topNewsList.add(item);
            }
        }

        return topNewsList;
    }

    public void clear() {
        mArticleList = null;
    }

}
