/*
 * Runs the main play screen: one large selected egg, a row of buttons along the top, a
 * horizontally scrolling strip of egg thumbnails along the bottom, and a banner ad under
 * everything. All views are built in code once the window first has a real size, and they are
 * positioned from fractions of the measured height. They are laid out again when the ad loads and
 * shrinks the usable height. Egg objects call back through the listener interface for counter,
 * combo, bonus and breakage events, and each callback updates the matching views. Play time is
 * added up across sessions and stored in the preferences.
 */
package net.ralnolin.egg2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

import net.ralnolin.ourspam.SpamDialog2;

public class PlayActivity extends FragmentActivity implements OnEggStateChangedListener
{
	/**
	 * All eggs from Egg.getEggs. The order of this list is the order of the thumbnail strip and of
	 * the trophy columns.
	 */
	private ArrayList<Egg> mEggs = new ArrayList<Egg>();

	/**
	 * Key of the background drawn now. It starts as a string no stored style should equal, so the
	 * first setBackgound call always loads one.
	 */
	private String mCurrentBackground = "null";
	private RelativeLayout mScreenLayout;
	private EggsScrollView mEggsScrollView;
	private LinearLayout mEggsListLayout;
	/**
	 * One thumbnail per entry of mEggs, in the same order. onScroll rescales them and updateImage
	 * redraws them.
	 */
	private ArrayList<EggViewListItem> mEggViewsList = new ArrayList<EggViewListItem>();
	/**
	 * Left and right padding of the thumbnail row, equal to half the screen width. This lets the
	 * first and last thumbnails scroll to the centre.
	 */
	private int mScrollPadding = 0;
	/**
	 * Pixel sizes worked out by calculateSizes. mPrevComboCounter keeps the last clamped combo
	 * value so a new layout can redraw the thermometer at the same level.
	 */
	private int mEggListItemWidth = 0, mEggListItemHeight = 0, mEggListWidth = 0, mPlayScreenHeight = 0,
			mPlayScreenWidth = 0, mCurrentEggImageWidth = 0, mCurrentEggImageHeight = 0, mTopLineHeight = 0,
			mSpace = 0, mCurrentApiVersion = android.os.Build.VERSION.SDK_INT, mPrevComboCounter = 5;

	/**
	 * True until initView has built the views. onWindowFocusChanged fires many times, and this
	 * flag limits the build to the first one.
	 */
	private boolean mStart;

	/**
	 * Selection frame drawn behind the current thumbnail. It is scaled on first use and then
	 * shared by every thumbnail.
	 */
	private Drawable mBrackets;

	private ImageView mImageBoss, mImageCurrentEgg, mImageCurrentTrophy, mComboThermometer, mComboThermometerBorder;
	private TextView mTextCurrentEggName, mTextCurrentEggCounter, mComboText;
	private Egg mCurrentEgg, mBoss;
	private GridView mLeftGridView, mRightGridView;
	private RelativeLayout mPlayLayout;
	private ImageButton mInfoButton, mGooglePlayButton, mVkButton, mSettingsButton, mGameTimeButton;
	/**
	 * Four combo popup animations loaded by loadComboAnims. Each one hides mComboText when it
	 * ends.
	 */
	private Animation[] mComboAnims;
	public static final String TAG = "E3";
	private Typeface mFontIndustry;

	private Random mRandom;

	/**
	 * mTime is the total play time in milliseconds and is read from the preferences. mStartTime
	 * marks the start of the stretch that has not been saved yet.
	 */
	private long mTime = 0, mStartTime = 0;
	/**
	 * Boss power, found by passing the value through each egg's getPower in turn.
	 */
	private int hitCount = 1;
	/**
	 * mAdShown keeps the exit dialog to once per activity. mAdOpened is true while that dialog is
	 * on screen, so Back does nothing then.
	 */
	private boolean mAdShown = false, mAdOpened = false;
	public static final String PREFERENCES = "egg2settings";
	public static final String PREF_TIME = "0";

	private AdView mAdView;
	/**
	 * Makes sure the re-layout after the ad loads happens only once, even if onAdLoaded fires
	 * again on refresh.
	 */
	private boolean mAdLoaded;
	public static final String PREF_SHOW_AD_COUNTER = "EGG_CRUSHER_AD_COUNTER_";
	public static final String PREF_SHOW_AD = "EGG_CRUSHER_AD_";
	/**
	 * Private preferences holding the stored play time and the value onDataUpdated checks.
	 */
	private SharedPreferences mPrefs;

