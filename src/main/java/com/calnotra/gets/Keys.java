/*
 * Shared string constants for reading article data and reaching the server. They cover field names
 * for structured payloads, *_RSS variants naming the tags of RSS items, feed and endpoint
 * addresses, and the input keys of a complaint form.
 */
package com.calnotra.gets;

public class Keys {
	public static final String ADUNIT = "adUnit";

	public static final String ARTICLES = "articles";

	public static final String SPLASH = "splash";

	public static final String FEATURED = "featured";

	public static final String CATEGORIES = "categories";

	public static final String CONTENT = "content";

	public static final String ARTICLE = "article";

	public static final String BODY = "body";

	public static final String TITLE = "title";
	/**
	 * Same value as TITLE, so both formats read the same tag name; changing one does not change
	 * the other.
	 */
	public static final String TITLE_RSS = "title";

	public static final String DATE = "date";

	public static final String IMAGE = "image";
	/**
	 * The same "url" key is also used by ARTICLE_URL and SECTION_URL, so the value it yields
	 * depends on the object it is read from.
	 */
	public static final String IMAGE_URL = "url";

	public static final String SOURCE = "source";

	public static final String SHORT_TITLE = "shortTitle";

	public static final String SUB_TITLE = "subTitle";

	public static final String SECTION = "section";

	public static final String IMAGE_HEIGHT = "height";

	public static final String IMAGE_WIDTH = "width";

	public static final String DATE_RSS = "pubDate";

	public static final String BODY_RSS = "description";


	/**
	 * Not final, unlike most of the other addresses, so code can repoint the top-news feed at
	 * runtime.
	 */
	public static String TOP_NEWS_CATEGORY = "https://media.daily-news.example/rss/mobile/top-news.rss";

	public static final String DOMAIN_URL = "https://www.daily-news.example";





	public static final String DOMAIN_URL_CATEGORY = "https://media.daily-news.example/rss/mobile";

	public static final String ARTICLE_URL = "url";
	/**
	 * RSS items carry their article address in a link element, where the other format uses url.
	 */
	public static final String ARTICLE_URL_RSS = "link";

	public static final boolean OVERRIDE_TRANSITIONS = false;

	public static final String SECTION_URL = "url";

	public static final String PUBLISHED_DATE = ",5 يوليو 2024";

	public static final String IMAGE_RSS = "enclosure";

	public static final String ARTICLE_RSS ="item";

	/**
	 * Also non-final, and therefore replaceable at runtime.
	 */
	public static String E_PAPER_URL = "https://media.daily-news.example/rss/mobile/v2/epaper.json";


	public static final String url = "https://media.daily-news.example/rss/mobile/v3/index-data.xml";



	//google form complain

	public static final String COMPLAIN_URL = "https://docs.google.com/forms/d/e/YOUR_FORM_ID/formResponse";


	/**
	 * Each value is the key a submission to COMPLAIN_URL uses for that input; they are opaque
	 * identifiers taken as given.
	 */
	public static final String GOOGLE_FORM_NAME_FIELD = "entry.1354134015";
	public static final String GOOGLE_FORM_MOBILE_FIELD = "entry.377265988";
	public static final String GOOGLE_FORM_EMIRATE_FIELD = "entry.1387976816";
	public static final String GOOGLE_FORM_EMAIL_FIELD = "entry.1910180937";
	public static final String GOOGLE_FORM_SECTION_FIELD = "entry.825923203";
	public static final String GOOGLE_FORM_MESSAGE_FIELD = "entry.437411248";
}
