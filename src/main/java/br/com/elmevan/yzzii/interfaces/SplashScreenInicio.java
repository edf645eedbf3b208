/*
 * Shows the start-up splash for about 8 s, then opens MainActivity with no extras. onCreate slides
 * the image and two texts in and calls showSplash. showSplash starts an 8-second CountDownTimer
 * that ends in launchMainScreen, and a one-second Timer that appends dots to text_00014's layout
 * text and pulses the image. Unlike the group splashes, it reads no intent extras, so there is no
 * early finish in onCreate.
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

import br.com.elmevan.yzzii.MainActivity;
import br.com.elmevan.yzzii.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SplashScreenInicio extends Activity {

	/**
	 * Tick count. It reaches 8 about 7 s in, since the first tick has no delay.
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_inicio);
		
		img_userMsn = (ImageView)findViewById(R.id.img_userMsn);
		TextView text_00011 = (TextView)findViewById(R.id.text_00011);
		text_00014 = (TextView)findViewById(R.id.text_00014);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.pulse);
		 
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		  
		// Moves from -100 px to 0 on the x axis. Repeat count 2 in REVERSE mode gives in, out, in
		// over 4.5 s, and fill-after keeps the last, in-place frame.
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
		// Only onFinish does work. It runs once on the main thread, 8000 ms after start.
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
	                // Timer tasks run on a background thread, so views change only inside
	                // runOnUiThread.
	                runOnUiThread(new Runnable() {
	                    
	                    @Override
	                    public void run() {
	                    	

	                    	text_00014.setText(text_00014.getText()+".");
	                        timeCurrent = timeCurrent + 1;
	                        
	                         // About 7 s in, the image gets a pulse after its slide has already
	                         // ended.
	                         if (timeCurrent==8) {
	                            Animation animation = AnimationUtils.loadAnimation(SplashScreenInicio.this, R.anim.pulse);
	                            img_userMsn.startAnimation(animation); 
	                            
							}
	                      
	                     // Cancels after about 10 s, later than the 8 s launch, if onDestroy has not already.
	                     if (timeCurrent > 10 ) {
	                            timer.cancel();
	                     }
	                    }
	               });
	            }
	        };
	        timer.scheduleAtFixedRate(task, 0, 1000);
	}
	/**
	 * The null checks cover a destroy that happens before showSplash has assigned the two fields.
	 */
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
		
		
		Intent intent = new Intent( this, MainActivity.class );
		startActivity( intent );
		
		// Finishing drops the splash, so Back from MainActivity does not show it again.
		finish();
	}

	

	/**
	 * With no active network, getActiveNetworkInfo returns null and the check short-circuits to
	 * false. Otherwise the result is true while the network is connected or connecting.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
}
