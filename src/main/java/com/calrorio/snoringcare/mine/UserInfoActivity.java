/*
 * Shows and edits the user's profile. onCreate gives the save action and each profile row its own
 * UserInfoClickListener, told apart by an integer code. onStart fills the rows from the
 * "snore_shared_xml" preferences and the avatar from head.jpg in the app's external documents
 * folder. A new avatar comes in through onActivityResult: request 1 (gallery pick) and request 2
 * (camera shot) both go to cropImage, and its crop activity returns as request 3. That result is
 * written back to head.jpg, shown at once and uploaded, and the key the upload returns becomes the
 * SC_AVATAR URL that onStart falls back to.
 */
package com.calrorio.snoringcare.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;
import com.calrorio.snoringcare.widget.CircleImageView;
import com.calrorio.snoringcare.widget.ListItemView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import app.download.ReportConfig;
import app.download.PrefsHelper;
import app.download.SnoreUtils;

import app.mine.handlers.UserInfoClickListener;

import app.upload.FileUploader;

public class UserInfoActivity extends SnoreBaseActivity {
	public CircleImageView ownerImg;
	public ListItemView nickName;
	public ListItemView genderItem;
	public ListItemView heightItem;
	public ListItemView weightItem;
	public ListItemView birthdayItem;

	public PopupWindow chooserPopup;
	/**
	 * Holds the bitmap from the latest crop result (request 3), which is then saved to head.jpg,
	 * displayed and uploaded.
	 */
	public Bitmap myBitmap;

	public static final int ZERO = 0;

	/**
	 * The photo and gender choosers show in chooserPopup, the height and weight pickers in genderPopup.
	 */
	public PopupWindow genderPopup;
	public PopupWindow datePopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseSetContentView(R.layout.act_user_info);

		// 设置标题
		setTitleText("个人信息");
		setRightText("保存");
		// Each click source gets its own code: 0 for save, 1 for the avatar area, and 2 to 6 for
		// the nickname, gender, height, weight and birthday rows.
		setRightListener(new UserInfoClickListener(this, 0));

		RelativeLayout ownerRL = (RelativeLayout) findViewById(R.id.ownerImgRL);
		ownerImg = (CircleImageView) findViewById(R.id.ownerImg);
		ownerRL.setOnClickListener(new UserInfoClickListener(this, 1));
		nickName = (ListItemView) findViewById(R.id.nickname);
		genderItem = (ListItemView) findViewById(R.id.sex);
		heightItem = (ListItemView) findViewById(R.id.height);
		weightItem = (ListItemView) findViewById(R.id.weight);
		birthdayItem = (ListItemView) findViewById(R.id.birthday);

