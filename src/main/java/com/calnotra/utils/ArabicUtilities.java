package com.calnotra.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Static helpers for turning mixed Arabic and Latin text, plain or inside HTML, into display form;
 * the loaded typeface is cached in a static field and shared by every caller.
 */
public class ArabicUtilities {
	 private static final String FONTS_LOCATION_PATH 	= "fonts/DejaVuSans.ttf";
	 static Typeface face=null;

	// The character is in glphies
	private static boolean isArabicCharacter(char ch) {
		// A char counts as Arabic only if it is the first column of some ARABIC_GLPHIES row or
		// appears in HARAKATE; every lookup is a linear scan of both tables.
		for (int i = 0; i < ArabicReshaper.ARABIC_GLPHIES.length; i++) {
			if (ArabicReshaper.ARABIC_GLPHIES[i][0] == ch) {
				return true;
			}
		}

		for (int i = 0; i < ArabicReshaper.HARAKATE.length; i++) {
			if (ArabicReshaper.HARAKATE[i] == ch) {
				return true;
			}
		}
		return false;
	}

	// A fastest way to extract the words from the
	// sentence ( without Bi-Directional text support ),
	// also multiline sentence splitted using spaces too.
	public static String[] getWords(String sentence) {
		if (sentence != null) {
			// Splits on each single whitespace char, so two spaces in a row give an empty word,
			// which reshapeSentence passes through unchanged and so keeps the original spacing.
			return sentence.split("\\s");
		} else
			return new String[0];
	}

