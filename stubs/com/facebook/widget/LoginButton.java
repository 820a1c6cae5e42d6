/*
 * Stand-in for the Facebook SDK 3.x LoginButton (sign-in service): a Button whose click opens the
 * active session (signing in the stand-in account), or closes it when it is open.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button {

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened())
					session.closeAndClearTokenInformation();
				else
					Session.openActiveSession(getContext(), null, true, null);
			}
		});
	}
}
