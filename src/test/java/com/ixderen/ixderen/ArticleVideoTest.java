/*
 * Opens the same video story on ArticleActivity and then on ArticleActivityHome through
 * SectionArticleTest.open. For each screen it checks the story WebView's HTML, the one YouTube
 * player fragment and its cued video, and the VIEW activity that fullscreen starts.
 */
package com.ixderen.ixderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleVideoTest {

	@Before
	public void setUp() {
		StandInServer.start();
		// Clears both screens' static video URLs so a value left by another test can't satisfy the
		// checks.
		ArticleActivity.videourl = ArticleActivityHome.videourl = null;
	}

	/** On both article screens a YouTube iframe gets one player cued with its video, handed on at fullscreen; a later non-YouTube iframe doesn't stop the article. */
	@Test
	public void video() {
		for (Class<? extends FragmentActivity> screen : Arrays.asList(ArticleActivity.class, ArticleActivityHome.class)) {
			FragmentActivity a = SectionArticleTest.open(screen, "https://www.ixderen.com/videos/story-1.1021",
					"https://media.news.example/rss/mobile/v5/videos.rss", "فيديو");
			// The HTML most recently passed to loadDataWithBaseURL, which is the story as
			// rendered.
			String story = shadowOf((WebView) a.findViewById(R.id.tvStory)).getLastLoadDataWithBaseURL().data;
			// The HTML is the failure message. The story must go on past its iframes and have
			// every iframe removed.
			assertTrue(story, story.contains("ومن زاوية أخرى") && !story.contains("<iframe"));
			YouTubePlayer player = ((YouTubePlayerSupportFragment) a.getSupportFragmentManager().findFragmentById(R.id.relativesYout)).getPlayer();
			assertEquals("Xq3nR7tLm0A", player.getCuedVideoId());
			// Exactly one YouTube player fragment, so the embed is not added twice.
			assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof YouTubePlayerSupportFragment).count());
			player.setFullscreen(true);
			// Fullscreen starts an activity on the watch URL built from the cued id.
			assertEquals("https://www.youtube.com/watch?v=Xq3nR7tLm0A", shadowOf(a).getNextStartedActivity().getDataString());
		}
	}
}