	/**
	 * Builds only the root layout and the banner ad here, because the root has no size yet. The
	 * game views wait for initView. The eggs, fonts, animations and saved play time are loaded
	 * now, so they are ready when the window gets focus.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		mStart = true;
		mAdLoaded = false;

		super.onCreate(savedInstanceState);

		mScreenLayout = new RelativeLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mScreenLayout.setLayoutParams(params);
		setContentView(mScreenLayout);

		mPrefs = getSharedPreferences(PREFERENCES, MODE_PRIVATE);

		// The eggs receive this activity as their OnEggStateChangedListener, which is how their
		// events reach the callbacks below.
		mEggs = Egg.getEggs(getApplicationContext(), this);
		mBoss = Egg.getBoss(getApplicationContext(), this);

		// Create the adView.
		mAdView = new AdView(this);
		mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mAdView.setAdSize(AdSize.SMART_BANNER);

		// Add the AdView to the view hierarchy.

		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mAdView.setLayoutParams(lParams);
		mScreenLayout.addView(mAdView);

		mAdView.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				// On the first load, the banner's height is taken off the play area and every view
				// is placed again. For example, a 1000 px root with a 100 px banner leaves 900 px
				// for the game.
				if (!mAdLoaded)
				{
					mPlayScreenHeight = mScreenLayout.getHeight() - mAdView.getHeight();
					setLayoutParams();
					mAdLoaded = true;
				}
			}
		});

		mRandom = new Random(System.currentTimeMillis());

		loadComboAnims();
		mFontIndustry = Typeface.createFromAsset(this.getAssets(), "industry.otf");

		// The time is stored as a decimal string, so it is parsed here and written back as text by
		// saveTime.
		mTime = Long.parseLong(mPrefs.getString(PREF_TIME, "0"));
	}

	/**
	 * The window gains focus only after the first layout pass. By then the root's width and height
	 * can be read, so the build is started from here.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		initView();
	}

	private void initView()
	{
		// Reads the measured root size, works out the sizes, builds every view once, places them,
		// then starts the ad request.
		if (mStart)
		{
			mPlayScreenWidth = mScreenLayout.getWidth();
			mPlayScreenHeight = mScreenLayout.getHeight();
			calculateSizes();

			mVkButton = getButton(mTopLineHeight, "vk.png", new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent browserInt = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://vk.com/sampledev_net"));
					startActivity(browserInt);
				}
			});
			mSettingsButton = getButton(mTopLineHeight, "setting.png", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(PlayActivity.this, SettingsActivity.class);
					startActivity(i);
				}
			});
			mGameTimeButton = getButton(mTopLineHeight, "clock.png", new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					new TimeDialog().show(getSupportFragmentManager(), TAG);
				}
			});
			mGooglePlayButton = getButton(mTopLineHeight, "shop.png", new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://developer?id=sampledev")));
					} catch (android.content.ActivityNotFoundException anfe)
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("https://play.google.com/store/apps/developer?id=sampledev")));
					}
				}
			});
			// Container for the top buttons, the current egg and the side widgets. It is placed
			// over the scroll strip.
			mPlayLayout = new RelativeLayout(mScreenLayout.getContext());
			mInfoButton = getButton(mTopLineHeight, "info.png", new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(PlayActivity.this, Egg_2_info.class);
					startActivity(i);
				}
			});
			mTextCurrentEggCounter = new TextView(mScreenLayout.getContext());
			mTextCurrentEggCounter.setTextColor(getResources().getColor(R.color.white));
			mTextCurrentEggCounter.setTypeface(null, Typeface.BOLD);
			mTextCurrentEggCounter.setGravity(Gravity.CENTER);

			mTextCurrentEggName = new TextView(mScreenLayout.getContext());
			mTextCurrentEggName.setTextColor(getResources().getColor(R.color.white));
			mTextCurrentEggName.setTypeface(null, Typeface.BOLD);
			mTextCurrentEggName.setGravity(Gravity.CENTER);

			mImageBoss = new ImageView(mScreenLayout.getContext());
			mImageBoss.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Tapping the small boss image switches the main view to the boss.
			mImageBoss.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					setCurrentEgg(mBoss);
				}
			});

			mImageCurrentEgg = new ImageView(mScreenLayout.getContext());
			mImageCurrentEgg.setScaleType(ImageView.ScaleType.FIT_CENTER);

			mImageCurrentTrophy = new ImageView(mScreenLayout.getContext());
			mImageCurrentTrophy.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Tapping the trophy shows the current egg's bonus header and text, with a clear
			// trophy icon at half the egg width.
			mImageCurrentTrophy.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
					builder.setTitle(mCurrentEgg.getBonusHeader())
							.setMessage(mCurrentEgg.getBonusText())
							.setIcon(mCurrentEgg.getTrophyImageClear(mCurrentEggImageWidth / 2,
									mCurrentEggImageWidth / 2, getApplicationContext()))
							.setCancelable(false)
							.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener()
							{
								public void onClick(final DialogInterface dialog, final int id)
								{
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});

			mComboThermometer = new ImageView(mScreenLayout.getContext());
			mComboThermometer.setBackgroundColor(getResources().getColor(R.color.red));

			mComboThermometerBorder = new ImageView(mScreenLayout.getContext());
			mComboThermometerBorder.setScaleType(ImageView.ScaleType.FIT_XY);
			// Thermometer frame, one tenth of the egg image width and as tall as the egg image.
			// mComboThermometer is the red fill drawn behind it.
			mComboThermometerBorder.setImageDrawable(PictureUtils.getScaledDrawable(mCurrentEggImageWidth / 10,
					mCurrentEggImageHeight, "image_thermometer.png", getApplicationContext()));

			mComboText = new TextView(mScreenLayout.getContext());
			mComboText.setTextColor(getResources().getColor(R.color.white));
			mComboText.setTypeface(null, Typeface.BOLD);
			mComboText.setTypeface(mFontIndustry);
			mComboText.setGravity(Gravity.CENTER);
			// Hidden until onComboUsed shows it, and hidden again when its animation ends.
			mComboText.setVisibility(View.GONE);
			mComboText.setFocusable(false);

			mLeftGridView = new GridView(mScreenLayout.getContext());
			mLeftGridView.setHorizontalSpacing(0);
			mLeftGridView.setNumColumns(1);
			mLeftGridView.setAdapter(new LeftTrophyAdapter());

			mRightGridView = new GridView(mScreenLayout.getContext());
			mRightGridView.setHorizontalSpacing(0);
			mRightGridView.setNumColumns(1);
			mRightGridView.setAdapter(new RightTrophyAdapter());

			mPlayLayout.addView(mInfoButton);
			mPlayLayout.addView(mGooglePlayButton);
			mPlayLayout.addView(mVkButton);
			mPlayLayout.addView(mGameTimeButton);
			mPlayLayout.addView(mSettingsButton);
			mPlayLayout.addView(mTextCurrentEggName);
			mPlayLayout.addView(mTextCurrentEggCounter);
			mPlayLayout.addView(mImageCurrentEgg);
			mPlayLayout.addView(mImageBoss);
			mPlayLayout.addView(mImageCurrentTrophy);
			mPlayLayout.addView(mLeftGridView);
			mPlayLayout.addView(mRightGridView);
			mPlayLayout.addView(mComboThermometer);
			mPlayLayout.addView(mComboThermometerBorder);
			mPlayLayout.addView(mComboText);

			mEggsScrollView = new EggsScrollView(mScreenLayout.getContext());
			mEggsListLayout = new LinearLayout(mScreenLayout.getContext());
			// The scroll view holds a single horizontal LinearLayout, and the thumbnails are added
			// to it.
			mEggsScrollView.addView(mEggsListLayout);

			Log.d(TAG, "mEggs = " + mEggs);
			// Each thumbnail gets its own click listener bound to its egg, so tapping it makes
			// that egg current.
			for (Egg egg : mEggs)
			{
				EggViewListItem eggViewListItem = new EggViewListItem(mScreenLayout.getContext(), egg);
				eggViewListItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
				eggViewListItem.setOnClickListener(new OnEggListItemClick(egg));
				mEggViewsList.add(eggViewListItem);
				mEggsListLayout.addView(eggViewListItem);
			}

			mScreenLayout.addView(mEggsScrollView);
			mScreenLayout.addView(mPlayLayout);

			// Views must be added to their parents before this call, because it also sets layout
			// parameters on the scroll strip and on each thumbnail.
			setLayoutParams();

			// Waits 100 ms so the new views have had a layout pass. Then it selects the boss and
			// centres thumbnail index 8 with the same formula setCurrentEgg uses.
			new CountDownTimer(100, 100)
			{

				@Override
				public void onTick(final long arg0)
				{
				}

				@Override
				public void onFinish()
				{
					setCurrentEgg(mBoss);
					int position = 8;
					mEggsScrollView.smoothScrollTo(
							position * mEggListItemWidth + mScrollPadding
									- (mScreenLayout.getWidth() / 2 - mEggListItemWidth / 2), 0);
				}
			}.start();

			// The root now has a size, so the background can be scaled to fit it.
			setBackgound();
			mScreenLayout.invalidate();
			mStart = false;

			// Создание объекта запроса к рекламному серверу
			AdRequest adRequest = new AdRequest.Builder().build();
			// Запуск загрузки рекламы.
			mAdView.loadAd(adRequest);
		}
	}

	private void calculateSizes()
	{
		mTopLineHeight = (int) (mPlayScreenHeight * 0.07F);
		mSpace = (int) (mPlayScreenHeight * 0.005F);
		mEggListItemHeight = (int) (mPlayScreenHeight * 0.2F);
		mEggListItemWidth = (int) (mEggListItemHeight * 0.75F);
		mCurrentEggImageHeight = (int) (mPlayScreenHeight * 0.6 - mTopLineHeight - mSpace * 2);
		mCurrentEggImageWidth = (int) (mCurrentEggImageHeight * 0.75F);

		mScrollPadding = mPlayScreenWidth / 2;
	}

	/**
	 * Works the sizes out again and places every view with absolute margins inside its
	 * RelativeLayout. The play layout takes the upper 80% of the height and the thumbnail strip
	 * the lower 20%. It runs once from initView and once more after the ad loads.
	 */
	private void setLayoutParams()
	{
		calculateSizes();

		applyLayoutParams(mPlayLayout, mPlayScreenWidth, (int) (mPlayScreenHeight * 0.8), 0, 0);

		// Top row, all at y = mSpace: info at x 0, the store button one cell to the right, a
		// 4-cell-wide button centred, the clock two cells from the right edge and settings in the
		// last cell. At 720 px wide with a 70 px cell, the wide button is 280 px wide at x 220.
		applyLayoutParams(mInfoButton, mTopLineHeight, mTopLineHeight, 0, mSpace);
		applyLayoutParams(mGooglePlayButton, mTopLineHeight, mTopLineHeight, mTopLineHeight, mSpace);
		applyLayoutParams(mVkButton, (int) (mTopLineHeight * 4F), mTopLineHeight,
				(int) (mPlayScreenWidth - mTopLineHeight * 4F) / 2, mSpace);
		applyLayoutParams(mGameTimeButton, mTopLineHeight, mTopLineHeight, mPlayScreenWidth - mTopLineHeight * 2, mSpace);
		applyLayoutParams(mSettingsButton, mTopLineHeight, mTopLineHeight, mPlayScreenWidth - mTopLineHeight,
				mSpace);

		// The name sits below the top row and takes 11% of the height. Everything beneath it
		// starts at top line + 11% + 3·space, which is 70+110+15 = 195 px for a 1000 px height.
		applyLayoutParams(mTextCurrentEggName, mPlayScreenWidth, (int) (mPlayScreenHeight * 0.11F), 0, mSpace * 2
				+ mTopLineHeight);
		mTextCurrentEggName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mPlayScreenHeight * 0.05F));

		applyLayoutParams(mImageBoss, mCurrentEggImageWidth / 4, mCurrentEggImageHeight / 4, mSpace,
				(int) (mTopLineHeight + mPlayScreenHeight * 0.11F + mSpace * 3));

		// Centred horizontally. The counter text below is placed one more space under the egg
		// image, at 70+110+20+520 = 720 px in the example.
		applyLayoutParams(mImageCurrentEgg, mCurrentEggImageWidth, mCurrentEggImageHeight,
				(mPlayScreenWidth - mCurrentEggImageWidth) / 2, (int) (mTopLineHeight
						+ mPlayScreenHeight * 0.11F + mSpace * 3));

		applyLayoutParams(mTextCurrentEggCounter, mPlayScreenWidth, mTopLineHeight, 0,
				(int) (mTopLineHeight + mPlayScreenHeight * 0.11F + mSpace * 4)
						+ mCurrentEggImageHeight);
		mTextCurrentEggCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mTopLineHeight * 0.6F));

		// Redraws the thermometer fill at the last combo level using the new sizes.
		onComboCounterUpdated(mPrevComboCounter);

		// Frame on the right edge. Its fill in onComboCounterUpdated uses the same x, width and
		// top, so the fill sits inside the frame.
		applyLayoutParams(mComboThermometerBorder, mCurrentEggImageWidth / 10, mCurrentEggImageHeight,
				mPlayScreenWidth - mCurrentEggImageWidth / 10 - mSpace,
				(int) (mTopLineHeight + mPlayScreenHeight * 0.11F + mSpace * 3));

		// Square trophy icon, a quarter of the egg width, at the left, with its bottom lined up
		// with the bottom of the egg image.
		applyLayoutParams(mImageCurrentTrophy, mCurrentEggImageWidth / 4, mCurrentEggImageWidth / 4, mSpace,
				(int) (mPlayScreenHeight * 0.2F + mCurrentEggImageHeight - mCurrentEggImageWidth / 4
						+ mTopLineHeight));
		// The combo popup is centred in the play layout. It is 3 cells wide and 1.5 cells tall,
		// and its text is one cell high.
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(mTopLineHeight * 3,
				(int) (mTopLineHeight * 1.5F));
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mComboText.setLayoutParams(lParams);

		mComboText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTopLineHeight);

		// Trophy columns on the left and right edges. Each column is (egg height + top line)/9
		// wide, which is 590/9 = 65 px in the example, and the mini trophy images use the same
		// size.
		applyLayoutParams(mLeftGridView, (mCurrentEggImageHeight + mTopLineHeight) / 9, (int) (mCurrentEggImageHeight + mTopLineHeight
				+ mPlayScreenHeight * 0.11F + mSpace * 2), mSpace,
				(int) (mTopLineHeight * 1.5 + mSpace * 2));

		applyLayoutParams(mRightGridView, (mCurrentEggImageHeight + mTopLineHeight) / 9,
				(int) (mCurrentEggImageHeight + mTopLineHeight + mPlayScreenHeight * 0.11F + mSpace * 2),
				mPlayScreenWidth - (mCurrentEggImageHeight + mTopLineHeight) / 9 - mSpace,
				(int) (mTopLineHeight * 1.5 + mSpace * 2));

		applyLayoutParams(mEggsScrollView, RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (mPlayScreenHeight * 0.2F), 0, (int) (mPlayScreenHeight * 0.8F));

		FrameLayout.LayoutParams eggsListLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mEggsListLayout.setLayoutParams(eggsListLayoutParams);
		// The padding on both sides is half the screen width, which lets either end of the row
		// scroll to the centre.
		mEggsListLayout.setPadding(mScrollPadding, 0, mScrollPadding, 0);

		LinearLayout.LayoutParams eggListItemParams = new LinearLayout.LayoutParams(mEggListItemWidth,
				mEggListItemHeight);

		// Keeps the strip at the same item when the thumbnail width changes. The scroll offset is
		// scaled by new width / old width, so 300 px at 150 px per item becomes 270 px at 135.
		// This only runs once a thumbnail has been measured, to avoid dividing by zero.
		if (mEggViewsList != null && mEggViewsList.size() > 0 && mEggViewsList.get(0).getWidth() > 0)
			mEggsScrollView.scrollTo(
					mEggListItemWidth * mEggsScrollView.getScrollX() / mEggViewsList.get(0).getWidth(),
					0);
		for (EggViewListItem eggView : mEggViewsList)
		{
			eggView.setLayoutParams(eggListItemParams);
			eggView.setPadding((int) (mEggListItemWidth * 0.165),
					(int) (mEggListItemWidth * 0.165), (int) (mEggListItemWidth * 0.165), (int) (mEggListItemWidth * 0.165));
		}

		// Total width of the thumbnails without padding. onScroll uses it to turn a distance into
		// a scale.
		mEggListWidth = mEggListItemWidth * mEggs.size();
		// Applies the thumbnail scaling right away, because no scroll event may follow the new
		// layout.
		onScroll(mEggsScrollView.getScrollX());
	}

	/**
	 * Switches the side widgets between boss mode and egg mode. The boss shows the two trophy
	 * columns, while any other egg shows the boss miniature, its trophy and the combo thermometer.
	 */
	private void setCurrentImageLayoutParams()
	{
		if (mCurrentEgg == mBoss)
		{
			mImageBoss.setBackgroundDrawable(null);
			// Passes the boss power through each egg's getPower in list order, starting from 1,
			// and gives the result to the boss.
			hitCount = 1;
			for (Egg egg : mEggs)
				hitCount = egg.getPower(hitCount);
			mBoss.setPower(hitCount);
			mComboThermometer.setVisibility(View.GONE);
			mComboThermometerBorder.setVisibility(View.GONE);
			mImageCurrentTrophy.setVisibility(View.GONE);
			mLeftGridView.setVisibility(View.VISIBLE);
			mRightGridView.setVisibility(View.VISIBLE);
			((BaseAdapter) mLeftGridView.getAdapter()).notifyDataSetChanged();
			((BaseAdapter) mRightGridView.getAdapter()).notifyDataSetChanged();
		} else
		{
			// If the boss has no miniature for this egg, the boss button is hidden.
			Drawable bossMiniImage = mBoss.getMiniImage(mCurrentEggImageWidth, mCurrentEggImageHeight,
					getApplicationContext());
			if (bossMiniImage != null)
			{
				mImageBoss.setVisibility(View.VISIBLE);
				mImageBoss.setBackgroundDrawable(bossMiniImage);
			} else
				mImageBoss.setVisibility(View.GONE);
			mLeftGridView.setVisibility(View.GONE);
			mRightGridView.setVisibility(View.GONE);
			mImageCurrentTrophy.setVisibility(View.VISIBLE);
			mComboThermometerBorder.setVisibility(View.VISIBLE);
			mComboThermometer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Makes new RelativeLayout parameters with only a left and top margin. Every placement in this
	 * class is an absolute offset from the parent's top-left corner.
	 */
	private void applyLayoutParams(View v, int width, int height, int leftMargin, int topMargin)
	{
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(width, height);
		lParams.setMargins(leftMargin, topMargin, 0, 0);
		v.setLayoutParams(lParams);
	}

	/**
	 * Returns a borderless image button with a transparent background that shows the named asset
	 * scaled to a size-by-size square.
	 */
	protected ImageButton getButton(int size, String imageFile, View.OnClickListener listener)
	{
		ImageButton imageButton = new ImageButton(mScreenLayout.getContext());
		imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageButton.setPadding(0, 0, 0, 0);
		imageButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		imageButton.setOnClickListener(listener);
		imageButton.setImageDrawable(PictureUtils.getScaledDrawable(size, size, imageFile, getApplicationContext()));
		return imageButton;
	}

	/**
	 * Makes an egg current. The outgoing egg gets onReplace and loses its click listener, and the
	 * new egg becomes the click listener of the big image. Then the images and texts are
	 * refreshed, the egg is told through onSetCurrent, and the strip is centred on it.
	 */
	private void setCurrentEgg(Egg egg)
	{
		mImageCurrentEgg.setImageDrawable(null);
		// Play time is saved on every switch, so a crash loses only the time since the last
		// switch.
		saveTime();
		// Also runs when the same egg is set again, as updateView does, so onReplace and
		// onSetCurrent are called as a pair for it.
		if (mCurrentEgg != null)
		{
			mCurrentEgg.onReplace();
			mImageCurrentEgg.setOnClickListener(null);
		}
		mCurrentEgg = egg;

		if (mCurrentEgg != null)
		{
			setCurrentImageLayoutParams();
			// The egg itself handles taps on the big image.
			mImageCurrentEgg.setOnClickListener(mCurrentEgg);

			Drawable image = mCurrentEgg.getBigImage(mCurrentEggImageWidth, mCurrentEggImageHeight,
					getApplicationContext());
			mImageCurrentEgg.setImageDrawable(image);

			Drawable trophyImage = mCurrentEgg.getTrophyImage(mCurrentEggImageWidth, mCurrentEggImageHeight,
					getApplicationContext());
			mImageCurrentTrophy.setImageDrawable(trophyImage);

			mTextCurrentEggName.setText(mCurrentEgg.getName());
			mTextCurrentEggCounter.setText(mCurrentEgg.getCounterString());

			mCurrentEgg.onSetCurrent();

			// Every thumbnail is redrawn, so the selection frame moves from the old egg to the new
			// one.
			for (EggViewListItem eggView : mEggViewsList)
				eggView.updateImage();
			// Scroll x = position·width + padding − (screen/2 − width/2), which puts the middle of
			// the thumbnail at the middle of the screen. With padding 360, width 150 and screen
			// 720, position 3 gives 450+360−285 = 525.
			mEggsScrollView.smoothScrollTo(
					mEggListItemWidth * mCurrentEgg.getListPosition() + mScrollPadding
							- (mScreenLayout.getWidth() / 2 - mEggListItemWidth / 2), 0);
		}
	}
	
	/**
	 * Reads the vibration and sound settings again, which may have changed in the settings screen.
	 * It reloads the background if the style changed and starts a new timing stretch.
	 */
	@Override
	protected void onResume()
	{
		VibrationController.getInstance(getApplicationContext())
				.setEnabled(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
						.getBoolean(getString(R.string.vibro_key), true));

		SoundPlayer.getInstance(getApplicationContext())
				.setSoundsEnabled(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
						.getBoolean(getString(R.string.sound_key), true));

		super.onResume();
		mAdView.resume();
		setBackgound();
		mStartTime = System.currentTimeMillis();
	}

	/**
	 * Adds the time since mStartTime to the total, moves the mark to now, and writes the total at
	 * once with commit.
	 */
	private void saveTime()
	{
		long currentTime = System.currentTimeMillis();
		mTime += currentTime - mStartTime;
		mStartTime = currentTime;
		mPrefs.edit().putString(PREF_TIME, "" + mTime).commit();
	}

	/**
	 * Saves the play time before the activity leaves the foreground. The next stretch starts in
	 * onResume.
	 */
	@Override
	protected void onPause()
	{
		mAdView.pause();
		saveTime();
		super.onPause();
	}

	/**
	 * Stops any running combo, frees the ad and the egg resources, then moves the exit-dialog
	 * counter one step.
	 */
	@Override
	protected void onDestroy()
	{
		Egg.stopCombo();
		mAdView.destroy();
		Egg.unloadEggs();
		// The counter cycles 1→2→3→4→5→1 through (value % 5) + 1, so it reaches 5 on every fifth
		// destroy. Back checks value % 5 == 0, which is true at 5 and at the starting 0.
		PreferenceManager
				.getDefaultSharedPreferences(this)
				.edit()
				.putInt(PREF_SHOW_AD_COUNTER,
						(PreferenceManager.getDefaultSharedPreferences(this).getInt(PREF_SHOW_AD_COUNTER, 0) % 5 + 1))
				.commit();
		super.onDestroy();
	}

	/**
	 * Loads the background style named in the default preferences. It does nothing if that style
	 * is already shown or the root has no size yet, and it records the style only once it has been
	 * drawn.
	 */
	protected void setBackgound()
	{
		String background = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
				getString(R.string.pref_style), "");
		// An empty key, which is the default, is still passed on to PictureUtils like any other
		// value.
		if (!mCurrentBackground.equals(background))
		{
			if (mScreenLayout != null && mScreenLayout.getWidth() > 0 && mScreenLayout.getHeight() > 0)
			{
				mScreenLayout.setBackgroundDrawable(PictureUtils.getScaledDrawableBackground(
						mScreenLayout.getWidth(), mScreenLayout.getHeight(), background, getApplicationContext()));
				mCurrentBackground = background;
				System.gc();
			}
		}
	}

	/**
	 * Menu is swallowed. The first Back, when the stored flag is off and the destroy counter is a
	 * multiple of 5, hides every view, opens the exit dialog and finishes the activity when that
	 * dialog closes. Back while the dialog is open is swallowed, and every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !mAdShown && !mAdOpened
				&& !PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_SHOW_AD, false)
				&& (PreferenceManager.getDefaultSharedPreferences(this).getInt(PREF_SHOW_AD_COUNTER, 0) % 5 == 0))
		{
			// The dialog is given the root layout, the ads drawable, a package name and the
			// PREF_SHOW_AD key. Which of them it stores or reads is up to that class.
			SpamDialog2 spamDialog2 = new SpamDialog2(this, mScreenLayout, getResources().getDrawable(
					R.drawable.ads), "net.ralnolin.crashegg.android", PREF_SHOW_AD);
			spamDialog2.setOnActionListener(new SpamDialog2.OnActionListener()
			{

				@Override
				public void onRedirect()
				{
				}

				@Override
				public void onClose()
				{
					mAdOpened = false;
					finish();
				}
			});
			// Every game view, and the banner, is hidden so the dialog has the screen to itself.
			mPlayLayout.setVisibility(View.INVISIBLE);
			mVkButton.setVisibility(View.INVISIBLE);
			mSettingsButton.setVisibility(View.INVISIBLE);
			mGameTimeButton.setVisibility(View.INVISIBLE);
			mInfoButton.setVisibility(View.INVISIBLE);
			mGooglePlayButton.setVisibility(View.INVISIBLE);
			mTextCurrentEggName.setVisibility(View.INVISIBLE);
			mTextCurrentEggCounter.setVisibility(View.INVISIBLE);
			mImageBoss.setVisibility(View.INVISIBLE);
			mImageCurrentEgg.setVisibility(View.INVISIBLE);
			mImageCurrentTrophy.setVisibility(View.INVISIBLE);
			mComboThermometer.setVisibility(View.INVISIBLE);
			mComboThermometerBorder.setVisibility(View.INVISIBLE);
			mComboText.setVisibility(View.INVISIBLE);
			mEggsScrollView.setVisibility(View.INVISIBLE);
			mEggsListLayout.setVisibility(View.INVISIBLE);
			mAdView.setVisibility(View.INVISIBLE);
			// Both flags are set before show, so a second Back press is caught by the branch
			// below.
			mAdShown = true;
			mAdOpened = true;
			spamDialog2.show();
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && mAdOpened)
		{
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;

	}

	/**
	 * Scales each thumbnail by how far its centre is from the centre of the view. Scale = ((L −
	 * d)/L)^5 + 0.5, where L is the list width and d = |(pos+0.5)·width − x| once the padding,
	 * which is half the screen, cancels out. With L = 1500, the centred item gets 1.5 and one 750
	 * px away gets 0.5^5 + 0.5 ≈ 0.53.
	 */
	@SuppressLint("NewApi")
	private synchronized void onScroll(int x)
	{
		// View.setScaleX and setScaleY exist only from API 11, so older devices keep full-size
		// thumbnails.
		if (mCurrentApiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			int position;
			float scale;
			for (EggViewListItem eggView : mEggViewsList)
			{
				position = eggView.getListPosition();
				scale = (float) Math.pow(
						(mEggListWidth - Math.abs((position + 0.5) * mEggListItemWidth - x + mPlayScreenWidth / 2
								- mScrollPadding)) / mEggListWidth, 5) + 0.5F;
				eggView.setScaleX(scale);
				eggView.setScaleY(scale);
			}
		}
	}

	/**
	 * While the big egg image is showing, the current egg is set again to refresh everything.
	 * While the exit dialog has it hidden, only the thumbnails are redrawn, so the hidden views
	 * stay as they are.
	 */
	public void updateView()
	{
		if (mImageCurrentEgg.getVisibility() == View.VISIBLE)
		{
			setCurrentEgg(mCurrentEgg);
		} else
		{
			for (EggViewListItem eggView : mEggViewsList)
				eggView.updateImage();
		}
	}

	/**
	 * Shows the new counter text of the current egg. Any exception is ignored, for example a null
	 * current egg before the first selection.
	 */
	@Override
	public void onCounterUpdated()
	{
		try
		{
			mTextCurrentEggCounter.setText(mCurrentEgg.getCounterString());
		} catch (Exception e)
		{
		}
	}

	/**
	 * The dialog is built with the egg's header and trophy before updateView refreshes the screen,
	 * then it is shown.
	 */
	@Override
	public void onEggBroke()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(mCurrentEgg.getBonusHeader())
				.setMessage(getString(R.string.Win))
				.setIcon(mCurrentEgg.getTrophyImageClear(mCurrentEggImageWidth / 2, mCurrentEggImageHeight / 2,
						getApplicationContext())).setCancelable(false)
				.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog, final int id)
					{
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		updateView();
		alert.show();

	}

	/**
	 * Shows the egg's error text in a long toast at the top of the screen.
	 */
	@Override
	public void onError(String text)
	{
		Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	/**
	 * Picks the popup background by counter range: below 30 orange, below 60 green, below 100
	 * blue, below 250 black, below 600 red. At 600 or more the previous background stays.
	 */
	@Override
	public void onComboUsed(int counter)
	{
		Log.d(TAG, "onComboUsed(" + counter + ")");
		if (counter < 30)
			mComboText.setBackgroundResource(R.drawable.background_combo_orange);
		else if (counter < 60)
			mComboText.setBackgroundResource(R.drawable.background_combo_green);
		else if (counter < 100)
			mComboText.setBackgroundResource(R.drawable.background_combo_blue);
		else if (counter < 250)
			mComboText.setBackgroundResource(R.drawable.background_combo_black);
		else if (counter < 600)
			mComboText.setBackgroundResource(R.drawable.background_combo_red);

		mComboText.setText("-" + counter);
		mComboText.setVisibility(View.VISIBLE);
		// Picks one of the four animations, indexes 0–3.
		int animNumber = mRandom.nextInt(mComboAnims.length);
		mComboText.startAnimation(mComboAnims[animNumber]);
	}

	/**
	 * All four animations share one listener, which hides the popup and clears the animation when
	 * any of them ends.
	 */
	private void loadComboAnims()
	{
		mComboAnims = new Animation[4];

		AnimationListener animListener = new AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				mComboText.setVisibility(View.GONE);
				mComboText.clearAnimation();
			}
		};

		mComboAnims[0] = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.combo_0);
		mComboAnims[0].setAnimationListener(animListener);
		mComboAnims[1] = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.combo_1);
		mComboAnims[1].setAnimationListener(animListener);
		mComboAnims[2] = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.combo_2);
		mComboAnims[2].setAnimationListener(animListener);
		mComboAnims[3] = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.combo_3);
		mComboAnims[3].setAnimationListener(animListener);
	}

	/**
	 * Clamps the combo value to 5..100 and draws the red fill that share of the egg height, with
	 * its bottom held at the bottom of the egg image. At 520 px and 50, the fill is 260 px tall
	 * and starts 260 px below the top of the egg image.
	 */
	@Override
	public void onComboCounterUpdated(int comboCounter)
	{
		if (comboCounter > 100)
			comboCounter = 100;
		else if (comboCounter < 5)
			comboCounter = 5;
		mPrevComboCounter = comboCounter;

		applyLayoutParams(mComboThermometer, mCurrentEggImageWidth / 10, mCurrentEggImageHeight * comboCounter / 100,
				mPlayScreenWidth - mCurrentEggImageWidth / 10 - mSpace,
				(int) (mTopLineHeight + mPlayScreenHeight * 0.11F + mSpace * 3) + mCurrentEggImageHeight - mCurrentEggImageHeight
						* comboCounter / 100);
	}

	/**
	 * Shows the current egg's bonus header and text with its clear trophy icon. It has the same
	 * content as a tap on the trophy.
	 */
	@Override
	public void showDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
		builder.setTitle(mCurrentEgg.getBonusHeader())
				.setMessage(mCurrentEgg.getBonusText())
				.setIcon(mCurrentEgg.getTrophyImageClear(mCurrentEggImageWidth / 2,
						mCurrentEggImageWidth / 2, getApplicationContext())).setCancelable(false)
				.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog, final int id)
					{
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Scroll view that sends every horizontal scroll position to onScroll, so the thumbnail
	 * scaling follows the finger.
	 */
	private class EggsScrollView extends HorizontalScrollView
	{
		public EggsScrollView(Context context)
		{
			super(context);
		}

		/**
		 * onScroll runs before the superclass handler, so the scale is already set when the frame
		 * is drawn.
		 */
		@Override
		protected void onScrollChanged(int x, int y, int oldx, int oldy)
		{
			onScroll(x);
			super.onScrollChanged(x, y, oldx, oldy);
		}
	}

	/**
	 * Thumbnail bound to one egg. It redraws its own image and draws the shared selection frame
	 * when its egg is current.
	 */
	private class EggViewListItem extends ImageView
	{
		private Egg egg;

		public EggViewListItem(Context context, Egg egg)
		{
			super(context);
			this.egg = egg;
		}

		/**
		 * The frame is scaled to this view's size the first time it is needed and then cached for
		 * all thumbnails.
		 */
		public void updateImage()
		{
			if (egg == mCurrentEgg)
			{
				if (mBrackets == null)
				{
					mBrackets = PictureUtils.getScaledDrawable(getWidth(), getHeight(), "brackets_white.png",
							getApplicationContext());
				}
				setBackgroundDrawable(mBrackets);
			} else
				setBackgroundDrawable(null);

			Drawable image;
			// If scaling runs out of memory, one retry is made at half width and half height. A
			// null image leaves the old drawable in place.
			try
			{
				image = egg.getLittleImage(mEggListItemWidth, mEggListItemHeight, getApplicationContext());
			} catch (java.lang.OutOfMemoryError e)
			{
				image = egg.getLittleImage(mEggListItemWidth / 2, mEggListItemHeight / 2, getApplicationContext());
			}
			if (image != null)
				setImageDrawable(image);
		}

		public int getListPosition()
		{
			return egg.getListPosition();
		}

	}

	/**
	 * Click listener that keeps its egg, so setCurrentEgg gets the right egg no matter which view
	 * fired.
	 */
	private class OnEggListItemClick implements View.OnClickListener
	{
		private Egg egg;

		public OnEggListItemClick(Egg egg)
		{
			this.egg = egg;
		}

		@Override
		public void onClick(View arg0)
		{
			setCurrentEgg(egg);
		}
	}

	/**
	 * Left trophy column over the first size/2 + 1 eggs. With 17 eggs it shows indices 0–8. A new
	 * button is made on each call, and convertView is not reused.
	 */
	private class LeftTrophyAdapter extends BaseAdapter
	{
		private int pos = 0;

		@Override
		public int getCount()
		{
			return mEggs.size() / 2 + 1;
		}

		@Override
		public Object getItem(int position)
		{
			return 0;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			ImageButton imageButton = new ImageButton(mScreenLayout.getContext());
			imageButton.setPadding(0, 0, 0, 0);
			imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageButton.setBackgroundDrawable(null);
			imageButton.setImageDrawable(mEggs.get(position).getTrophyMiniImage(
					(mCurrentEggImageHeight + mTopLineHeight) / 9,
					(mCurrentEggImageHeight + mTopLineHeight) / 9, getApplicationContext()));
			pos = position;
			Log.d(TAG, "onclick:" + pos);
			imageButton.setOnClickListener(new View.OnClickListener()
			{

				// The listener copies pos when it is created. pos is overwritten on the next
				// getView call, so this copy keeps each button tied to its own index.
				int item = pos;

				@Override
				public void onClick(View v)
				{
					Log.d(TAG, "onclick:" + item);
					// The egg's power is spent on the boss counter only when the egg is unused,
					// its counter is 0 and getPower(1) returns 1. In any other case a dialog with
					// its bonus text is shown.
					if (!mEggs.get(item).isUsed()
							&& mEggs.get(item).getCounter() == 0
							&& mEggs.get(item).getPower(1) == 1)
					{
						mBoss.counterUp(mEggs.get(item).usePower(
								mBoss.getCounter()));
						SoundPlayer.getInstance(getApplicationContext()).playSound(
								mEggs.get(item).getBonusSound());
						updateView();
					} else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
						builder.setTitle(mEggs.get(item).getBonusHeader())
								.setMessage(mEggs.get(item).getBonusString())
								.setIcon(mEggs.get(item).getTrophyImageClear(mCurrentEggImageWidth / 2,
										mCurrentEggImageWidth / 2, getApplicationContext()))
								.setCancelable(false)
								.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener()
								{
									public void onClick(final DialogInterface dialog, final int id)
									{
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});
			return imageButton;
		}

	}

	/**
	 * Right trophy column over the eggs left after the left column. With 17 eggs that is 17 − 9 =
	 * 8 items, covering indices 9–16.
	 */
	private class RightTrophyAdapter extends BaseAdapter
	{
		private int pos = 0;

		@Override
		public int getCount()
		{
			return mEggs.size() - (mEggs.size() / 2 + 1);
		}

		@Override
		public Object getItem(int position)
		{
			return 0;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Right column continues after the eggs shown in the left column
			position = position + (mEggs.size() / 2 + 1);
			ImageButton imageButton = new ImageButton(mScreenLayout.getContext());
			imageButton.setPadding(0, 0, 0, 0);
			imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageButton.setBackgroundDrawable(null);
			imageButton.setImageDrawable(mEggs.get(position).getTrophyMiniImage(
					(mCurrentEggImageHeight + mTopLineHeight) / 9,
					(mCurrentEggImageHeight + mTopLineHeight) / 9, getApplicationContext()));
			pos = position;
			imageButton.setOnClickListener(new View.OnClickListener()
			{

				int item = pos;

				@Override
				public void onClick(View v)
				{
					// The same conditions and actions as the left column, with item already moved
					// into the right half of mEggs.
					if (!mEggs.get(item).isUsed()
							&& mEggs.get(item).getCounter() == 0
							&& mEggs.get(item).getPower(1) == 1)
					{
						mBoss.counterUp(mEggs.get(item).usePower(
								mBoss.getCounter()));
						SoundPlayer.getInstance(getApplicationContext()).playSound(
								mEggs.get(item).getBonusSound());
						updateView();
					} else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
						builder.setTitle(mEggs.get(item).getBonusHeader())
								.setMessage(mEggs.get(item).getBonusString())
								.setIcon(mEggs.get(item).getTrophyImageClear(mCurrentEggImageWidth / 2,
										mCurrentEggImageWidth / 2, getApplicationContext()))
								.setCancelable(false)
								.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener()
								{
									public void onClick(final DialogInterface dialog, final int id)
									{
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});
			return imageButton;
		}

	}

	/**
	 * Refreshes the views. When the boss is current, its counter equals the fixed value tested
	 * here and the stored preference parses to 0, the final animation is attached to the big
	 * image.
	 */
	@Override
	public void onDataUpdated()
	{
		updateView();
		if (mCurrentEgg == mBoss && mBoss.getCounter() == 5495
				&& new Integer(mPrefs.getString(EggBoss.EGG2_PREFERENCES_KONCOVKA, "0")) == 0)
		{
			mImageCurrentEgg.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.konec));
		}
	}

	/**
	 * Dialog showing total play time as days, hours and minutes. The header, the time and the OK
	 * button are stacked with height weights 4, 4 and 2.
	 */
	@SuppressLint("ValidFragment")
	private class TimeDialog extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{

			LinearLayout v = new LinearLayout(PlayActivity.this);
			v.setOrientation(LinearLayout.VERTICAL);
			v.setPadding(mTopLineHeight / 2, mTopLineHeight / 2, mTopLineHeight / 2, 0);

			LayoutParams params = new FrameLayout.LayoutParams(mCurrentEggImageWidth, LayoutParams.WRAP_CONTENT);

			v.setLayoutParams(params);

			TextView timeHeader = new TextView(v.getContext());
			timeHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mTopLineHeight * 0.8));
			timeHeader.setTextColor(getResources().getColor(R.color.white));
			timeHeader.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams timeHeaderParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 4);
			timeHeader.setLayoutParams(timeHeaderParams);
			v.addView(timeHeader);

			TextView timeText = new TextView(v.getContext());
			timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mTopLineHeight * 0.8));
			timeText.setTextColor(getResources().getColor(R.color.white));
			timeText.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams timeTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 4);
			timeText.setLayoutParams(timeTextParams);
			v.addView(timeText);

			timeHeader.setText(getString(R.string.vremia));
			// For example, 93,780,000 ms is 1 day with 7,380,000 left over, which is 2 h with
			// 180,000 ms left, which is 3 min.
			long days = mTime / DateUtils.DAY_IN_MILLIS;
			long dayPart = mTime % DateUtils.DAY_IN_MILLIS;
			long hours = dayPart / DateUtils.HOUR_IN_MILLIS;
			long minutes = dayPart % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS;
			String timeString = days + " " + getString(R.string.d) + " " + hours + " " + getString(R.string.ch) + " "
					+ minutes + " " + getString(R.string.m);
			SpannableString coloredTimeText = new SpannableString(timeString);
			// Colours the three numbers red. The offsets +4 and +8 count each unit label as two
			// characters plus a space on each side. For example, with days = 1 the hours span
			// starts at index 5.
			coloredTimeText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, (days + "").length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			coloredTimeText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
					(days + "").length() + 4, (days + "").length() + 4 + (hours + "").length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			coloredTimeText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
					(days + "").length() + 8 + (hours + "").length(), (days + "").length() + 8 + (hours + "").length()
							+ (minutes + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			timeText.setText(coloredTimeText, TextView.BufferType.SPANNABLE);

			Button okButton = new Button(v.getContext());
			LinearLayout.LayoutParams okButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 2);
			okButton.setLayoutParams(okButtonParams);
			okButton.setText(R.string.ok);
			okButton.setTextColor(getResources().getColor(R.color.white));
			okButton.setBackgroundColor(getResources().getColor(R.color.transparent));
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mTopLineHeight * 0.8));
			okButton.setGravity(Gravity.CENTER);
			v.addView(okButton);

			okButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					dismiss();
				}
			});

			// OK calls dismiss, and the layout is placed inside a plain AlertDialog.
			return new AlertDialog.Builder(getActivity()).setView(v).create();
		}
	}
}
