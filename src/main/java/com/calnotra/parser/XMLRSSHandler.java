/*
 * Turns an RSS-style feed into DArticle and DCategory lists for the database. Each item element
 * opens a fresh article tagged with the category URL given at construction, and characters()
 * collects text from link, title, description and pubDate into it. The article joins the list when
 * its item closes. Each section element becomes a category whose level is its nesting depth and
 * whose position is its document order. At document end, articles and then categories go to the
 * application's database handler, and counts and timestamps are left in static fields.
 */
package com.calnotra.parser;

import com.calnotra.parser.data.DArticle;
import com.calnotra.parser.data.DCategory;
import com.ixderen.ixderen.CalnotraApplication;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLRSSHandler extends DefaultHandler {

	private DArticle mArticle;
	private List<DArticle> mArticleList;
	private DCategory mSection;
	private List<DCategory> mSectionList;
	
	/**
	 * Depth of open section elements: a top-level section gets level 0, one nested inside it gets
	 * level 1, and the counter is back to 0 after both close.
	 */
	private int mSectionLevel;
	/**
	 * Each flag is true between the start and end tag of its element and tells characters() which
	 * field receives the text.
	 */
	private boolean isTitle;
	private boolean isUrl;
	private boolean isBody;
	private boolean isDate;
	private boolean isImage;
	private boolean isImages;
	private boolean isShortTitle;
	private boolean isSubTitle;
	private boolean isSource;
	private boolean isCategories;
	private boolean isAdUnit;
	
	XMLListener listener;
	public static int progress;
	
	public static Long startXMLTime;
	public static Long endXMLTime;
	public static Long endDBTime;
	public static int numberOfArticles;
	public static int numberOfCategories;
	private String categoryUrl;
	
	public XMLRSSHandler(String currentCategoryUrl, XMLListener listener) {
		this.listener = listener;
		this.categoryUrl = currentCategoryUrl;
	}
	
	@Override
	   public void startDocument() throws SAXException {
		   startXMLTime = System.currentTimeMillis();

		   // mSection is non-null from here on and is never cleared, so the null check in
		   // startElement always passes and every item gets categoryUrl.
		   mArticle = new DArticle();
		   mArticleList = new ArrayList<DArticle>();
		   mSection = new DCategory();
		   mSectionList = new ArrayList<DCategory>();
		   mSectionLevel = 0;
	   }
	   
	   /** 
		* Получаем уведомление об окончании XML документа. <br>
	    * Записываем данные в базу.
	    */
	@Override
	   public void endDocument() throws SAXException {
		   endXMLTime = System.currentTimeMillis();
		   
		   if (mSectionList != null) numberOfCategories = mSectionList.size();
		   if (mArticleList != null) numberOfArticles = mArticleList.size();
		   
		   CalnotraApplication.getInstance().getDatabaseHandler().addArticleList(mArticleList);
		   CalnotraApplication.getInstance().getDatabaseHandler().addCategoryList(mSectionList);

		   endDBTime = System.currentTimeMillis(); 
	   }
	   
	   /**
		* Получаем уведомление о начале элемента XML, 
		* а также атрибутов, связанных с этим элементом.
	    */
	@Override
	   public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		   if(localName.equals("item")){
			   mArticle = new DArticle();
			   // Without a link attribute, getValue returns null, so the first text chunk of a
			   // child link element sets the URL and later chunks append; with the attribute
			   // present, that text is appended to it.
			   mArticle.setUrl(attributes.getValue("link"));
			   if (mSection != null) {
				   mArticle.setCategoryUrl(this.categoryUrl);
			   }
		   }else if(localName.equals("link")){
			   isUrl = true;
		   }else if(localName.equals("title")){
			   isTitle = true;
		   }else if(localName.equals("description")){
			   isBody = true;
		   }else if(localName.equals("pubDate")){
		   	   isDate = true;
		   }else if(localName.equals("enclosure")){	
			   mArticle.setImage(attributes.getValue("url"));
			   isImages = true;
		   }else if(localName.equals("section")){
			   mSection = new DCategory();
			   mSection.setFeatured(attributes.getValue("featured"));
			   mSection.setTitle(attributes.getValue("title"));
			   mSection.setUrl(attributes.getValue("url"));
			   mSection.setAdUnit(attributes.getValue("adUnit"));
			   
			   // Unless the application reports this URL as modified, the section takes its
			   // default favorite state.
			   if (!CalnotraApplication.getInstance().categoryCheckWasModified(this.mSection.getUrl())) this.mSection.setDefaultFavorite();
			   
			   mSection.setLevel(mSectionLevel);
			   // Position counts every section from 1, nested or not: a first section gets 1 and a
			   // section nested inside it gets 2.
			   mSection.setPosition(mSectionList.size()+1);
			   
			   // A favorite section is saved to the application's favorite store; a non-favorite
			   // one becomes favorite if the store already lists its URL.
			   if (mSection.getFavorite()) {
				   CalnotraApplication.getInstance().saveFavoriteCategory( mSection.getUrl());		
			   } else {
				   if (CalnotraApplication.getInstance().isFavoriteCategory(mSection.getUrl())) {
					   mSection.setFavorite(true);
				   }
			   }
			   
			   mSectionList.add(mSection);
			   mSectionLevel++;
		   }
	}
	
	   /**
		* Получаем уведомление о конце элемента XML.
	    */
	   @Override
	   public void endElement(String uri, String localName, String qName) throws SAXException {
		   if(localName.equals("item")){
			   mArticleList.add(mArticle);
			   mArticle = null;
		   }else if(localName.equals("link")){
			   isUrl = false;
		   }else if(localName.equals("title")){
			   isTitle = false;
		   }else if(localName.equals("description")){
			   isBody = false;
		   }else if(localName.equals("pubDate")){
			   isDate = false;
		   }else if(localName.equals("enclosure")){	
			   isImages = false;
		   }else if(localName.equals("section")){
			   mSectionLevel--;
		   }
	   }
	   
	   @Override
		public void characters(char[] ch, int start, int length)
				{
			String value = new String(ch, start, length);
						
			// SAX may split one text node over several calls, so the first chunk sets a field and
			// later chunks append; a title "A &amp; B" can arrive as "A ", "&", " B" and end as "A
			// & B". The link check stands outside the else-if chain below.
			if(isUrl){				//  пишем ссылку на статью
			   if (mArticle.getUrl() == null) {// если поле не заполнено, то записываем строку
				   mArticle.setUrl(value);
			   }else{					// иначе добавляем значение к полю
				   mArticle.appendUrl(value);
			   }
			}
			if(isTitle){				//  пишем в признак заголовка 
			   if (mArticle.getTitle() == null) { // если поле не заполнено, то записываем строку
				   mArticle.setTitle(value);
			   }else{					// иначе добавляем значение к полю
				   mArticle.appendTitle(value);
			   }
			}else if(isBody){ // заносим содержимое статьи
			   if (mArticle.getStory() == null){
				   mArticle.setStory(value);
			   }else{
			      mArticle.appendStory(value);
	   			}
			}else if (isDate){
			   if (mArticle.getDate() == null){
				   mArticle.setDate(value);
			   }else {
				   mArticle.appendDate(value);
			   }
			}
	    }
	   
	   /**
	    * Both getters return the handler's own lists, which stay null until startDocument runs.
	    */
	   public List<DArticle> getArticleList() {
			return mArticleList;
		}
	   
	   public List<DCategory> getCategoryList() {
			return mSectionList;
		}
	   
	   /**
	    * Возвращает данные о ходе загрузки.
	    */
	   public interface XMLListener {
		   public abstract void showProgress(Integer... values);
		   public abstract void splashSectionParsed(int waitingTime, String path2image);
		   public abstract void splashSectionEmpty();
	   }
}
