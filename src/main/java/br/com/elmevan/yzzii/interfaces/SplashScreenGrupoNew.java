/*
 * Shows a timed splash for a new group, titled with the "title_group" extra, then opens
 * MainPickImgGroup with the received "id_group". onCreate sets the title, slides the image and
 * texts in, and calls showSplash. showSplash starts an 8-second CountDownTimer that leads to
 * launchMainScreen, and a one-second Timer that adds one dot to the title per tick. onDestroy
 * stops both clocks through their fields.
 */
package br.com.elmevan.yzzii.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elmevan.yzzii.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SplashScreenGrupoNew extends Activity {

	long timeCurrent;
	long timeTotal = TimeUnit.MINUTES.toSeconds(1);
	/**
	 * Each instance has its own Timer and TimerTask, cancelled with the countdown in onDestroy.
	 */
	Timer timer  ;
	TimerTask task  ;
	CountDownTimer countDownTimer;
	ImageView img_userMsn;
	private String idGroup;
	TextView text_00014; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_group_new);
		
		img_userMsn = (ImageView)findViewById(R.id.img_userMsn);
		TextView text_00011 =  (TextView)findViewById(R.id.text_00011);
		text_00014 = (TextView)findViewById(R.id.text_00014); 
	
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.pulse);
		Bundle extras = getIntent().getExtras();
		 
        if (extras != null) {
        	 	
        	// The title is a string resource, a space, then the group title; a missing
        	// "title_group" prints as "null". The Timer later appends to whatever this line set,
        	// so a title "Team" reads "Team........" after eight ticks.
        	text_00014.setText(getString(R.string.groups_text_live_0004)+" "+extras.getString("title_group"));
        	idGroup = extras.getString("id_group");
        	
        } else {
         // Returning here skips showSplash, so timer and countDownTimer stay null, which the
         // guarded cancels in onDestroy allow for.
         finish();
         return;
        }

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		  
		// One instance is shared by all three views, so they move in step. It makes three 1500 ms
		// runs: in, back out to -100 px, and in again, ending in place.
		TranslateAnimation transAnimation = new TranslateAnimation( -100,0,0,0);
		transAnimation.setDuration(1500);
		transAnimation.setRepeatCount(2);
		transAnimation.setRepeatMode(Animation.REVERSE);
		transAnimation.setFillAfter(true);
		
		img_userMsn.startAnimation(transAnimation);
		text_00011.startAnimation(transAnimation);
		text_00014.startAnimation(transAnimation);
		showSplash();
		
	}

	/**
	 * Shows splash for a fixed timeout
	 */
	private void showSplash() {
		countDownTimer = new CountDownTimer(8000, 1000) {

			public void onTick(long millisUntilFinished) {
				

			}

			public void onFinish() {
				launchMainScreen();
			}

		}.start();
		
		startCountDown();
		
	}
	
	public void startCountDown() { 
	    timer = new Timer();  
	    task = new TimerTask() {
	           
	            @Override
	            public void run() {
	                runOnUiThread(new Runnable() {
	                    
	                    @Override
	                    public void run() {
	                    	
	                    	
	                    	text_00014.setText(text_00014.getText()+".");
	                        timeCurrent = timeCurrent + 1;
	                        
	                         // At the eighth tick, about 7 s, the pulse replaces the slide on the
	                         // image only.
	                         if (timeCurrent==8) {
	                            Animation animation = AnimationUtils.loadAnimation(SplashScreenGrupoNew.this, R.anim.pulse);
	                            img_userMsn.startAnimation(animation); 
	                            
							}
	                      
	                     // Stops after the eleventh tick (about 10 s), which is after the 8 s
	                     // launch; onDestroy cancels it first.
	                     if (timeCurrent > 10 ) {
	                            timer.cancel();
	                     }
	                    }
	               });
	            }
	        };
	        // Zero delay and a 1000 ms fixed rate give ticks at 0, 1, 2 ... s. A late tick is
	        // followed by quick catch-up runs that keep that schedule.
	        timer.scheduleAtFixedRate(task, 0, 1000);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash (Back, rotation) stops its timers, so the next screen does not open.
		if (countDownTimer != null) countDownTimer.cancel();
		if (timer != null) timer.cancel();
	}

	/**
	 * Launches main screen
	 */
	private void launchMainScreen() {
		
		
		// Opens MainPickImgGroup and passes the id on. finish then drops the splash from the back
		// stack.
		Intent intent = new Intent( this, MainPickImgGroup.class );
		intent.putExtra("id_group", idGroup);
		startActivity( intent );
		
		finish();
	}

	

	/**
	 * False when there is no active network, because getActiveNetworkInfo then returns null.
	 * Otherwise true while that network is connected or connecting.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
}
