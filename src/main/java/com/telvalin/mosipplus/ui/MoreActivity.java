/*
 * Shows the More tab: a three-entry menu list, an optional notifications row, a profile picture,
 * and dialogs for the About text and for adding a photo. onCreate binds views and listeners and
 * restores the saved picture from PreferenceStore. onResume rebuilds the menu and checks
 * PushDatabase for stored messages. showPhotoDialog starts the camera or gallery with a request
 * code. onActivityResult decodes the returned image, shows it and saves it as Base64 under
 * "profilePicture", which the next onCreate reads back. The camera path depends on photoUri, set
 * when the capture intent is started.
 */
package com.telvalin.mosipplus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.db.PushDatabase;
import com.telvalin.mosipplus.ui.calllog.CallLogDetailsActivity;
import com.telvalin.mosipplus.utils.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MoreActivity extends ListActivity {

	TextView headerText,emptyView;
	/**
	 * Raw list of HashMap rows backing the SimpleAdapter; onResume clears and refills it, so it
	 * holds three rows after each resume.
	 */
	ArrayList menuItems=new ArrayList();
	ListView listView;
	ImageView homeImage, profileImage;
	PreferenceStore prefs;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to pick
	 * the decoding branch.
	 */
	final static int IMAGE_CAPTURE = 1, IMAGE_PICKER = 2;
	/**
	 * File Uri handed to the camera as EXTRA_OUTPUT; the capture branch of onActivityResult
	 * decodes the image from this path rather than from the result Intent.
	 */
	Uri photoUri;
	ImageView mainImage;
	LinearLayout layout_callsView;
	LinearLayout notificationLayout;


	//		Custom dialog to show About Us information
	final void showAboutDialog(){

		// The title feature is removed before setContentView, because Android requires
		// requestWindowFeature to come first.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);

		LinearLayout layoutRoot = (LinearLayout) dialog.findViewById(R.id.layout_root);	
		TextView tvTitle =  (TextView) dialog.findViewById(R.id.tv_alert_title);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_alert_ok);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_alert_cancel);
		// Cancel is hidden, so OK is the only button and it just dismisses the dialog.
		btnCancel.setVisibility(View.GONE);
		
		try {
			// Reads versionName of this installed package; the title becomes the version followed
			// by a second descriptive line.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			tvTitle.setText("" + versionName
					+"\n"+"Mobile Voip Application");
		} catch (Exception e) {
			// If the package lookup throws, a fixed three-part title is shown instead.
			tvTitle.setText("About Us"+"\n"
					+"\n"+"MoSIP Plus v1.0.3"
					+"\n"+"Mobile Voip Application");
		}
		



		/* onclick listener on ok button*/

		btnOk.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}
	
	//		Custom dialog to show Add Photo options
	final void showPhotoDialog(){

		// Row order matters: onItemClick treats position 0 as camera, 1 as gallery and anything
		// else as cancel.
		String[] list_item={"Take Photo","Choose from Gallery","Cancel"};

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_list);

		TextView tvTitle =  (TextView) dialog.findViewById(R.id.tv_alert_title);
		ListView alert_list=(ListView) dialog.findViewById(R.id.alert_list);
		tvTitle.setText("Add Photo!");

		// By using setAdpater method in listview we an add string array in list.
		alert_list.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_item, R.id.text1,list_item));


		// If position is 0 and the device reports no camera, nothing runs and the dialog stays
		// open.
		alert_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// Only taking a photo needs a camera.
				if (position != 0 || hasCamera()) {
					// Built for every allowed tap but only used by the camera row; the gallery row
					// replaces it with an ACTION_PICK intent.
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					if (position==0) {
						// createImageFile returns null if the folder can't be made; then the
						// camera isn't started and the dialog stays open.
						File photoFile = createImageFile();

						if (photoFile != null) {
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
							startActivityForResult(takePictureIntent, IMAGE_CAPTURE);
							// Kept so onActivityResult can find the file the camera writes to.
							photoUri = Uri.fromFile(photoFile);
							dialog.dismiss();
						}
					}else if(position==1){
						// Picks from the external images content Uri; onActivityResult resolves
						// the returned content Uri to a file path.
						takePictureIntent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(takePictureIntent, IMAGE_PICKER);

						dialog.dismiss();

					}else{
						dialog.dismiss();

					}
				}


			}


		});	
		dialog.show();

	}

	final boolean hasCamera() {
		return getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Builds a path in a mosip subfolder of the public Pictures folder, creating the folder when
	 * absent. The file itself isn't created here; the camera app writes it. Returns null only when
	 * the folder is missing and mkdirs fails.
	 */
	static File createImageFile() {
		File dir = new File(
				Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"mosip");
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Log.d("mosip", "Oops! Failed create mosip directory");
				return null;
			}
		}

		// The name is "IMG_" plus the formatted current date plus ".jpg"; calls that format to the
		// same text share one path.
		String timeStamp = new SimpleDateFormat("",Locale.getDefault()).format(new Date());
		return new File(dir.getPath() + File.separator+ "IMG_" + timeStamp + ".jpg");

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results skip all handling below.
		if (resultCode == Activity.RESULT_OK) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Default sample size; both branches raise it to 4 before decoding.
			options.inSampleSize = 1;
			if (requestCode == IMAGE_CAPTURE) {
				// An exception anywhere in this block is swallowed, and the steps after it are
				// skipped.
				try {
					// Sample size 4 decodes at a quarter of each side, so a 4000x3000 photo
					// becomes 1000x750, sixteen times fewer pixels.
					options.inSampleSize = 4;
					options.inTempStorage = new byte[16 * 1024];

					Bitmap bitmap = BitmapFactory.decodeFile(photoUri.getPath(), options);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// Re-encodes the downsampled bitmap as JPEG at quality 100; these bytes, not
					// the original file, become the stored picture.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byte[] byteArray = stream.toByteArray();
					profileImage.setBackgroundResource(android.R.color.transparent);
					profileImage.setImageBitmap(CallLogDetailsActivity.makeRoundCorner(bitmap,100));
					String img_str="";

					try {
						// NO_WRAP keeps the Base64 on one line; onCreate decodes it with the same
						// flag.
						img_str = Base64.encodeToString(byteArray, Base64.NO_WRAP);
					} catch (Exception e) {
						img_str="";
					}

					// Overwrites any earlier picture; onCreate restores from this key.
					prefs.putString("profilePicture", img_str);

				} catch (Exception e) {

				}

			}else if(requestCode == IMAGE_PICKER){

				try {
					options.inSampleSize = 4;
					// The gallery result gives a content Uri; its DATA column is queried for a
					// file path that decodeFile can open.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn,null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					Bitmap bitmap = BitmapFactory.decodeFile(picturePath,options);


					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byte[] byteArray = stream.toByteArray();
					profileImage.setBackgroundResource(android.R.color.transparent);
					profileImage.setImageBitmap(CallLogDetailsActivity.makeRoundCorner(bitmap,100));
					String img_str="";
					try {
						img_str = Base64.encodeToString(byteArray, Base64.NO_WRAP);
					} catch (Exception e) {
						img_str="";
					}
					// Same key as the camera branch, so either source replaces the saved picture.
					prefs.putString("profilePicture", img_str);

				} catch (Exception e) {

				}

			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {

		try {

			// Back switches the host's tab to index 3. Because super isn't called, the activity
			// does not finish. Any exception from the lookup is ignored.
			SipHome_2.getInstance().getTabHost().setCurrentTab(3);
		} catch (Exception e) {
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_fragment);
		
		emptyView = (TextView) findViewById(R.id.empty);
		headerText=(TextView) findViewById(R.id.text_header);
		layout_callsView=(LinearLayout) findViewById(R.id.layout_callsView);
		mainImage=(ImageView)findViewById(R.id.imageimage);
		homeImage=(ImageView)findViewById(R.id.image_home);
		notificationLayout=(LinearLayout) findViewById(R.id.layout_notification_more);
		
		prefs = new PreferenceStore(getApplicationContext());
		
		emptyView.setVisibility(View.GONE);
		layout_callsView.setVisibility(View.GONE);
		mainImage.setVisibility(View.GONE);

		headerText.setText("More");

		homeImage.setOnClickListener(new MoreTabClickListener(this));
		
		listView=getListView();
		listView.setOnItemClickListener(new MoreItemClickListener(this));

		profileImage= (ImageView) findViewById(R.id.contact_detail_type);

		// A null default means nothing was saved; then the layout's own image stays.
		String img_str = prefs.getString("profilePicture",null);

		if(img_str!=null){
			// Reverse of the save in onActivityResult: Base64 text back to JPEG bytes, then to a
			// bitmap.
			byte[] byteArray = Base64.decode(img_str,Base64.NO_WRAP);

			Bitmap bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

			profileImage.setImageBitmap(CallLogDetailsActivity.makeRoundCorner(bm,100));

		}
		LinearLayout layout_take_photo = (LinearLayout) findViewById(R.id.upload_layout);
		layout_take_photo.setOnClickListener(new MoreButtonListener(this));
		
		notificationLayout.setOnClickListener(new MoreNotificationsClickListener(this));
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		new PreferenceStore(getApplicationContext()).putBoolean("app_start", false);
		// Cleared first because onResume runs on every return to the tab; without this, rows would
		// pile up.
		menuItems.clear();

		HashMap hashMap = new HashMap();
		// nameView is the label and typeView is the drawable id as a string. SimpleAdapter parses
		// a numeric string bound to an ImageView as a resource id. Rows keep insertion order:
		// Settings 0, About Us 1, Exit 2.
		hashMap.put("nameView", "Settings");
		hashMap.put("typeView",Integer.toString(R.drawable.settings_icon));
		menuItems.add(hashMap);

		HashMap hashMap1 = new HashMap();
		hashMap1.put("nameView", "About Us");
		hashMap1.put("typeView",Integer.toString(R.drawable.aboutus_icon));
		menuItems.add(hashMap1);

		HashMap hashMap2 = new HashMap();
		hashMap2.put("nameView", "Exit");
		hashMap2.put("typeView",Integer.toString(R.drawable.exit_icon));
		menuItems.add(hashMap2);
		
		
		try {
		
			PushDatabase pushDb = new PushDatabase(getApplicationContext());
			
			pushDb.open();
			ArrayList messages = pushDb.getAllMessages();
			pushDb.close();
			
			
			// The row is shown only when at least one message is stored; an exception leaves its
			// visibility unchanged.
			if (messages.size()>0) {
				notificationLayout.setVisibility(View.VISIBLE);
			} else {
				notificationLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		
		
		SimpleAdapter simpleAdapter=new SimpleAdapter(
				getApplicationContext(), menuItems,
				R.layout.more_listitem, new String[] {"nameView","typeView"},
				new int[] { R.id.contact_detail_number, R.id.contact_detail_type});
		
		// A new adapter on each resume picks up the rebuilt rows.
		setListAdapter(simpleAdapter);	



	}

}