		nickName.setOnClickListener(new UserInfoClickListener(this, 2));
		genderItem.setOnClickListener(new UserInfoClickListener(this, 3));
		heightItem.setOnClickListener(new UserInfoClickListener(this, 4));
		weightItem.setOnClickListener(new UserInfoClickListener(this, 5));
		birthdayItem.setOnClickListener(new UserInfoClickListener(this, 6));
	}

    @Override
	public void onStart() {
		super.onStart();
		// 设置LIstItemView显示文本

		final String nickNameStr = getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE).getString("SC_NICK_NIME", "昵称未设置");
		final String sexStr = getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE).getString("SC_GENDER", "1");
		final String heightStr = getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE).getString("SC_HEIGHT", "0");
		final String weightStr = getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE).getString("SC_WEIGHT", "0");
		final String birthdayStr = getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE).getString("SC_BIRTHDAY", "0");
		final String avatarUrlStr = getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE).getString("SC_AVATAR",
				"https://storage.example/default/user_avatar/defaulit_avatar.jpg");

		nickName.showText(nickNameStr);

		// Gender is stored as a string code: "1" shows male and "2" female. With any other value
		// the text view is left as the layout set it.
		if ("1".equals(sexStr)) {
			genderItem.textView.setVisibility(View.VISIBLE);
			genderItem.textView.setText("男");
		} else if ("2".equals(sexStr)) {
			genderItem.textView.setVisibility(View.VISIBLE);
			genderItem.textView.setText("女");
		}
		heightItem.showText(heightStr);
		weightItem.showText(weightStr);
		birthdayItem.showText(birthdayStr);

		// 设置用户头像
		// 读照片
		FileInputStream is = null;
		Bitmap bmp = null;
		String headPath = "/head.jpg";
		// This is the same file that request 3 writes the cropped photo to and that request 2
		// expects the camera shot in.
		final String path = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + headPath;
		try {
			is = new FileInputStream(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 decodes at half the width and half the height, which is a quarter of
			// the pixels.
			options.inSampleSize = 2;
			bmp = BitmapFactory.decodeStream(is, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// bmp stays null if the file is missing or cannot be decoded; the stored SC_AVATAR URL or
		// the default URL is then loaded instead.
		if (bmp != null) {
			ownerImg.setImageBitmap(bmp);
		} else {
			try {
				Glide.with(this).load(avatarUrlStr).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(ownerImg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void cropImage(Uri uri) {
		// Starts the system crop activity on uri, asking for a 200 by 200 JPEG, with request code
		// 3, so the result arrives in onActivityResult case 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.putExtra("noFaceDetection", false);
			// From Android N on, the URIs passed in are FileProvider content URIs, so the crop
			// activity needs explicit read and write grants on them.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.putExtra("crop", "true");
		// HUAWEI models get their own aspect values instead of 1:1.
		if (Build.MODEL.contains("HUAWEI")) {
			intent.putExtra("aspectX", 9998);
			intent.putExtra("aspectY", 9999);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		// 设置输出的大小
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		if (Build.MANUFACTURER.contains("Xiaomi")) {
			// On Xiaomi the crop is written to tt.jpg in the external storage root, and cropUri
			// remembers it for case 3. On other devices the bitmap comes back in the "data" extra.
			Uri tempCropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/tt.jpg");
			cropUri = tempCropUri;
			intent.putExtra(MediaStore.EXTRA_OUTPUT, tempCropUri);
		} else {
			intent.putExtra("return-data", true); // 直接返回bitmap数据
		}
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 返回格式
		// 启动
		try {
			// A SecurityException is only logged, and the avatar stays unchanged.
			startActivityForResult(intent, 3);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Output file of the last Xiaomi crop. Only cropImage sets it and only case 3 reads it.
	 */
	public Uri cropUri;

	/**
	 * startActivityForResult的回调函数，当系统返回结果到Activity时参数意义： requestCode：原来的RequestCode
	 * resultCode：结果代码 data：返回数据 Intent
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 相册选取照片
		case 1:
			if (resultCode == RESULT_OK) {
				// Gallery result: the URI of the picked image goes straight into the crop step.
				cropImage(data.getData());
			}
			break;
		// 调用相机拍照
		case 2:
			if (resultCode == RESULT_OK) {
				// The camera shot is expected in head.jpg.
				String headPath = "/head.jpg";
				File tempPhoto = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + headPath);
				Uri tempUri = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//将File转换为内容URL
					tempUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", tempPhoto);
				} else {
					tempUri = Uri.fromFile(tempPhoto);
				}
				cropImage(tempUri);
			}
			break;
		case 3:

			// A null data Intent leaves both the avatar and head.jpg as they were.
			if (data != null) {
				Bundle bundle = data.getExtras();
				// The branch follows ReportConfig.isXiaomi(). On that branch the bitmap is decoded
				// from the cropUri file written by cropImage, not taken from the extras.
				if (ReportConfig.isXiaomi()) {
					try {
						myBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropUri));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else if (bundle != null) {
					myBitmap = bundle.getParcelable("data"); // 取回自定义头像数据
				}

				if (myBitmap != null) {
					// The file is written only when external storage is mounted, but the bitmap is
					// shown and the upload started in either case.
					boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
					if (sdCardExist) {
						// 保存照片
						File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/head.jpg");
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(file);
							// A quality 100 JPEG replaces the previous head.jpg, which onStart
							// decodes the next time the screen starts.
							myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (fos != null) {
								try {
									fos.flush();
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}

					ownerImg.setImageBitmap(myBitmap);// 用ImageView显示出来

					//上传用户头像
					// 目的URL地址
					String avatarStr = System.currentTimeMillis() + "";
					String phone = getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE).getString("SC_MOBILE", avatarStr);
					// 文件名取手机号的MD5，计算失败时保留原值
					String phoneMd5 = null;
					try {
						phoneMd5 = new String(phone);
						phoneMd5 = SnoreUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(phoneMd5.getBytes("utf-8")), false);
					} catch (Exception e) {
						// 保留已有的值
					}
					// The object key depends only on the phone value, so each new avatar for the
					// same number is uploaded under the same name.
					String destUrl = "release/snoringcare/userimg/img" + phoneMd5 + ".jpg";
					FileUploader.upload(UserInfoActivity.this, destUrl,
							this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/head.jpg",
							new FileUploader.UploadCallback() {
						@Override
						public void onSuccess(String objectKey) {
							// The returned URL becomes SC_AVATAR, which onStart loads when no
							// local file decodes. Progress and failure are ignored.
							PrefsHelper.putString(UserInfoActivity.this, "SC_AVATAR", objectKey);
						}

						@Override
						public void onProgress(double progress) {

						}

						@Override
						public void onFailure(String msg) {

						}
					});
				}
			}
			break;
		default:
			break;
		}
		// Every request code, including ones the switch does not handle, is still passed on to the
		// superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
