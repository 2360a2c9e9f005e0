/*
 * Stand-in for the ad service's banner view. No ad network exists here, so it shows nothing and
 * every load request fails: the listener hears onAdFailedToLoad on the main thread, as it would
 * after a failed network request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	static final int NETWORK_ERROR = 2;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String id) {
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Every load fails here, unlike the real AdView, which asks the network for an ad.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onAdFailedToLoad(NETWORK_ERROR);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
