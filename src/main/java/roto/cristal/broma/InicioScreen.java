/*
 * Shows a splash screen that asks once for a five-star rating, shows StartApp ads, and may turn
 * the back key into a cross-promotion dialog. An instance initializer starts a thread at
 * construction that calls PromotionCross.pillaurls and stores the result in promoActive.
 * onBackPressed reads that flag, so a back press before the thread finishes sees false and exits
 * normally. state is read from private preferences in onCreate and set to 1 only when the user
 * taps Yes.
 */
package roto.cristal.broma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import cristal.roto.broma.broken.glass.R;

public class InicioScreen  extends  Activity{
	
	boolean loaded=false;
	/**
	 * 0 means not yet rated and 1 means Yes was chosen; it is persisted under key "MEM2".
	 */
	int state=0;
	private StartAppAd startAppAd = new StartAppAd(this);
	String url1="http://promo.example/espanish2.txt";
	String url2="http://promo.example/ingles2.txt";
	String url3="http://promo.example/mostrar2.txt";
	String url4="http://promo.example/url2.txt";
	String imagen="http://promo.example/2.jpg";
	// Fetched off the UI thread once the activity is constructed
	volatile boolean promoActive;
	{
		// Runs before onCreate; promoActive is volatile so the UI thread sees the value once the
		// thread writes it.
		new Thread(new Runnable() {
			public void run() {
				promoActive= PromotionCross.pillaurls(url1, url2, url3);
			}
		}).start();
	}
	
	
    @SuppressLint("NewApi")	@Override
    protected void onCreate(Bundle savedInstanceState) {   
		 // Must come before setContentView, or Android rejects the window feature.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID",true);
          super.onCreate(savedInstanceState);
          setContentView(R.layout.splash);
          state=0;
          LoadPreferences();
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          
          builder.setMessage("Help Me. Give us 5 Stars")
          			.setCancelable(false)
          			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
          			public void onClick(DialogInterface dialog, int id) {
          				// Saved before leaving for the store so later launches skip the dialog.
          				state=1;                    	
          				SavePreferences("MEM2", state);
          				dialog.cancel();
          				startAppAd.showAd(); // show the ad
          				startAppAd.loadAd(); // load the next ad
          				startActivity(new Intent(Intent.ACTION_VIEW, Uri
          								.parse(  "market://details?id=cristal.roto.broma.broken.glass")));
          						}
          					})
          	 		.setNegativeButton("No",
          				new DialogInterface.OnClickListener() {
          					public void onClick(DialogInterface dialog,
          							int id) {
          						// state stays 0 here, so the dialog returns on the next launch.
          						dialog.cancel();
          						startAppAd.showAd(); // show the ad
                				startAppAd.loadAd(); // load the next ad
          						
          					}
          				});

          alert = builder.create();
          // The dialog cannot be cancelled, so the user must pick one of the two buttons.
          if (state!=1){
          alert.show();}
    } 
    AlertDialog alert;
    private void LoadPreferences(){

    	state = getPreferences(MODE_PRIVATE).getInt("MEM2",0);

    }
    private void SavePreferences(String key, Integer value){
    	   SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
    	   SharedPreferences.Editor editor = sharedPreferences.edit();
    	   editor.putInt(key, value);
    	   editor.commit();
    	}
    
   
    
  
 	
 	@Override    
 public void onBackPressed() {
     // do something on back.
     if(promoActive){
        // Passing true makes either dialog button path finish this activity.
        PromotionCross.showPromo(this, imagen, url4, true);
     }else{
        super.onBackPressed();
     }
 }

 	  @Override
      public void onResume() {
          super.onResume();
          // The ad object is told about each resume and pause of the activity.
          startAppAd.onResume();
      }

      @Override
      public void onPause() {
          super.onPause();
          startAppAd.onPause();
      }
 }
