/*
 * Shows a sign-in screen whose id and password fields are prefilled from two private files, and
 * sends the entered pair as a form POST on a background task. login_click requires both fields to
 * be non-empty before it starts Async_Sign_in. doInBackground returns the response body, or an
 * empty string on any exception, and onPostExecute passes it to open_main on the UI thread. A
 * one-character reply writes both fields back to the same files and opens MainActivity. Two or
 * three characters show wrong-password or wrong-id messages, and any other length, including zero,
 * asks the user to check the connection.
 */
package wired.pass2phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class AccountActivity extends ActionBarActivity {
	
	//NavigationViews
	DrawerLayout dlDrawer;
    ActionBarDrawerToggle dtToggle;
    Toolbar toolbar;	
    
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.account);
		
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
				
	    dtToggle = new ActionBarDrawerToggle(AccountActivity.this, dlDrawer, R.string.app_name, R.string.app_name);
	    
	    // Permits every operation under the main thread's StrictMode policy, so disk and network
	    // calls made on that thread are not flagged.
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);		
		System.setProperty("http.keepAlive", "false");
		
		EditText IDText = (EditText)findViewById(R.id.input_id);
		EditText PWText = (EditText)findViewById(R.id.input_pw);
		
		String readedStr = "";
		FileInputStream fis;
	      
	    try {
	    	// On first launch the file does not exist, so openFileInput throws
	    	// FileNotFoundException, an IOException; the field stays blank and only a log line is
	    	// written.
	    	fis = openFileInput("userid.dat");
	    	// The buffer is sized from available() and filled by a single read, and the bytes are
	    	// decoded with the platform default charset, the same charset used to write them in
	    	// open_main.
	    	byte[] buffer = new byte[fis.available()];
	            
	    	fis.read(buffer);
	    	fis.close();
	    	readedStr = new String(buffer);
	    	
	    	IDText.setText(readedStr);
	    } catch (IOException e) {
	    	Log.e("파일 읽어오기 실패:",e.getMessage());
	    }
	    
	    try {
	    	fis = openFileInput("userpw.dat");
	    	byte[] buffer = new byte[fis.available()];
	            
	    	fis.read(buffer);
	    	fis.close();
	    	readedStr = new String(buffer);
	    	
	    	PWText.setText(readedStr);
	    } catch (IOException e) {
	    	Log.e("파일 읽어오기 실패:",e.getMessage());
	    }		
	}
		
	public void register_click(View v){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-service.example/join.php")));
	}	
	
	public void login_click(View v){
		EditText IDText = (EditText)findViewById(R.id.input_id);
		EditText PWText = (EditText)findViewById(R.id.input_pw);
		
		// The id is checked first, so with both fields empty only the enter-id message appears.
		if(IDText.getText().length()>0){
			if(PWText.getText().length()>0){
				new Async_Sign_in().execute(IDText.getText().toString(), PWText.getText().toString());
			}else{
				makeToast(getResources().getString(R.string.s_enterpassword));
			}
		}else{
			makeToast(getResources().getString(R.string.s_enterid));
		}
	}
		
	public final class Async_Sign_in extends AsyncTask<String, Boolean, String> 
	{	
		@Override
		protected String doInBackground(String ... valor)
		{
			publishProgress(true);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();	   
		   	params.add(new BasicNameValuePair("id", valor[0]));
		   	params.add(new BasicNameValuePair("pw", valor[1]));
			   
			String LoginResult="";
			try
			{
				HttpClient httpclient = new DefaultHttpClient();
			   	// The id and password travel as the URL-encoded form fields "id" and "pw" in
			   	// UTF-8.
			   	HttpPost post = new HttpPost("https://app-service.example/login_check_app.php");
			   	post.setHeader("Accept-Charset", "UTF-8");
			   	UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,"UTF-8");
			   	post.setEntity(ent);
			   	
			   	HttpParams httpParams = httpclient.getParams();			   	
			   	httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			   	// Both the connect and the read timeouts are 10000 ms. A timeout throws into the
			   	// catch below, LoginResult stays "", and open_main then shows the check-connection
			   	// message.
			   	HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		        HttpConnectionParams.setSoTimeout(httpParams, 10000);
									 		   	
			   	HttpResponse httpRes = httpclient.execute(post);
			   	HttpEntity resEntity = httpRes.getEntity();
			   	if( resEntity != null )
			   		LoginResult= EntityUtils.toString(resEntity);
			   	// The connection manager is shut down only after EntityUtils.toString has fully
			   	// read the body.
			   	httpclient.getConnectionManager().shutdown();
				Log.d("HttpPostSender","RESPONSE : [" + LoginResult + "]");
			}catch(Exception e){
				e.printStackTrace();
			}
			return LoginResult;
		}
		
		@Override
		protected void onProgressUpdate(Boolean... a) {
					
		}
		@Override
		protected void onPostExecute( String LoginResult )
		{
			publishProgress(false);
			open_main(LoginResult);
		}	
	}
	
	void open_main(String LoginResult){
		// Only the reply's length is tested, not its characters, so any one-character body counts
		// as success.
		if(LoginResult.length()==1){
			EditText IDText = (EditText)findViewById(R.id.input_id);
			EditText PWText = (EditText)findViewById(R.id.input_pw);
			
			FileOutputStream fos;
			
			try{
				fos = openFileOutput("userid.dat", Context.MODE_PRIVATE);
				
				// The credentials are written only after a successful reply, so the next onCreate
				// prefills the last accepted id and password.
				byte[] strByte = IDText.getText().toString().getBytes();
				fos.write(strByte);
		        fos.close();
		        
		        fos = openFileOutput("userpw.dat", Context.MODE_PRIVATE);
				
				strByte = PWText.getText().toString().getBytes();
				fos.write(strByte);
		        fos.close();
			}catch(IOException e){
				Log.e("파일저장 에러메세지:", e.getMessage());
			}
			//write id, pw on device
			//go main view
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// Finishing this activity removes it from the back stack, so Back from MainActivity
			// does not return to the sign-in screen.
			finish();
		}else if(LoginResult.length()==2){
			makeToast(getResources().getString(R.string.s_wrongpassword));
		}else if(LoginResult.length()==3){
			makeToast(getResources().getString(R.string.s_wrongid));
		}else{
			makeToast(getResources().getString(R.string.s_checkinternet));
		}	
	}
	
//------------------------------------------------------menu--------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.accountmenu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    int key = item.getItemId();
	    switch(key) {
	        
	        case R.id.menu_adduser:
	        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-service.example/join.php")));
	        	break;
	          
	    }
		// The superclass result is returned even after the add-user item has opened the sign-up
		// page.
		return super.onOptionsItemSelected(item);
	}
//------------------------------Toast Function~ :)-------------------------------	
	void makeToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