	/**
	 * Throws on a null sentence; an empty string gives false.
	 */
	public static boolean hasArabicLetters(String sentence) {
		for (int i = 0; i < sentence.length(); i++) {
			if (isArabicCharacter(sentence.charAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * An empty word gives true, because no char fails the test.
	 */
	public static boolean isArabicWord(String word) {
		for (int i = 0; i < word.length(); i++) {
			if (!isArabicCharacter(word.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Cuts a word wherever it switches between Arabic and non-Arabic chars, keeping order, e.g.
	 * "abcXYZ" with abc Arabic gives ["abc", "XYZ"]; concatenating the pieces always gives back
	 * the input.
	 */
	private static String[] getWordsFromMixedWord(String word) {
		// loop word characters
		// append arabic word
		// if its not arabic, cut it where it is

		List<String> words = new ArrayList<String>();

		String w = "";
		for (int i = 0; i < word.length(); i++) {
			if (isArabicCharacter(word.charAt(i))) {
				// The current piece is tested as a whole, and since pieces never mix, one test per
				// char decides whether the run continues.
				if (!w.equals("") && !isArabicWord(w)) {
					words.add(w);
					w = "" + word.charAt(i);
				} else {
					w = w + word.charAt(i);
				}
			} else {
				if (!w.equals("") && isArabicWord(w)) {
					words.add(w);
					w = "" + word.charAt(i);
				} else {
					w = w + word.charAt(i);
				}
			}
		}
		// Flushes the last run; an empty input gives an empty array.
		if (!w.equals("")) {
			words.add(w);
		}
		return words.toArray(new String[words.size()]);
	}

	// Receives a setence and using the API
	// you can translate English and Arabic sentence
	// to a Semantic Arabic format to present the string
	// to user. This method call ArabiUtils.reshapeSentence
	public static String reshape(String sentence) {
		if (sentence != null) {
			StringBuffer bf = new StringBuffer();
			// Lines are reshaped one by one and joined with "\n" again, so line breaks survive;
			// trailing empty lines are dropped by split.
			String sts[] = sentence.split("\n");
			for (int i = 0; i < sts.length; i++) {
				bf.append(reshapeSentence(sts[i]));
				if (i < sts.length - 1)
					bf.append("\n");
			}
			return bf.toString();
		} else
			return null;
	}

	// It GetWords from the sentence and pass each word to Arabic Reshape
	// if the word is not Arabic it will be appended to the result as English
	// and return it.
	public static String reshapeSentence(String sentence) {
		String[] words = getWords(sentence);
		StringBuffer buffer = new StringBuffer("");
		for (int i = 0; i < words.length; i++) {
			// Non-Arabic words are copied as is; mixed words are reshaped piece by piece and
			// joined with no space between pieces.
			if (hasArabicLetters(words[i])) {
				if (isArabicWord(words[i])) {
					buffer.append((new ArabicReshaper(words[i])).getReshapedWord());
				} else {
					String[] words2 = getWordsFromMixedWord(words[i]);
					for (int j = 0; j < words2.length; j++) {
						buffer.append((new ArabicReshaper(words2[j]).getReshapedWord()));
					}
				}
			} else
				buffer.append(words[i]);
			if (i < words.length - 1) {
				buffer.append(" ");
			}
		}
		return buffer.toString();
	}
	
	 /**
     * To get ArabicTextView
     * @param context Application context
     * @param text TextView to set up with the Arabic font and right gravity
     */
    public static  TextView getArabicEnabledTextView(Context context , TextView text) {
    	// The font is loaded from assets once and reused; the first call needs a valid context.
    	if(face==null)
           face = Typeface.createFromAsset(context.getAssets(), FONTS_LOCATION_PATH);
          text.setTypeface(face);
          // Right gravity suits right-to-left text; the same TextView is returned, not a copy.
          text.setGravity(Gravity.RIGHT);
		return text ;
    }
    
    //Check integer value
    public  static boolean isInteger(String input){
    	 // Also false for null, empty input and values outside int range, since parseInt throws
    	 // NumberFormatException for them.
    	 try{  Integer.parseInt(input);
    	 return true;
    	 }
    	 catch(NumberFormatException e){
    	 return false;
    	 }
    	 }
    
	//Split string to english char and arabic char 
  //parameter string need to be split, and return the splitted string
    public static String SplitEnglishArabic(String input) {
    	//flag to ensure you are in english
		int flag_ = 0;
		//looping through the string
		for (int i =0;i<input.length();i++) {
			//the loop didn't find english chars
			if (flag_==0) {
				System.out.println (input.charAt(i));
				// find english char or arabic question mark
				if ((input.charAt(i)>=33 && input.charAt(i)<=125)||(input.charAt(i)==1567))  {
					flag_ = 1;
					//if space is not before char then
					if ( i>0 && input.charAt(i-1)!=' ' ) {
						//Add space before english char
						input = new StringBuffer(input).insert(i," ").toString();
						//increase variable i which eliminate searching on same char 
						i++;
					}
				}
			}
			//when found english char
			else {
				System.out.println (input.charAt(i));
				//found a char that is not english, space or arabic question mark
				if (!(  (input.charAt(i)>=33 && input.charAt(i)<=125) || input.charAt(i)==' '|| input.charAt(i)==1567)) { 
					// After an insert the string grows by one and i moves past the added space, so
					// the scan resumes on the char it was checking.
					if (i<input.length()) {
						System.out.println (input.charAt(i-1));
						// if the previous char is not space
						if (input.charAt(i-1)!=' ')  {
							//Add space after english char
							input = new StringBuffer(input).insert(i," ").toString();
							//increase variable i which eliminate searching on same char 
							i++;
						}
					}
					//return to the normal value used to find english chars
					flag_ =0;
				}
			}
		}
		//return function which spilts the brackets
		return SplitBrackets(input);
    }
    
    
	//Split string from brackets 
  //parameter string need to be split, and return the splitted string
    public static String SplitBrackets(String input) {
    	
    	//flag to ensure you are in brackets
		int flag_ = 0;
		//looping through the string
		for (int i =0;i<input.length();i++) {
			//the loop didn't find special chars
			if (flag_==0) {
				// Puts a space before a run of bracket or angle chars and after it, e.g. "a(b)c"
				// becomes "a (b) c".
				if ( (input.charAt(i)=='(')||(input.charAt(i)==')')||(input.charAt(i)=='{')||
						(input.charAt(i)=='}')||(input.charAt(i)=='[')||(input.charAt(i)==']')||
						(input.charAt(i)=='>')||(input.charAt(i)=='<'))   {
					flag_ = 1;
					
					//if space is not before char then
					if ( i>0 && input.charAt(i-1)!=' ' ) {
						//Add space before brackets 
						input = new StringBuffer(input).insert(i," ").toString();
						//increase variable i which eliminate searching on same char 
						i++;
					}
				}
			}
			//when found specific chars
			else {
				if (!( (input.charAt(i)=='(')||(input.charAt(i)==')')||(input.charAt(i)=='{')||
						(input.charAt(i)=='}')||(input.charAt(i)=='[')||(input.charAt(i)==']')||
						(input.charAt(i)=='>')||(input.charAt(i)=='<') )) { 
						
					// if the previous char is not space
					if (i<input.length() && (input.charAt(i-1))!=' ')  {
						//Add space after brackets  
						input = new StringBuffer(input).insert(i," ").toString();
						//increase variable i which eliminate searching on same char 
						i++;
					}
					//return to the normal value used to find brackets
					flag_ =0;
				}
			}
		}
		//return the output string
		return input;
    }
    public static String wrapEnglish(String input) {
    	
    	// arraylist for all tag locations
    	ArrayList<HTMLTagPositions> locations = new ArrayList<HTMLTagPositions>();
    	
    	// all possible orientation tags to be excluded from the span tag
    	String val = "<body>|</body>|<html>|</html>|(\\b<head>\\b)(.*?)(\\b</head>\\b)|" ;
    	val = val + "<head>|</head>|" ;
    	val = val + "<strong>|</strong>|" ;
    	val = val + "<p>|</p>|<br/>|<br />|<u>|</u>|<em>|</em>|"  ;
    	val = val + "(\\b<a>\\b)(.*?)(\\b</a>\\b)|<table>|</table>|<tr>|</tr>|<td>|</td>|<span>|</span>|<div>|</div>|"  ;
    	val = val + "(\\b<img>\\b)(.*?)(\\b</img>\\b)|<a>|</a>|<img>|</img>|&nbsp;|" ;
    	val = val + "(\\b<iframe>\\b)(.*?)(\\b</iframe>\\b)" ;
    	
    	
    	Pattern pattern  = Pattern.compile(val) ;
    	
    	// initialize matcher with the input string
    	Matcher matcher = pattern.matcher(input) ;
    	
    	// add all matches to the arraylist
    	while (matcher.find()) {
			locations.add(new HTMLTagPositions ( matcher.start() , matcher.end() )) ;
			
		}
        
    	// ArrayList for the indexes outside the tags
    	ArrayList<Integer> Eng = new ArrayList<Integer>();
    	
    	// Eng holds input indexes outside all matched regions; the indexes come from the input
    	// before any span is inserted.
    	for (int i = 0; i < input.length(); i++) {
    		boolean flag = false ;
    		for (int j = 0; j < locations.size(); j++) {
				if (i >= locations.get(j).start && i < locations.get(j).stop)
				{
					flag = true ;
					break ;
				}
			}
			if (!flag) {
				Eng.add(i) ;
			}
		}
    	
    	

    	
		//flag to ensure you are in english
		int flag_ = 0;
		int startIndex = 0 ;
		// length of the span tags inserted so far, which maps i back to an index of Eng
		int shift = 0 ;
		//looping through the string
		for (int i =0;i<input.length();i++) {
			// the char isn't in tag exceptions 
			if (Eng.contains(i - shift))
			{
				
				
				
			//the loop didn't find english chars
			if (flag_==0) {
				
				// find english char
				if ( ((input.charAt(i)>=33 && input.charAt(i)<=125)  ))   {
					
					flag_ = 1;
					// A run starts at the first printable ASCII char and takes in later spaces
					// until a char outside that range ends it.
					startIndex = i ;

					
					
				}
			}
			//when found english chars
			else {
				

				//found a char that is not english or space
				if (!(  (input.charAt(i)>=33 && input.charAt(i)<=125) || input.charAt(i)==' ' )) { 
					
					//wrap the english chars with span
					input =  input.substring( 0 , startIndex ) + "<span class='questionClass'>" +  input.substring(startIndex , i) + "</span>" + input.substring( i , input.length() )   ;
					//skip the inserted span tags
					i+=35;
					shift+=35;
					
					//return to the normal value used to find english chars
					flag_ =0;
				}
			}	
		
		} }// end of else and for loops
		
		// A run still open at the end of the string is closed with a bare <span> and no class.
		if (flag_==1)
		{
			input = input.substring(0 , startIndex) + "<span>" + input.substring(startIndex , input.length()) + "</span>" ;
		}
		
		return input ; 
    }
    
	
public static String  preCleanArabic(String input){
		
	String original = input ;
	
	// if body is present then keep only its content
	if(input.indexOf("<body>")!=-1)
		{
		// Throws if "<body>" is present and "</body>" is missing or comes before it.
		input = input.substring( input.indexOf("<body>") + 6 , input.indexOf("</body>"))  ;
		}
	
	//convert the line breaks to </p><p>
	input = input.replaceAll("<br/>", "</p><p>") ;
	input = input.replaceAll("<br />", "</p><p>") ;
	input = input.replaceAll("<br>", "</p><p>") ;
	// Runs after the full forms, so a plain "<br" left over from some other form still becomes a
	// paragraph break.
	input = input.replaceAll("<br", "</p><p>") ;
	
	//replacing symbols entities with characters
	input = input.replaceAll("&raquo;", "\"") ;
	// The forms with ';' are replaced first, so the forms without ';' never leave a stray ';'
	// behind.
	input = input.replaceAll("&raquo", "\"") ;
	input = input.replaceAll("&laquo;", "\"") ;
	input = input.replaceAll("&laquo", "\"") ;
	input = input.replaceAll("&quot;", "\"") ;
	input = input.replaceAll("&quot", "\"") ;
	input = input.replaceAll("&nbsp;", " ") ;
	input = input.replaceAll("&nbsp", " ") ;
	input = input.replaceAll("&gt;", ">") ;
	input = input.replaceAll("&lt;", "<") ;
	
	//replace harakat
	input = input.replaceAll("[\u064e\u064b\u064f\u064c\u0650\u064d\u0651\u0652]", "");
	
	//remove tatweel
	input = input.replaceAll("\u0640", "");
	
	input = input.replaceAll("\u06a4", "\u0641");
	// Each mark or Arabic digit is wrapped in its own span with class questionClass.
	input = input.replaceAll("\u061f", "<span class='questionClass'>\u061f</span>") ; 		
	input = input.replaceAll("\u05f4", "<span class='questionClass'>\u05f4</span>") ; 		
	input = input.replaceAll("\u201c", "<span class='questionClass'>\u201c</span>") ; 		
	input = input.replaceAll("\u05f4", "<span class='questionClass'>\u05f4</span>") ; 		
	input = input.replaceAll("\u061b", "<span class='questionClass'>\u061b</span>") ; 		
	input = input.replaceAll("\u060c", "<span class='questionClass'>\u060c</span>") ; 		
	input = input.replaceAll(",", "<span class='questionClass'>,</span>") ; 		
	
	// Arabic Numbers
	input = input.replaceAll("\u0661", "<span class='questionClass'>\u0661</span>") ; 		
	input = input.replaceAll("\u0662", "<span class='questionClass'>\u0662</span>") ; 		
	input = input.replaceAll("\u0663", "<span class='questionClass'>\u0663</span>") ; 		
	input = input.replaceAll("\u0664", "<span class='questionClass'>\u0664</span>") ; 		
	input = input.replaceAll("\u0665", "<span class='questionClass'>\u0665</span>") ; 		
	input = input.replaceAll("\u0666", "<span class='questionClass'>\u0666</span>") ; 		
	input = input.replaceAll("\u0667", "<span class='questionClass'>\u0667</span>") ; 		
	input = input.replaceAll("\u0668", "<span class='questionClass'>\u0668</span>") ; 		
	input = input.replaceAll("\u0669", "<span class='questionClass'>\u0669</span>") ; 		
	input = input.replaceAll("\u0660", "<span class='questionClass'>\u0660</span>") ; 		

	// Everything outside the body is put back unchanged around the cleaned body.
	if(original.indexOf("<body>")!=-1)
	{
		String output = original.substring(0, original.indexOf("<body>") + 6 ) ;
		output = output + input + original.substring(original.indexOf("</body>")) ;
		return output ;
	}
	else
		return input ;
	
}
	public static String cleanArabic(String input) {
		// Removes every '_', ';' and ':'; this also strips the ';' from any entity still in the
		// text.
		String output = input.replaceAll("_", "");
		output = output.replaceAll(";", "");
		output = output.replaceAll(":", "");
		return output;
	}
	
    public static String reshapeArabicHtml(String input) {
    	
        // Turns line breaks into spaces before parsing, so the text does not carry stray newlines
        // into conversion and words split by a line break stay apart.
        input = input.replaceAll("[\r\n]+", " "); 
        Document doc = Jsoup.parse(input);
        
        
    // The same steps run for text nodes in p, a, td, strong, u and em; nested tags are handled on
    // their own pass, text outside these tags is not touched.
    for(int i = 0 ; i < doc.getElementsByTag("p").size() ; i++){
    			for (int j = 0; j < doc.getElementsByTag("p").get(i).textNodes().size(); j++) {
    				
    	    		String text = doc.getElementsByTag("p").get(i).textNodes().get(j).text();
    	        	
    	    		// clean the text and separate english from arabic
    	    		text = cleanArabic(text);
    	    		text = SplitEnglishArabic(text);
    	    		
    	    		//split into words
	        		String[] words = text.split("\\s");
	        		
	        		text = "";
    	    		for(int l = 0 ; l < words.length ; l++){
    					// Every word goes through Farsi.Convert and the words are joined again
    					// with single spaces.
    					text += Farsi.Convert(words[l]);
    					if(l < words.length - 1) {
    						text += " ";
    					}
    	    		}
    	    		
    	    		doc.getElementsByTag("p").get(i).textNodes().get(j).text(text) ;
    	    		
    			}

    		}
    
        for(int i = 0 ; i < doc.getElementsByTag("a").size() ; i++){
			for (int j = 0; j < doc.getElementsByTag("a").get(i).textNodes().size(); j++) {
				
	    		String text = doc.getElementsByTag("a").get(i).textNodes().get(j).text();
	        	
	    		// clean the text and separate english from arabic
	    		text = cleanArabic(text);
	    		text = SplitEnglishArabic(text);
	    		
	    		//split into words
        		String[] words = text.split("\\s");
        		
        		text = "";
	    		for(int l = 0 ; l < words.length ; l++){
					text += Farsi.Convert(words[l]);
					if(l < words.length - 1) {
						text += " ";
					}
	    		}
	    		
	    		doc.getElementsByTag("a").get(i).textNodes().get(j).text(text) ;
	    		
			}

		}
        
        for(int i = 0 ; i < doc.getElementsByTag("td").size() ; i++){
			for (int j = 0; j < doc.getElementsByTag("td").get(i).textNodes().size(); j++) {
				
	    		String text = doc.getElementsByTag("td").get(i).textNodes().get(j).text();
	        	
	    		// clean the text and separate english from arabic
	    		text = cleanArabic(text);
	    		text = SplitEnglishArabic(text);
	    		
	    		//split into words
        		String[] words = text.split("\\s");
        		
        		text = "";
	    		for(int l = 0 ; l < words.length ; l++){
					text += Farsi.Convert(words[l]);
					if(l < words.length - 1) {
						text += " ";
					}
	    		}
	    		
	    		doc.getElementsByTag("td").get(i).textNodes().get(j).text(text) ;
			}
		}

        for(int i = 0 ; i < doc.getElementsByTag("strong").size() ; i++){
			for (int j = 0; j < doc.getElementsByTag("strong").get(i).textNodes().size(); j++) {
				
	    		String text = doc.getElementsByTag("strong").get(i).textNodes().get(j).text();
	        	
	    		// clean the text and separate english from arabic
	    		text = cleanArabic(text);
	    		text = SplitEnglishArabic(text);
	    		
	    		//split into words
        		String[] words = text.split("\\s");
        		
        		text = "";
	    		for(int l = 0 ; l < words.length ; l++){
					text += Farsi.Convert(words[l]);
					if(l < words.length - 1) {
						text += " ";
					}
	    		}
	    		
	    		doc.getElementsByTag("strong").get(i).textNodes().get(j).text(text) ;
			}
		}
        
        for(int i = 0 ; i < doc.getElementsByTag("u").size() ; i++){
			for (int j = 0; j < doc.getElementsByTag("u").get(i).textNodes().size(); j++) {
				
	    		String text = doc.getElementsByTag("u").get(i).textNodes().get(j).text();
	        	
	    		// clean the text and separate english from arabic
	    		text = cleanArabic(text);
	    		text = SplitEnglishArabic(text);
	    		
	    		//split into words
        		String[] words = text.split("\\s");
        		
        		text = "";
	    		for(int l = 0 ; l < words.length ; l++){
					text += Farsi.Convert(words[l]);
					if(l < words.length - 1) {
						text += " ";
					}
	    		}
	    		
	    		doc.getElementsByTag("u").get(i).textNodes().get(j).text(text) ;
			}
		}
        
        for(int i = 0 ; i < doc.getElementsByTag("em").size() ; i++){
			for (int j = 0; j < doc.getElementsByTag("em").get(i).textNodes().size(); j++) {
				
	    		String text = doc.getElementsByTag("em").get(i).textNodes().get(j).text();
	        	
	    		// clean the text and separate english from arabic
	    		text = cleanArabic(text);
	    		text = SplitEnglishArabic(text);
	    		
	    		//split into words
        		String[] words = text.split("\\s");
        		
        		text = "";
	    		for(int l = 0 ; l < words.length ; l++){
					text += Farsi.Convert(words[l]);
					if(l < words.length - 1) {
						text += " ";
					}
	    		}
	    		
	    		doc.getElementsByTag("em").get(i).textNodes().get(j).text(text) ;
			}
		}


		String out = doc.outerHtml() ;
		
		// If jsoup output lacks a closing body tag, closing tags are added at the end.
		if(out.indexOf("</body>") == -1 && out.indexOf("</html>") != -1)
		{
			out = out.substring(out.indexOf("</html>") , out.indexOf("</html>") + 7) + "</body></html>" ;
		}
		else if(out.indexOf("</body>") == -1 && out.indexOf("</html>") == -1)
			out = out + "</body></html>" ;
		
		
		Log.v("the HTML" , out) ;
        return out ; 
        
        }
}
