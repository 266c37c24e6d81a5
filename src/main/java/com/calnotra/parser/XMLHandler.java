package com.calnotra.parser;

import android.util.Log;

import com.calnotra.parser.data.DArticle;
import com.calnotra.parser.data.DCategory;
import com.calnotra.parser.data.SplashImage;
import com.ixderen.ixderen.CalnotraApplication;
import com.ixderen.ixderen.HomeActivity;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler for the article feed. It builds articles, nested sections and splash images, then
 * writes them to the database when the document ends. Its state is per instance, but the timing
 * and count fields are static and shared.
 */
public class XMLHandler extends DefaultHandler {

	private DArticle mArticle;
	private List<DArticle> mArticleList;
	private List<SplashImage> mSplashList;
	private DCategory mSection;
	private List<DCategory> mSectionList;
	
	private int mSectionLevel;
	private boolean isSplash = false;
	private boolean isTitle;
	private boolean isBody;
	private boolean isCategories;
	private boolean isAdUnit;
	private boolean isDate;
	private boolean isImage;
	private boolean isSource;
	private boolean isImages;
	private boolean isShortTitle;
	private boolean isSubTitle;
	XMLListener listener;
	public static int progress;
	
	public static Long startXMLTime;
	public static Long endXMLTime;
	public static Long endDBTime;
	public static int numberOfArticles;
	public static int numberOfCategories;
	
	public XMLHandler(XMLListener listener){
		this.listener = listener;
	}
	/** 
	* Получаем уведомление о начале XML документа.
	* Инициализируем все переменные.
    *
    */
   @Override
   public void startDocument() throws SAXException {
	   startXMLTime = System.currentTimeMillis();
	   // Articles are created by <article>. This initial instance only keeps character handling
	   // from dereferencing null before the first one.
	   mArticle = new DArticle();
	   mArticleList = new LinkedList<DArticle>();
	   mSection = new DCategory();
	   mSectionList = new LinkedList<DCategory>();
	   mSectionLevel = 0;
   }
   
   /** 
	* Получаем уведомление об окончании XML документа. 
    * Записываем все данные в базу.
    */
   @Override
   public void endDocument() throws SAXException {
	   endXMLTime = System.currentTimeMillis();
	   // The counts are static, so they always reflect the last document handled by any instance.
	   if (mSectionList != null) numberOfCategories = mSectionList.size();
	   if (mArticleList != null) numberOfArticles = mArticleList.size();
	   
	   // Categories are stored before articles here. XMLRSSHandler stores them in the opposite
	   // order.
	   CalnotraApplication.getInstance().getDatabaseHandler().addCategoryList(mSectionList);
	   CalnotraApplication.getInstance().getDatabaseHandler().addArticleList(mArticleList);

	   endDBTime = System.currentTimeMillis(); 
   }
   
