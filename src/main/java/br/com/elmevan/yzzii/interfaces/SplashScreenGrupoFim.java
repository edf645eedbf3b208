/*
 * Shows a timed group splash, then opens main_friends_add_groups with the "id_group" value it
 * received. onCreate reads the id, slides the image and both texts in, and calls showSplash.
 * showSplash starts two clocks: an 8-second CountDownTimer that calls launchMainScreen, and a
 * one-second Timer that adds dots to text_00014. Both clocks are kept in fields so onDestroy can
 * stop them.
 */
package br.com.elmevan.yzzii.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.main_friends_add_groups;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SplashScreenGrupoFim extends Activity {

	/**
	 * Tick count, changed only on the UI thread. The first tick runs at once, so the count is 1 at
	 * 0 s and 8 at about 7 s.
	 */
	long timeCurrent;
	long timeTotal = TimeUnit.MINUTES.toSeconds(1);
	/**
	 * Each instance has its own Timer and TimerTask, cancelled with the countdown in onDestroy.
	 */
	Timer timer  ;
	TimerTask task  ;
	CountDownTimer countDownTimer;
	ImageView img_userMsn;
	TextView text_00014;
	private String idGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_group_new);
		
		img_userMsn = (ImageView)findViewById(R.id.img_userMsn);
		
		TextView text_00011 = (TextView)findViewById(R.id.text_00011); 
		text_00014 = (TextView)findViewById(R.id.text_00014); 
	
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.pulse);
		
		Bundle extras = getIntent().getExtras();
		   
        // Without extras the screen closes before either clock starts, so both timer fields stay
        // null. A missing "id_group" key gives null, and that null is still forwarded to the next
        // screen.
        if (extras != null) {
        	idGroup = extras.getString("id_group");
        	
        } else {
         finish();
         return;
        }
        
        Log.e("log_tag1", "id do grupo splahfim"+idGroup);
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		  
		// Moves from 100 pixels left back into place. Repeat count 2 with REVERSE gives three 1500
		// ms runs (in, out, in), 4.5 s in all, and fill-after holds the final, in-place frame.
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
		// Only onFinish does work. It fires once after 8000 ms, on the main thread, because
		// onCreate created the timer there.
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
	                // The TimerTask runs on the Timer's own thread, so the view and counter
	                // updates are posted to the UI thread.
	                runOnUiThread(new Runnable() {
	                    
	                    @Override
	                    public void run() {
	                    	
	                    	
	                    	text_00014.setText(text_00014.getText()+".");
	                        timeCurrent = timeCurrent + 1;
	                        
	                         // The eighth tick, at about 7 s, replaces the finished slide with a
	                         // pulse just before the launch.
	                         if (timeCurrent==8) {
	                            Animation animation = AnimationUtils.loadAnimation(SplashScreenGrupoFim.this, R.anim.pulse);
	                            img_userMsn.startAnimation(animation); 
	                            
							}
	                      
	                     // Stops after the eleventh tick, about 10 s. That is later than the 8 s
	                     // at which launchMainScreen finishes the activity, whose onDestroy cancels it first.
	                     if (timeCurrent > 10 ) {
	                            timer.cancel();
	                     }
	                    }
	               });
	            }
	        };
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
		
		
		Intent intent = new Intent( this, main_friends_add_groups.class );
		intent.putExtra("id_group", idGroup);
		startActivity( intent );
		
		// Finishing removes the splash from the back stack, so Back on the next screen skips it.
		finish();
	}

	

	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
}
