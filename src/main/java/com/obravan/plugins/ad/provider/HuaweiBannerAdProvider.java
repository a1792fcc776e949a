/*
 * Shows a Huawei banner ad inside a full-screen transparent RelativeLayout overlay and reports
 * load, failure and close events to ADManager. showBannerAd queues work on the UI thread. That
 * work rebuilds the overlay through getAdContainer, sets up the PPSBannerView found in the
 * inflated layout and starts loading it. All methods share the overlay field: getAdContainer fills
 * it and tags it with the caller's sequence number, isAdVisible reads its visibility and tag, and
 * clearAdLayout empties and hides it. getAdStatus, getBannerAdSize and loadAd return fixed values
 * without querying the SDK.
 */
package com.obravan.plugins.ad.provider;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.obravan.app.GameActivity;
import com.obravan.plugins.ad.ADManager;
import com.obravan.plugins.ad.R;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;

class HuaweiBannerAdProvider
{
	private static final String TAG = "ENJOY_AD";

	/**
	 * Reference banner width for the overlay art. getAdContainer divides the requested width by it
	 * to get the scale for the flag, hint and close images.
	 */
	private static final int DESIGNED_AD_WIDTH = 1080;
	private static final int DESIGNED_AD_HEIGHT = 170;

	private final GameActivity _activity;
	private final String _adId;
	/**
	 * Overlay container shared by show, close and visibility checks. It is null until the first
	 * show, then stays attached to the activity and is only emptied and hidden.
	 */
	private RelativeLayout _adLayout = null;

	HuaweiBannerAdProvider(GameActivity activity, String adId)
	{
		_activity = activity;
		_adId = adId;
	}

	void onUpdate()
	{
	}

	int getAdStatus()
	{
		return 3;
	}
	
	String getBannerAdSize()
	{
		// Fixed width,height pair, as a comma-separated string, matching the two DESIGNED_AD
		// constants.
		return "1080,170";
	}
	
	int loadAd()
	{
		return 1;
	}

