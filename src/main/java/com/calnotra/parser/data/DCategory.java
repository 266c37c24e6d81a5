/*
 * Holds one category's feed properties, filled in through plain setters, plus a favorite flag that
 * is set directly or derived from the URL by setDefaultFavorite.
 */
package com.calnotra.parser.data;

public class DCategory {
	private int position;
	private String title;
	private String url;
	private String featured;
	private String adUnit;
	private int level;
	/**
	 * Favorite flag returned by getFavorite; it stays false until one of the two setters runs.
	 */
	private boolean check = false;
	private String parentUrl;
	
	/**
	 * The Boolean is unboxed, so passing null throws NullPointerException.
	 */
	public void setFavorite(Boolean f){
		check = f;
	}

	public void setDefaultFavorite(){
		// Needs url set first, since equals is called on it; the flag becomes true only on an
		// exact match with one of these nine feed URLs, otherwise it is reset to false, overriding
		// any earlier setFavorite.
		if(url.equals("https://media.news.example/rss/mobile/v5/latest-news.rss") ||
				url.equals("https://media.news.example/scribble/live.rss") || 
				url.equals("https://media.news.example/rss/mobile/v5/cocktail.rss") || 
				url.equals("https://media.news.example/rss/mobile/v5/local-news.rss") || 
				url.equals("https://media.news.example/rss/mobile/v5/business.rss") || 
				url.equals("https://media.news.example/rss/mobile/v5/life.rss") || 
				url.equals("https://media.news.example/rss/mobile/v5/sports.rss") || 
				url.equals("https://media.news.example/rss/mobile/v5/politics.rss") || 
				url.equals("https://media.news.example/rss/mobile/v5/videos.rss")
			){
			check = true;
		}else {
			check = false;
		}
	}
	public String getAdUnit() {
		return adUnit;
	}
	public boolean getFavorite(){
		return check;
	}
	
	public String getFeatured() {
		return featured;
	}
	public int getLevel() {
		return level;
	}
	public int getPosition() {
		return position;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public void setAdUnit(String string) {
		adUnit = string;
	}
	
	public void setFeatured(String string) {
		featured = string;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
