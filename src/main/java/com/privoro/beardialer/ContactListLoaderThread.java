/*
 * Builds the contact-list rows for BearDialerActivity on a background thread. Each non-null
 * Contact from the binder's contact index becomes a map holding the name, id, first address,
 * location, display flags, URI and title letter. The finished list goes to the activity handler as
 * message 119. The thread compares activity.contactLoaderId with its own id before it starts and
 * before each contact. Storing a newer loader's id there therefore makes this run stop without
 * sending anything.
 */
package com.privoro.beardialer;

import android.os.Message;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.c.Contact;
import com.privoro.beardialer.c.ContactAddress;

import java.util.ArrayList;
import java.util.HashMap;

/*
    包含关系
    activity->ContactListLoaderThread
    联系人列表显示联系人的内容
    多线程
 */

class ContactListLoaderThread extends Thread{
	
	final BearDialerActivity activity;
	
	ContactListLoaderThread(BearDialerActivity activity){
		this.activity = activity;
	}

	public void run() {
		try{
			long threadId = Thread.currentThread().getId();
			// A different id in contactLoaderId means this run is stale, so it stops before touching
			// progress.
			if(activity.contactLoaderId != threadId){
				return;
			}
			//更新状态
			activity.loadProgress += 100;
			//联系人地图
			ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
			//联系人数据列表
			ArrayList<Contact> contactList = activity.binder.getContactIndex().getContactList();
			//数据不为空
			if (contactList != null) {
				for (Contact contact : contactList) {
					if (activity.contactLoaderId != threadId) {
						return;
					}
					//联系人不为空
					if (contact != null) {
						//联系人名字
						String displayName = contact.getDisplayName();
						
						HashMap<String, Object> map = new HashMap<String, Object>();
						//设置联系人名字
						map.put("DisplayName", displayName);
						//设置联系人ID
						map.put("ContactId", contact.getContactId());
						//联系人地址
						int addrSize = contact.getAddresses().size();
						// A contact with no address gets no AddressStr key. With several, the
						// first address is followed by the count; for example, three numbers
						// starting with 5551234 give "5551234 (3)".
						if (addrSize > 0) {
							if (addrSize > 1) {
								map.put("AddressStr", new StringBuilder(String
												.valueOf(((ContactAddress) contact.getAddresses()
														.get(0)).getAddress()))
												.append(" (").append(addrSize)
												.append(")").toString());
							} else {
								map.put("AddressStr", ((ContactAddress) contact.getAddresses()
												.get(0)).getAddress());
							}
						}
						//是否显示地点
						if (AppSettings.displayLocationOnList) {
							map.put("Location", contact.getLocation());
						} else {
							// An empty string keeps the Location key present when locations are
							// hidden.
							map.put("Location", "");
						}

						map.put("IsDisplayLocation",
								AppSettings.displayLocationOnList);
						map.put("IsDisplayContactPhoto",
								AppSettings.displayContactPhoto);
						
						map.put("ContactUri", contact.getContactUri());
						map.put("TitleLetter", contact.getTitleLetter());
						mapList.add(map);
					}
				}
				// A message is sent only when the index returned a list. A null list ends the
				// thread with no message; an empty list sends an empty one.
				Message msg = new Message();
				msg.what = 119;
				msg.obj = mapList;
				activity.handler.sendMessage(msg);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
