/*
 * Opens a connection to a feed URL, wraps the body in a GZIPInputStream when the server reports
 * gzip encoding, and streams it through a namespace-aware SAX reader whose content handler is an
 * XMLHandler. The handler's progress and splash callbacks are passed unchanged to the caller's
 * GetArticleListener. The handler stores the parsed categories and articles itself when the
 * document ends. Timestamps around connecting and parsing go into static fields, so each call
 * overwrites the values left by the previous one.
 */
package com.calnotra.parser;

import android.util.Log;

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

public class ArticleParser {

	/**
	 * Wall-clock milliseconds taken before connecting, after connecting, before parse and after
	 * parse; finishParsing is set only when parse and close both complete without an exception.
	 */
	public static Long connectionOpening;
	public static Long connectionOpen;
	public static Long startParsing;
	public static Long finishParsing;

	public static final boolean DEBUG_OUTPUT = false;

	/**
	 * Данный метод инициализирует XMLHandler и разбирает входящий поток, полученный по URL.
	 * 
	 * @param feedUrl URL, по которому осуществляется запрос данных.
	 * @param listener Слушатель событий парсера.
	 * @return Всегда возвращается true.
	 */
	public static boolean getArticleFromUrl(URL feedUrl, final GetArticleListener listener) {

		connectionOpening = System.currentTimeMillis();
		InputStream inputStream = null;
		try {
			URLConnection conn = feedUrl.openConnection();
			// Both timeouts are 300 * 1000 = 300000 ms, five minutes each.
			conn.setConnectTimeout(300*1000);
			conn.setReadTimeout(300*1000);
			inputStream = conn.getInputStream();
			// Compared case-sensitively with exactly "gzip"; any other or missing encoding value
			// leaves the raw stream in place.
			if ("gzip".equals(conn.getContentEncoding())) {
				inputStream = new GZIPInputStream(inputStream);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			listener.onConnectionError();
		} catch (ClientProtocolException e) {				
			e.printStackTrace();
			listener.onConnectionError();
		} catch (IOException e) {
			e.printStackTrace();
			listener.onConnectionError();
		}		

		connectionOpen = System.currentTimeMillis();

		// получаем XML-парсер
		XMLReader reader;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			reader = factory.newSAXParser().getXMLReader();
			// запрещаем загрузку внешних сущностей, если парсер это поддерживает
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// парсер не поддерживает эти настройки
			}
			reader.setContentHandler( new XMLHandler(new XMLHandler.XMLListener() {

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
			} ) );

			startParsing = System.currentTimeMillis();
			reader.parse( new InputSource(inputStream) );	
			if (inputStream != null) {
				inputStream.close();
			}
			finishParsing = System.currentTimeMillis();

		} catch (IOException e) {
			// Read and parse failures are only logged here; the listener receives no callback for
			// them and the method still returns true.
			Log.d("XMLIO", "Parser: parse() failed");
			e.printStackTrace();
		} catch (SAXException e) {
			Log.d("XMLSAX", "Parser: parse() failed" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.d("XML", "Parser: parse() failed");
			e.printStackTrace();
		}
		
		return true;
	}

	public interface GetArticleListener {
		public abstract void showProgress(Integer... values);
		public abstract void splashSectionParsed(int waitingTime, String path2image);
		public abstract void splashSectionEmpty();
		public abstract void onConnectionError();
	}
}
