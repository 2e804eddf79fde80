/*
 * Collects contacts into a list of models, first from the device's phone-number table and then
 * from the SIM card's provider, cleaning each number the same way in both passes; it also decodes
 * a contact's photo. In the phone pass, only the first row of each contact id is kept. In the SIM
 * pass, the cleaned number is stored as the contact id, and containsContactId skips any number
 * already used as an id. getContactBitmap takes the contact id and photo id kept on a model and
 * falls back to a bundled default image.
 */
package com.raltalix.zhixingbus.chat.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.chat.model.ZXBusPhoneContactModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ZXBusPhoneContactUtil {
	/**
	 * The column order must match the index constants below, since rows are read by position.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { "display_name", "data1", "photo_id", "contact_id", "version" };
	/** 联系人显示名称 */ 
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	/** 联系人手机号 */
	private static final int PHONES_NUMBER_INDEX = 1;
	/** 联系人头像ID */ 
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	/** 联系人ID */ 
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	/** 联系人版本 */
	private static final int PHONES_CONTACT_VERSION_INDEX = 4;


	public static List<ZXBusPhoneContactModel> getPhoneContacts(Context mContext) {
		ContentResolver resolver = mContext.getContentResolver();
		List<ZXBusPhoneContactModel> mContactList = new ArrayList<ZXBusPhoneContactModel>();
		// With no selection or sort order, every phone row is returned, so a contact with several
		// numbers gives several rows.
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// Any exception on a row, such as parseInt on a non-numeric version, drops only
				// that row and the loop goes on.
				try{
					String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
					if (TextUtils.isEmpty(phoneNumber)) {
						continue;
					}			
					// Trimming comes before the second empty check, because a number of only
					// whitespace becomes empty here.
					phoneNumber = phoneNumber.trim();
					if (phoneNumber.length()==0) {
						continue;
					}
					//去空格
					phoneNumber = phoneNumber.replace(" ", "");
					//如果是以17951开头，就去掉
					if(phoneNumber.length()>5 && phoneNumber.substring(0, 5).equals("17951")){
						// The prefix is cut only when the number is longer than five characters:
						// "17951123" becomes "123", while a bare "17951" is kept as it is.
						phoneNumber = phoneNumber.substring(5, phoneNumber.length());
					}
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					// The id is read before the duplicate check, so the first row seen for a
					// contact wins and its later numbers are skipped.
					Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
					//同一联系人只保留一条记录
					if(containsContactId(mContactList,String.valueOf(contactid))){
						continue; 
					}
					Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
					String version = phoneCursor.getString(PHONES_CONTACT_VERSION_INDEX);
					// A missing or empty version becomes "0" so that the parseInt below succeeds.
					if(version ==null || version.equals("")){
						version = "0";
					}
					ZXBusPhoneContactModel phoneContact = new ZXBusPhoneContactModel();
					phoneContact.setName(contactName);
					phoneContact.setPhoneNum(phoneNumber);
					phoneContact.setPhotoId(photoid);
					phoneContact.setVersion(Integer.parseInt(version));
					phoneContact.setContactId(String.valueOf(contactid));
					mContactList.add(phoneContact);
				}catch(Exception e){
					
				}
			}
			phoneCursor.close();
		}
		Cursor simCursor;
		try {
			// If parsing or querying throws, or no cursor comes back, only the phone-pass results
			// are returned.
			Uri uri = Uri.parse("content://icc/adn");//SIM卡内容提供者地址
			simCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);//开始查询内容提供者
			if (simCursor == null) {
				return mContactList;
			}
		} catch (Exception e) {
			return mContactList;
		}
		while (simCursor.moveToNext()) {
			try{
			String phoneNumber = simCursor.getString(PHONES_NUMBER_INDEX);
			if (TextUtils.isEmpty(phoneNumber)) {
				continue;
			}
			phoneNumber = phoneNumber.trim();
			if (phoneNumber.length()==0) {
				continue;
			}
			//去空格
			phoneNumber = phoneNumber.replace(" ", "");
			//如果是以17951开头，就去掉
			if(phoneNumber.length()>5 && phoneNumber.substring(0, 5).equals("17951")){
				phoneNumber = phoneNumber.substring(5, phoneNumber.length());
			}
			// SIM entries are checked against the ids stored so far, which are numeric contact ids
			// for phone entries and cleaned numbers for earlier SIM entries.
			if(containsContactId(mContactList,phoneNumber)){
				continue; 
			}
			String contactName = simCursor.getString(0);
			// SIM entries get photo id 0, so getContactBitmap gives them the default image and
			// never parses their number as an id.
			Long photoid = 0l;
			String version = "0";
			ZXBusPhoneContactModel phoneContact = new ZXBusPhoneContactModel();
			phoneContact.setName(contactName);
			phoneContact.setPhoneNum(phoneNumber);
			phoneContact.setPhotoId(photoid);
			phoneContact.setVersion(Integer.parseInt(version));
			// The number doubles as the id, which lets repeated SIM numbers be dropped by
			// containsContactId.
			phoneContact.setContactId(phoneNumber);
			mContactList.add(phoneContact);
			}catch(Exception e){

			}
		}
		simCursor.close();
		return mContactList;
	}


	/**
	 * Returns true for a null or empty id, so callers skip such rows as if they were duplicates;
	 * otherwise it scans every entry, which costs one full pass per added row.
	 */
	private static boolean containsContactId(List<ZXBusPhoneContactModel> contactList,String contactId){
		if(contactId!=null&&!contactId.equals("")){
			boolean bool = false;
			for(int i=0;i<contactList.size();i++){
				if(contactList.get(i).getContactId().equals(contactId)){
					bool = true;
				}
			}
			return bool;
		}
		return true;
	}

	/**
	 * When photoId > 0, id must parse as a long contact id, and the photo stream is opened from
	 * that contact's URI; otherwise the default drawable is decoded.
	 */
	public static Bitmap getContactBitmap(Context mContext,String id,long photoId) {
		Bitmap contactPhoto;
		ContentResolver resolver = mContext.getContentResolver();
		if (photoId > 0) {
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
			contactPhoto = BitmapFactory.decodeStream(input);
		} else {
			contactPhoto = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.act_userphoto_default);
		}
		return contactPhoto;
	}
}
