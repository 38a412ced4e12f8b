/*
 * Posts a status to Twitter in the background for the TOWTwitter screen, with a progress dialog
 * shown until it finishes. onPreExecute shows the dialog. doInBackground builds a client from the
 * stored access token and posts the text with a link and hashtag appended. onPostExecute closes
 * the dialog and reacts to the outcome. The static TOWTwitter.postType picks both the attachment
 * and the follow-up: 4 attaches the last screenshot and later hides its preview, 2 grants a
 * speed-ball bonus, and both reset the type afterwards.
 */
package com.jalbenex.twistofwrist;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

final class TweetTask extends AsyncTask {
    final TOWTwitter twitter;

    TweetTask(TOWTwitter twitter) {
        super();
        this.twitter = twitter;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        // Only args[0] is read, and it must be a String holding the user's text without the link
        // or hashtag.
        return this.postTweet((String) args[0]);
    }

	// After the data is sent to the server web-service, close the
	// progress dialog.
    @Override
	protected final void onPostExecute(Object result) {

        // postTweet returns null when the post failed: the text stays for another try and no bonus
        // is granted.
        twitter.progressDialog.dismiss();
        if (result == null) {
            Toast.makeText(twitter.getApplicationContext(), twitter.getString(R.string.error_posting), Toast.LENGTH_SHORT).show();
            return;
        }
        twitter.runOnUiThread(new Runnable(){

            @Override
            public final void run() {

                // The success toast and the editor reset run on every successful post.
                Toast.makeText( twitter.getApplicationContext() ,twitter.getString(R.string.twitUpdateSuccess),Toast.LENGTH_SHORT ).show();
                twitter.statusEditor.setText("");

                // postType 2 records the tweet time and grants one speed-ball bonus. This needs a
                // loaded store.
                if(TOWTwitter.postType == 2)
                {
                    GameStore.getStore().setTimeTweetRate(System.currentTimeMillis());
                    GameStore.incrementSpeedBallCount();
                    // bonusType is fixed to SPEED_BALL, so the switch below always hides the time
                    // and explosion rows.
                    final BonusType bonusType = BonusType.SPEED_BALL;

                    twitter.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The custom toast layout is inflated under the activity's
                            // toast_layout_root view.
                            View layout = twitter.getLayoutInflater().inflate(R.layout.bonuses_toast,
                                    (ViewGroup) twitter.findViewById(R.id.toast_layout_root));

                            TextView text = (TextView) layout.findViewById(R.id.text);
                            text.setText(twitter.getString(R.string.bonuses_toast));

                            switch (bonusType)
                            {
                                case TIME_MACHINE:
                                    layout.findViewById(R.id.SpeedBonusLayout).setVisibility(View.GONE);
                                    layout.findViewById(R.id.ExplosionBonusLayout).setVisibility(View.GONE);
                                    break;
                                case SPEED_BALL:
                                    layout.findViewById(R.id.TimeBonusLayout).setVisibility(View.GONE);
                                    layout.findViewById(R.id.ExplosionBonusLayout).setVisibility(View.GONE);
                                    break;
                                case DESTROY_ALL_WALL:
                                    layout.findViewById(R.id.TimeBonusLayout).setVisibility(View.GONE);
                                    layout.findViewById(R.id.SpeedBonusLayout).setVisibility(View.GONE);
                                    break;
                                default:
                                    layout.findViewById(R.id.TimeBonusLayout).setVisibility(View.GONE);
                                    layout.findViewById(R.id.ExplosionBonusLayout).setVisibility(View.GONE);
                                    break;
                            }

                            Toast toast = new Toast(twitter.getApplicationContext());
                            // The toast is centered vertically, pushed down 100 pixels, and shown
                            // with LENGTH_LONG.
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 100);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                    });

                    // The status editor is made editable again after the bonus post.
                    twitter.setStatusEditable(true);
                    TOWTwitter.resetPostType();
                }
                else if(TOWTwitter.postType == 4)
                {
                    // postType 4 hides the screenshot preview once it has been posted.
                    twitter.imageLayout.setVisibility(View.GONE);
                    TOWTwitter.resetPostType();
                }
            }
        });
	}
	
	// Before starting background thread Show Progress Dialog
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		// The dialog is not cancelable, so the user cannot close it before onPostExecute dismisses
		// it.
		twitter.progressDialog = new ProgressDialog(twitter);
		twitter.progressDialog.setMessage(twitter.getString(R.string.messageUpdateTwit));
		twitter.progressDialog.setIndeterminate(false);
		twitter.progressDialog.setCancelable(false);
		twitter.progressDialog.show();
	}
	
	private String postTweet(String... params)
	{
		Log.d("Tweet Text", "> " + params[0]);
    	// For example, the text "Hi" becomes "Hi", the link string and the hashtag string, each on
    	// its own line.
    	String status = params[0] + '\n' + twitter.getString(R.string.link_to_google) + '\n' + twitter.getString(R.string.hashtag);
		try 
		{
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(twitter.consumerKey);
			builder.setOAuthConsumerSecret(twitter.consumerSecret);
			
			// Access Token 
			String token = TOWTwitter.preferences.getString(twitter.tokenPrefKey);
			// Access Token Secret
			String tokenSecret = TOWTwitter.preferences.getString(twitter.secretPrefKey);

			AccessToken accessToken = new AccessToken(token, tokenSecret);
			Twitter client = new TwitterFactory(builder.build()).getInstance(accessToken);
            twitter4j.Status response;
            // postType 4 attaches the file at the store's last screenshot path, so a loaded store
            // is needed.
            if (TOWTwitter.postType == 4) {
                StatusUpdate statusUpdate = new StatusUpdate(status);
                statusUpdate.setMedia(new File(GameStore.getStore().getLastScreenshotPath()));
                response = client.updateStatus(statusUpdate);
            } else
			response =  client.updateStatus(status);

			Log.d("Status", "> " + response.getText());
		} 
		catch (TwitterException e) 
		{
			// Error in updating status
			Log.d("Twitter Update Error", e.getMessage());
			// Only TwitterException is caught here. The null return tells onPostExecute the post
			// failed.
			return null;
		}
		// The full posted text is returned, and onPostExecute only tests it for null.
		return status;
	}
}
