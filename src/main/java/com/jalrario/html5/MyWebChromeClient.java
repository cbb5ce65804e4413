/*
 * Replaces the WebView's JavaScript alert, confirm and prompt boxes with JalraRioDialog, and can
 * mirror page load progress on an optional ProgressBar. Each box first dismisses any dialog still
 * held in the shared dialog field, then builds a new one. It then asks isActivityRun whether one
 * of the listed html5 or web activities is on top of the running task; if not, the JS result is
 * settled without showing anything. The remaining overrides only defer to WebChromeClient.
 */
package com.jalrario.html5;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.jalrario.R;
import com.jalrario.widget.JalraRioDialog;

import java.util.List;

public class MyWebChromeClient extends WebChromeClient {

	/**
	 * Holds only the most recent box; each new box dismisses the previous one if it is still
	 * showing.
	 */
	public JalraRioDialog dialog;
	
	ProgressBar progressBar ;
	
	 /**
	  * Leaves progressBar null, so onProgressChanged only forwards to the superclass; both
	  * activities shown use this form.
	  */
	 public MyWebChromeClient() {}  

	 public MyWebChromeClient(  
	            ProgressBar progressBar){  
	        super();  
	        this.progressBar = progressBar;  
	    }
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = new JalraRioDialog(view.getContext());
		dialog.setTitleText("对话框");
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.ok, null);
		// Consuming every key stops back from dismissing the alert; with setCancelable(false),
		// only OK closes it.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		dialog.setCancelable(false);
		// The result is confirmed on both paths, and right after show on the visible one, so the
		// page script continues without waiting for OK.
		if(!isActivityRun(view.getContext())){
			result.confirm();
			return true;
		}
		dialog.show();
		result.confirm();
		return true;
	}

	@Override  
	public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {  
	    return super.onJsBeforeUnload(view, url, message, result);  
	}  

	@Override  
	public boolean onJsConfirm(WebView view, String url, String message,  
            final JsResult result) {  
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
        dialog = new JalraRioDialog(view.getContext());  
		dialog.setTitleText("对话框");
		dialog.setMessage(message);  
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  
  
                    @Override  
                    public void onClick(DialogInterface arg0, int arg1) {  
                        result.confirm();  
                    }  
                });  
  
        dialog.setNegativeButton(R.string.cancel,  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        result.cancel();  
                    }  
                });  
        // Answers the JS call as cancel if the dialog is cancelled without a button press.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {  
                    @Override  
                    public void onCancel(DialogInterface dialog) {  
                        result.cancel();  
                    }  
                });  
  
        // Returning true for every key, back included, leaves the two buttons as the way to
        // answer.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
            @Override  
            public boolean onKey(DialogInterface dialog, int keyCode,  
                    KeyEvent event) {   
				Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);  
                return true;
            }  
				});
		// Skipping the dialog makes the page's confirm() come back false.
		if(!isActivityRun(view.getContext())){
			result.cancel();
			return true;
		}
		// The result stays pending until a button or a cancel settles it; returning true tells
		// WebView this client handles the box.
		dialog.show();
		return true;
	}  
	  
	@Override  
	public boolean onJsPrompt(WebView view, String url, String message,  
			final String defaultValue, final JsPromptResult result) {  
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = new JalraRioDialog(view.getContext()); 
		dialog.setTitleText("对话框");
		dialog.setMessage(message);  
        // Single-line field pre-filled with the page's default value; OK returns whatever text it
        // holds at that moment.
        final EditText editText = new EditText(view.getContext());  
        editText.setSingleLine();  
        editText.setText(defaultValue);  
        dialog.setScrollContent(editText); 
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  
		  
		                    @Override  
		                    public void onClick(DialogInterface arg0, int arg1) { 
		                        result.confirm(editText.getText().toString());  
		                    }  
		                });  
		  
		dialog.setNegativeButton(R.string.cancel,  
		                new DialogInterface.OnClickListener() {  
		                    public void onClick(DialogInterface dialog, int which) {  
		                        result.cancel();  
		                    }  
		                });  
		  
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
		  
            @Override  
            public boolean onKey(DialogInterface dialog, int keyCode,  
                    KeyEvent event) {   
				Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
				// Only back is swallowed, so other keys still reach the EditText for typing.
				return keyCode == KeyEvent.KEYCODE_BACK;
            }  
		         });  
		// Skipping the dialog makes the page's prompt() return null.
		if(!isActivityRun(view.getContext())){
			result.cancel();
			return true;
		}
		dialog.show(); 
		return true;
	}  
	
	@Override  
	public boolean onCreateWindow(WebView view, boolean dialog,  
				boolean userGesture, Message resultMsg) {  
	    return super.onCreateWindow(view, dialog, userGesture, resultMsg);  
	} 
	
	@Override  
	public void onReceivedIcon(WebView view, Bitmap icon) {  
	    super.onReceivedIcon(view, icon);  
	}  
	
	@Override  
	public void onRequestFocus(WebView view) {  
	    super.onRequestFocus(view);  
	}  
	
	@Override  
	public void onCloseWindow(WebView window) {  
	    super.onCloseWindow(window);  
	}  
	
	@Override  
	public void onReceivedTitle(WebView view, String title) {  
	    super.onReceivedTitle(view, title);  
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Only active with the ProgressBar constructor: e.g. 40 shows the bar at 40, and 100 hides
		// it until a later value below 100 shows it again.
		if(progressBar != null){
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}
		
		super.onProgressChanged(view, newProgress);
	}
	
	/**
	 * Reads the top activity of the most recent running task and returns true only for the six
	 * listed screens; for any other top activity, the callers settle the JS result without a
	 * dialog.
	 */
	private boolean isActivityRun(Context context){  
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);   
		// get the info from the currently running task  
		List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);     
		ComponentName componentInfo = taskInfo.get(0).topActivity;  
		System.out.println("component.getClassName():" + componentInfo.getClassName());
		// Compares full class names as strings, so renaming or moving one of these classes makes
		// its dialogs stop appearing, with no compile error.
		if ("com.jalrario.html5.HardWareInfoActivity".equals(componentInfo.getClassName()) || "com.jalrario.JalrarioWebActivity".equals(componentInfo.getClassName())
		|| "com.jalrario.html5.AirQualityActivity".equals(componentInfo.getClassName())) {
			return true;
		} else if ("com.jalrario.html5.CarTemperatureActivity".equals(componentInfo.getClassName())
		|| "com.jalrario.html5.InfoIndexActivity".equals(componentInfo.getClassName())
		|| "com.jalrario.html5.MakeOrderActivity".equals(componentInfo.getClassName())) {
			return true;
		}
	    return false;  
	}
}
