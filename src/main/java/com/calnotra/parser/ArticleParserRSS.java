package com.calnotra.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The RSS counterpart of ArticleParser. It parses items with XMLRSSHandler and tags every article
 * with the categoryUrl it was given.
 */
public class ArticleParserRSS{
	
	public static Long connectionOpening;
	public static Long connectionOpen;
	public static Long startParsing;
	public static Long finishParsing;
	
	private static final boolean DEBUG_OUTPUT = false;
	
	/**
	 * Данный метод инициализирует XMLRSSHandler и разбирает входящий поток, полученный по URL.
	 * 
	 * @param feedUrl URL, по которому осуществляется запрос данных.
	 * @param categoryUrl URL категории, к которой относятся статьи.
	 * @param listener Слушатель событий парсера.
	 * @return Всегда возвращается true.
	 */
	public static boolean getArticleFromUrl(URL feedUrl, String categoryUrl, final GetArticleListener listener) {
		
		connectionOpening = System.currentTimeMillis();
		InputStream inputStream = null;
		try {
			URLConnection conn = feedUrl.openConnection();
			// Both timeouts are 10 000 ms (10 s), much shorter than the five minutes ArticleParser
			// allows.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			inputStream = conn.getInputStream();
			if ("gzip".equals(conn.getContentEncoding())) {
				inputStream = new GZIPInputStream(inputStream);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// After this callback nothing is parsed, so onConnectionError fires once.
			listener.onConnectionError();
			return true;
		} catch (ClientProtocolException e) {				
			e.printStackTrace();
			listener.onConnectionError();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			listener.onConnectionError();
			return true;
		}		
		
		// This time is recorded only when the connection opened.
		connectionOpen = System.currentTimeMillis();
		
		// получаем XML-парсер
		XMLReader reader;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			reader = factory.newSAXParser().getXMLReader();
			// запрещаем загрузку внешних сущностей, если парсер это поддерживает
			try {
				// Both features are switched off before the parse so the parser does not load
				// external entities. A parser that rejects either feature is used without that
				// setting.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// парсер не поддерживает эти настройки
			}
			reader.setContentHandler( new XMLRSSHandler(categoryUrl, new XMLRSSHandler.XMLListener() {

				@Override
				public void showProgress(Integer... values) {
					listener.showProgress(values);
				}
				
				@Override
				public void splashSectionParsed(int waitingTime, String path2image) {
					listener.splashSectionParsed(waitingTime, path2image);
				}
				
				@Override
				public void splashSectionEmpty() {
					listener.splashSectionEmpty();
				}
				
			}) );
			
			startParsing = System.currentTimeMillis();
			reader.parse( new InputSource(inputStream) );
			// The stream is closed only after a successful parse. If parse() throws, the close is
			// skipped.
			if (inputStream != null) {
				inputStream.close();
			}
			finishParsing = System.currentTimeMillis();
			
		} catch (IOException e) {
			e.printStackTrace();
			listener.onConnectionError();
		} catch (SAXException e) {
			e.printStackTrace();
			listener.onConnectionError();
		} catch (Exception e) {
			e.printStackTrace();
			listener.onConnectionError();
		}
		
		// The result is true whatever happened, so callers learn of failure only through the
		// listener.
		return true;
	}
	
	public interface GetArticleListener {
		public abstract void showProgress(Integer... values);
		public abstract void splashSectionParsed(int waitingTime, String path2image);
		public abstract void splashSectionEmpty();
		public abstract void onConnectionError();
	}
}