   /**
	* Получаем уведомление о начале элемента XML, 
	* а также атрибутов, связанных с этим элементом.
    */
   @Override
   public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	   if(localName.equals("article")){	   // тег <article> соответствует новой статье
		   mArticle = new DArticle();				// создаем новый объект для описания статьи
		   mArticle.setUrl(attributes.getValue("url"));
		   // An article takes the URL of the most recently opened <section>, which may be a
		   // section that has already closed.
		   if (mSection != null) mArticle.setCategoryUrl(mSection.getUrl());
	   }else if(localName.equals("title")){ // тег <title> соответствует заголовку статьи
		   isTitle = true;
	   }else if(localName.equals("body")){ 	// вложенное в <body> содержимое соответствует непосредственно статье
		   isBody = true;
	   }else if(localName.equals("categories")){  // записываем тег категорий
		   isCategories = true;
	   }else if(localName.equals("adUnit")){  // записываем тег рекламного блока
		   isAdUnit = true;
	   }else if(localName.equals("date")){ // <date> содержит дату опубликования
		   isDate = true;
	   }else if(localName.equals("image")){	// изображение: splash, медиа статьи или картинка статьи
		   isImage = true;
		   
		   if (isSplash) {	// обрабатываем splash-изображение 
			   SplashImage p = new SplashImage();
			   // Integer.parseInt throws if height or width is missing or not numeric. That aborts
			   // the whole parse.
			   p.setHeight(Integer.parseInt(attributes.getValue("height")));
			   p.setWidth(Integer.parseInt(attributes.getValue("width")));
			   p.setUrl(attributes.getValue("url"));
			   // mSplashList is created only by <splash>, so this line depends on <image> being
			   // nested inside it.
			   mSplashList.add(p);
		   } else if (isImages) {	// изображение для статьи
			   // Inserting at index 0 stores media in reverse document order. For example, images
			   // A then B produce [B, A].
			   mArticle.getMedia().add(0, attributes.getValue("url"));	// добавляем его в начало списка ссылок на изображения
		   } else {	// иначе это основное изображение статьи
			   mArticle.setImage(attributes.getValue("url"));
		   }
	   }else if(localName.equals("source")){ 	// тег <source> соответствует автору статьи
		   isSource = true;
	   }else if(localName.equals("images")){ 	// начало перечисления изображений статьи
		   isImages = true;
	   }else if(localName.equals("shortTitle")){  // записываем короткий заголовок статьи
		   isShortTitle = true;		   
	   }else if(localName.equals("subTitle")){ // підзаголовок
		   isSubTitle = true;
	   }else if(localName.equals("section")){	// заносим данные о категории
		   mSection = new DCategory();
		   mSection.setFeatured(attributes.getValue("featured"));
		   mSection.setTitle(attributes.getValue("title"));
		   mSection.setUrl(attributes.getValue("url"));
		   mSection.setAdUnit(attributes.getValue("adUnit"));
		   
		   // The default favourite status is applied only while the category has not been changed
		   // by the user.
		   if (!CalnotraApplication.getInstance().categoryCheckWasModified(this.mSection.getUrl())) this.mSection.setDefaultFavorite();
		  
		   mSection.setLevel(mSectionLevel);
		   // Positions are 1-based in document order across all levels. The first section gets
		   // position 1.
		   mSection.setPosition(mSectionList.size()+1);
		   
		   // A section marked favourite is saved. Otherwise an earlier saved favourite is restored
		   // onto it.
		   if (mSection.getFavorite()) {
			   CalnotraApplication.getInstance().saveFavoriteCategory(mSection.getUrl());		
		   } else {
			   if (CalnotraApplication.getInstance().isFavoriteCategory(mSection.getUrl())) {
				   mSection.setFavorite(true);
			   }
		   }
	   
		   mSectionList.add(mSection);
		   // The level counts how many <section> elements are open, so a top-level section has
		   // level 0.
		   mSectionLevel++;
	   }else if(localName.equals("splash")){	// это слеш-скрин, создаем список объектов-SplashImage
		   isSplash = true;
		   mSplashList = new LinkedList<SplashImage>();
	   }		   		   
   }
   
   /**
	* Получаем уведомление о конце элемента XML.
	* Сохраняем описание тега.
    */
   @Override
   public void endElement(String uri, String localName, String qName) throws SAXException {
	   if(localName.equals("article")){
		   mArticleList.add(mArticle);
		   // Setting mArticle to null here makes any text outside an article, while a text flag is
		   // set, cause a NullPointerException in characters().
		   mArticle = null;
	   }else if(localName.equals("title")){
		   isTitle = false;
	   }else if(localName.equals("body")){
		   isBody = false;
	   }else if(localName.equals("categories")){
		   isCategories = false;
	   }else if(localName.equals("adUnit")){
		   isAdUnit = false;
	   }else if(localName.equals("date")){
		   isDate = false;
	   }else if(localName.equals("source")){
		   isSource = false;
	   }else if(localName.equals("image")){
		   isImage = false;
		   if (!isSplash && isImages) {
			   if (mArticle != null && mArticle.getCurrentMediaDescription() != null) {
				   mArticle.addMediaDescription();
			   } else {
				   if (mArticle != null) {
					   // An image with no text gets a single-space description. This probably
					   // keeps descriptions matched one-to-one with media entries.
					   mArticle.setCurrentMediaDescription(" ");
					   mArticle.addMediaDescription();
				   }
			   }
		   }
	   }else if(localName.equals("images")){
		   isImages = false;
	   }else if(localName.equals("shortTitle")){
		   isShortTitle = false;
	   }else if(localName.equals("subTitle")){
		   isSubTitle = false;
	   }else if(localName.equals("section")){
		   mSectionLevel--;
	   }else if(localName.equals("splash")){ // при достижении конца слеш-тега 
		   isSplash = false;
		   SplashImage si = null;
		   
		   if (mSplashList == null || mSplashList.size() == 0) {	// мы не нашли слеш-скрина
			   listener.splashSectionEmpty();
			   
		   } else  {
			   for (SplashImage p : mSplashList) {	// подбираем слеш-скрин под размер экрана
				   // The last image in the list that fits the screen wins, not the largest one.
				   if (p.getHeight() <= HomeActivity.mScreenHeight && p.getWidth() <= HomeActivity.mScreenWidth)	// подходит по размеру
					   si = p;
			   }
			   
			   if (si == null)	// если нет подходящего слеша
				   si = mSplashList.get(mSplashList.size()-1);	// то берем последний из списка
			   
			   // The display time passed on is 5000, most likely milliseconds.
			   listener.splashSectionParsed(5000, si.getUrl());
		   }
	   }
   }
   
   @Override
	public void characters(char[] ch, int start, int length)
			{
		// SAX can deliver one text node in several chunks. They are kept as delivered, so
		// whitespace at chunk boundaries stays.
		String value = new String(ch, start, length);
		
		if (value.indexOf('\u202E') != -1) {
			// U+202E (right-to-left override) is replaced by U+202C (pop directional formatting),
			// so feed text cannot reverse the direction of the text that follows.
			value = value.replace('\u202E', '\u202C');
		}
		
		if (isTitle) {				//  пишем в признак заголовка
		   if (mArticle.getTitle() == null) { // если поле не заполнено, то записываем строку
			   mArticle.setTitle(value);
		   }else{					// иначе добавляем значение к полю
			   mArticle.appendTitle(value);
		   }
		}else if(isBody){ // заносим содержимое статьи по такой же схеме
		   if (mArticle.getStory() == null){
			   mArticle.setStory(value);
		   }else{
			   mArticle.appendStory(value);
		   }
		}else if(isCategories){	// заносим список категорий
		   if (mArticle.getCategory() == null){
			   mArticle.setCategory(value);
		   }else{
			   mArticle.appendCategory(value);
		   }
		}else if(isAdUnit){	// заносим рекламный блок
		   if (mArticle.getAdUnit() == null){
			   mArticle.setAdUnit(value);
		   }else{
			   mArticle.appendAdUnit(value);
		   }
		}else if (isDate){
		   if (mArticle.getDate() == null){
			   mArticle.setDate(value);
		   }else {
			   mArticle.appendDate(value);
		   }
		}else if (isSource){
		   if (mArticle.getAuthor() == null){
			   mArticle.setAuthor(value);
		   }else {
			   mArticle.appendAuthor(value);
		   }
		}else if (isShortTitle){
		   if (mArticle.getShortTitle() == null){
			   mArticle.setShortTitle(value);
		   }else {
			   mArticle.appendShortTitle(value);
		   }
		}else if (isSubTitle){
		   if (mArticle.getSubTitle() == null){
			   mArticle.setSubTitle(value);
		   }else {
			   mArticle.appendSubTitle(value);
		   }
		}else if (isImage){
	   		if (isImages) {
	   			if (mArticle.getCurrentMediaDescription() == null) {
	   				mArticle.setCurrentMediaDescription(value);
	   			} else {
	   				mArticle.appendCurrentMediaDescription(value);
	   			}
	   		} else {
	   			// Text inside an image that is not in <images> is only logged.
	   			Log.d("TAG", value);
	   		}
		}
    }
   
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
