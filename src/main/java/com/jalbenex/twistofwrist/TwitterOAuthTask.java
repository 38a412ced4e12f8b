package com.jalbenex.twistofwrist;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * Trades the OAuth callback verifier for an access token, saves it, and greets the user by name.
 */
final class TwitterOAuthTask extends AsyncTask {
    final TOWTwitter twitter;

    TwitterOAuthTask(TOWTwitter twitter) {
        super();
        this.twitter = twitter;
    }

    @Override
    protected final Object doInBackground(Object... uri) {
        return this.fetchUserName((Uri) uri[0]);
    }

    @Override
    protected final void onPostExecute(Object user) {
        // null means the exchange was skipped or failed: the label is left unchanged and a toast
        // says so.
        String userName = (String) user;
		if(userName!=null)
		{
			String msg = twitter.getString(R.string.welcomeTwit) +"<b>"+ userName +"</b>";
			twitter.userNameLabel.setText( Html.fromHtml(msg));
		}
		else
			Toast.makeText(twitter.getApplicationContext(), twitter.getString(R.string.err), Toast.LENGTH_SHORT).show();
	}

	private String fetchUserName(Uri... uri)
	{
		// Only the first Uri is read. The verifier is the query parameter named by verifierParam.
		String verifier = uri[0].getQueryParameter(twitter.verifierParam);
		try
		{	
			
			// Skips quietly when the client, the request token or the verifier is missing.
			if(TOWTwitter.twitterClient!=null && TOWTwitter.requestToken!=null && verifier!=null)
			{
				// Get the access token
			    AccessToken accessToken = 
			    	TOWTwitter.twitterClient.getOAuthAccessToken(TOWTwitter.requestToken, verifier);
			    
			    // TweetTask later rebuilds its AccessToken from these two saved values.
			    TOWTwitter.preferences.putString(twitter.tokenPrefKey, accessToken.getToken());
				TOWTwitter.preferences.putString(twitter.secretPrefKey, accessToken.getTokenSecret());
			    
			    // Access User Data
			    long userID = accessToken.getUserId();
			    User user = TOWTwitter.twitterClient.showUser(userID);
			    
			    return user.getName();
			}
		
		}
		catch(TwitterException e)
		{
			// The exception is only printed, and the method falls through to null.
			e.printStackTrace();
		}
		
		return null;
	}
}