	/**
	 * Returns 1 at once, because the banner is built later on the UI thread and load results
	 * arrive through the listener. x and y give the anchor point that alignType interprets, and
	 * designedWidth and designedHeight are the banner's size in overlay pixels.
	 */
	int showBannerAd(final GameActivity activity, final int clickMode, final int alignType, final int x, final int y, final int designedWidth, final int designedHeight, final int adSeqNo)
	{
		Log.d(TAG, "Huawei BannerAd showBannerAd => " + clickMode + ", " + alignType + " (" + x + ", " + y + ") [" + designedWidth + ", " + designedHeight + "]");

		_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					RelativeLayout adContainer = getAdContainer(activity, clickMode, alignType, x, y, designedWidth, designedHeight, adSeqNo);

					PPSBannerView bannerView = (PPSBannerView)adContainer.findViewById(R.id.huawei_banner_ad_view);
					bannerView.setAdId(_adId);
					bannerView.setBannerSize(BannerSize.BANNER);
					bannerView.setBannerRefresh(30L);
					bannerView.setAdListener(new BannerAdListener()
					{
						@Override
						public void onAdFailedToLoad(int errorCode)
						{
							Log.e(TAG, "Huawei BannerAd onAdFailedToLoad => " + errorCode);
							ADManager.getInstance().onAdEvent(4, 1, HuaweiAdProvider.providerId, _adId, null);
						}

						@Override
						public void onAdLoaded()
						{
							Log.d(TAG, "Huawei BannerAd onAdLoaded.");
							ADManager.getInstance().onAdEvent(4, 3, HuaweiAdProvider.providerId, _adId, null);
						}

						@Override
						public void onAdClosed()
						{
							Log.d(TAG, "Huawei BannerAd onAdClosed.");
							// A close from the SDK takes the same path as the close button: it
							// clears the whole overlay and reports the close event.
							closeBannerAd();
						}
					});
					bannerView.loadAd();
				}
				catch (Exception ex)
				{
					// Any failure while building or setting up the view, such as a failed cast or
					// lookup, clears the overlay and reports a close event.
					Log.e(TAG, "Huawei BannerAd showBannerAd Error : " + ex, ex);
					closeBannerAd();
				}
			}
		});

		return 1;
	}

	int closeBannerAd()
	{
		Log.d(TAG, "Huawei BannerAd closeBannerAd");
		// Clearing is posted to the UI thread because callers may be on any thread. The event is
		// therefore reported before the views are actually removed.
		clearAdLayout(true);
		ADManager.getInstance().onAdEvent(4, 5, HuaweiAdProvider.providerId, _adId, null);
		return 1;
	}

	private RelativeLayout getAdContainer(GameActivity activity, int clickMode, int alignType, int x, int y, int designedWidth, int designedHeight, int adSeqNo)
	{
		// Runs inline because this method is only reached from the UI-thread runnable in
		// showBannerAd, so any previous banner is removed before the new one is built.
		clearAdLayout(false);

		RelativeLayout parentView = getAdLayout(activity);
		parentView.removeAllViews();
		// The sequence number lets isAdVisible tell which show request the current banner belongs
		// to.
		parentView.setTag(adSeqNo);

		RelativeLayout childView = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.huawei_banner_ad_layout, parentView, false);
		childView.setBackgroundColor(Color.TRANSPARENT);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(designedWidth, designedHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Margins are measured from the parent's left and bottom edges
		int leftMargin = x;
		int bottomMargin = y;

		// Each case turns the anchor into the banner's bottom-left corner. Example, case 1 with
		// x=540, y=300, width 1080, height 170: left = 540 - 540 = 0, bottom = 300 - 85 = 215, so
		// the banner is centred on the point. Unlisted values keep x, y as the corner.
		switch (alignType)
		{
		case 9:
			leftMargin = x - designedWidth / 2;
			bottomMargin = y;
			break;
		case 1:
			leftMargin = x - designedWidth / 2;
			bottomMargin = y - designedHeight / 2;
			break;
		case 3:
			leftMargin = x - designedWidth / 2;
			bottomMargin = y - designedHeight;
			break;
		case 6:
			leftMargin = x - designedWidth;
			bottomMargin = y - designedHeight / 2;
			break;
		case 5:
			leftMargin = x;
			bottomMargin = y - designedHeight / 2;
			break;
		case 8:
			leftMargin = x - designedWidth;
			bottomMargin = y;
			break;
		case 4:
			leftMargin = x - designedWidth;
			bottomMargin = y - designedHeight;
			break;
		case 2:
			leftMargin = x;
			bottomMargin = y - designedHeight;
			break;
		default:
			break;
		}

		layoutParams.setMargins(leftMargin, 0, 0, bottomMargin);
		childView.setLayoutParams(layoutParams);
		parentView.addView(childView);

		// Overlays scale with width only, which keeps their aspect ratio. Example: width 540 gives
		// a ratio of 0.5, a 70x25 flag and a 24x24 close button.
		float ratioW = (float)designedWidth / DESIGNED_AD_WIDTH;
		float ratioH = ratioW;
		int flage_width = (int)(ratioW * 140);
		int flage_height = (int)(ratioH * 50);

		ImageView adFlageImage = new ImageView(activity);
		adFlageImage.setImageResource(R.drawable.wonder_ad_flag);

		RelativeLayout.LayoutParams adFlageParams = new RelativeLayout.LayoutParams(flage_width, flage_height);
		adFlageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The flag uses the banner's margins, so it sits on the banner's bottom-left corner.
		adFlageParams.setMargins(leftMargin, 0, 0, bottomMargin);

		adFlageImage.setLayoutParams(adFlageParams);
		adFlageImage.setScaleType(ScaleType.FIT_XY);
		parentView.addView(adFlageImage);

		if (clickMode == 1 || clickMode == 3)
		{
			ImageView clickHintImage = new ImageView(activity);
			clickHintImage.setImageResource(R.drawable.wonder_click_hint);

			int hint_width = (int)(ratioW * 120);
			int hint_height = (int)(ratioH * 60);
			// Places the hint 135 reference pixels in from the banner's right edge and 20 up from
			// its bottom.
			int marindLeft = leftMargin + designedWidth - (int)(ratioW * 135);
			int marindBottom = bottomMargin + (int)(20 * ratioW);
			RelativeLayout.LayoutParams clickHintParams = new RelativeLayout.LayoutParams(hint_width, hint_height);
			clickHintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			clickHintParams.setMargins(marindLeft, 0, 0, marindBottom);

			clickHintImage.setLayoutParams(clickHintParams);
			clickHintImage.setScaleType(ScaleType.FIT_XY);
			parentView.addView(clickHintImage);
		}

		if (clickMode == 2 || clickMode == 3)
		{
			ImageView closeButtonImage = new ImageView(activity);
			closeButtonImage.setImageResource(R.drawable.wonder_button_close);

			int close_width = (int)(ratioW * 48);
			int close_height = close_width;
			// These margins put the close button inside the banner's top-right corner.
			int marindLeft = leftMargin + designedWidth - close_width;
			int marindBottom = bottomMargin + designedHeight - close_height;
			RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(close_width, close_height);
			closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			closeButtonParams.setMargins(marindLeft, 0, 0, marindBottom);

			closeButtonImage.setLayoutParams(closeButtonParams);
			closeButtonImage.setScaleType(ScaleType.FIT_XY);
			closeButtonImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					closeBannerAd();
				}
			});
			parentView.addView(closeButtonImage);
		}

		parentView.setVisibility(View.VISIBLE);
		return childView;
	}

	private RelativeLayout getAdLayout(GameActivity activity)
	{
		// Created once and added to the activity's frame layout. It starts hidden, and only
		// getAdContainer makes it visible.
		if (_adLayout == null)
		{
			_adLayout = new RelativeLayout(activity);
			_adLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			_adLayout.setBackgroundColor(Color.TRANSPARENT);
			_adLayout.setVisibility(View.GONE);
			activity.getFrameLayout().addView(_adLayout);
		}

		return _adLayout;
	}

	boolean isAdVisible(int seqNo)
	{
		// A banner counts as visible only when the overlay exists, is shown and has children.
		if (_adLayout == null || _adLayout.getVisibility() != View.VISIBLE || _adLayout.getChildCount() <= 0)
			return false;

		// A seqNo of zero or less, or a missing tag, skips the match check. If the tag is not an
		// Integer, the error is logged and the banner still counts as visible.
		if (seqNo > 0 && _adLayout.getTag() != null)
		{
			try
			{
				int adSeqNo = ((Integer)_adLayout.getTag()).intValue();
				if (adSeqNo != seqNo)
					return false;
			}
			catch (Exception ex)
			{
				Log.e(TAG, "Huawei BannerAd isAdVisible Error => " + ex, ex);
			}
		}

		return true;
	}

	private void clearAdLayout(boolean runOnUi)
	{
		if (_adLayout == null)
			return;

		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Removing the children and tag and hiding the overlay makes isAdVisible
					// return false until the next show.
					_adLayout.removeAllViews();
					_adLayout.setTag(null);
					_adLayout.setVisibility(View.GONE);
				}
				catch (Exception e)
				{
					Log.e(TAG, "Huawei BannerAd clearAdLayout Error => " + e, e);
				}
			}
		};

		if (runOnUi)
			_activity.runOnUiThread(runnable);
		else
			runnable.run();
	}
}
