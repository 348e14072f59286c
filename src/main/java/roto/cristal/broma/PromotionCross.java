/*
 * Fetches remote promotion text and an on/off switch, then shows a localized dialog with a remote
 * image. pillaurls stores the first line of each text URL in static fields, and showPromo reads
 * them later, so its text is empty unless pillaurls has run first. The yes button fetches a target
 * URL on a new thread and opens it for browsing. When chapar is true, both buttons finish the
 * activity, which requires ca to be an Activity.
 */
package roto.cristal.broma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cristal.roto.broma.broken.glass.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

public class PromotionCross extends ListFragment{
	static String line;
	static String englishText;
	static String spanishText;
	static String mostrar;
	/**
	 * Each read is separate: a failure is printed and leaves the old value (null at first), and
	 * the other reads still run.
	 */
	public static boolean pillaurls (String spanish, String english, String mostrar){
		// Allow network access on the calling thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // permitAll lifts the network-on-main-thread ban for the calling thread only.
        StrictMode.setThreadPolicy(policy); 
	    try
	      {
	        URL url = new URL(spanish);
	        BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
		  			// Only the first line is kept; an empty response gives null.
		  			spanishText = r.readLine();
		  			r.close();
	      }
	      catch(Exception ex)
	      {
	        ex.printStackTrace();
	      } 
	    try
	      {
	        URL url = new URL(english);
	        BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
		  			englishText = r.readLine();
		  			r.close();
	      }
	      catch(Exception ex)
	      {
	        ex.printStackTrace();
	      } 
	    
	    try
	      {
	        URL url = new URL(mostrar);
	        BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
		  			// This assigns the parameter, so the static mostrar stays unchanged. If the
		  			// read fails, the parameter still holds the URL, so the check below returns
		  			// false.
		  			mostrar = r.readLine();
		  			r.close();
	      }
	      catch(Exception ex)
	      {
	        ex.printStackTrace();
	      } 
	    
	    
		return "si".equals(mostrar);
		
		
	        
	}
	public static void showPromo(final Context ca , String imagen, final String urltxt, final Boolean chapar)
	{
		AlertDialog.Builder alertadd = new AlertDialog.Builder(ca);
		final String si;
		final String no;
	    LayoutInflater factory = LayoutInflater.from(ca);
	 
	    final View view = factory.inflate(R.layout.alertdialog, null);
	    ImageView image = view.findViewById(R.id.imageView);
	    Picasso.with(ca).load(imagen).into(image); 
	    String idioma= Locale.getDefault().getLanguage();
	    TextView text = view.findViewById(R.id.textView);	
		// Only language code "es" selects the Spanish text; any other locale gets the English
		// text.
		if (idioma.equals("es")){	
			text.setText(spanishText);
			si="Si ";
			no="No";
		}else{			
			text.setText(englishText);
		
			si="Yes";
			no="No";
		}
	    alertadd.setView(view);
	    alertadd.setCancelable(false);
	    // The positive slot carries the "No" label and only closes the dialog, finishing the
	    // activity when chapar is true.
	    alertadd.setPositiveButton(no, new DialogInterface.OnClickListener(){
	      public void onClick(DialogInterface dlg, int sumthin) {
	    	  if (chapar){((Activity) ca).finish();}
	      }
	    });
	    
	    // The negative slot carries the yes label; its network read runs on a new thread, outside
	    // the dialog callback.
	    alertadd.setNegativeButton(si,new DialogInterface.OnClickListener() {
    		      public void onClick(DialogInterface dlg, int sumthin) {
	    	  new Thread(new Runnable() {
	    		  public void run() {
	    		    try
	    		      {
	    		        URL url = new URL(urltxt);
	    		        BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
	    			  			PromotionCross.line = r.readLine();
	    			  			r.close();
	    			  			// A null line makes Uri.parse throw; the catch below absorbs it,
	    			  			// so nothing opens.
	    			  			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
	    	    		          					Uri.parse(PromotionCross.line));
	    			  			intent.addCategory(Intent.CATEGORY_BROWSABLE);
	    			  			ca.startActivity(intent);
	    				  			// Finishing comes after startActivity, so the browser is
	    				  			// launched before the activity closes.
	    				  			if (chapar){((Activity) ca).finish();}
	    		      }
	    		      catch(Exception ex)
	    		      {
	    		        ex.printStackTrace();
	    		      } 
		    		        				  
	    		  }
	    		}).start();
	    	  
	      }
	    });
	    alertadd.show();
	}
}
