/*
 * Full-size overlay that shows a promo image for another app, centred over a parent ViewGroup,
 * with a close button that appears after a delay. The constructor sizes everything from the
 * parent's current width and height, so the parent must already be laid out. show adds the overlay
 * and animates it in. Tapping the image opens the app's store page, stores true under the given
 * preference key, and closes the overlay; close removes it and notifies the listener.
 */
package net.ralnolin.ourspam;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SpamDialog2 extends RelativeLayout {

    /**
     * onRedirect fires after a store page has been opened; onClose fires on every close, including
     * the one that follows a redirect.
     */
    public static abstract class OnActionListener {
        public abstract void onRedirect();
        public abstract void onClose();
    }

    public static abstract class OnCloseListener {
        public abstract void onClose();
    }

    protected ViewGroup parent;

    protected Activity activity;
    protected Drawable spamDrawable;
    protected Animation animShow, animFadeIn;

    /**
     * Static, so it is shared by all instances and reloaded by every constructor.
     */
    static protected Drawable closeDrawable;
    protected ImageView spamView;
    protected ImageView closeView;
    protected String appPlayId;
    protected String showPref;
    
    protected OnActionListener mOnActionListener;

    public SpamDialog2(final Activity activity, ViewGroup parent, Drawable drawable, String appPlayId, String showPreference) {
        super(activity);

        this.parent = parent;
        this.activity = activity;
        this.appPlayId = appPlayId;
        this.showPref = showPreference;
        this.spamDrawable = drawable;

        // Инициализируем картинку крестика
        closeDrawable = activity.getResources().getDrawable(R.drawable.icon_close);

        animShow = AnimationUtils.loadAnimation(activity, R.anim.show);

        setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        animFadeIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        animFadeIn.setDuration(1000);

        // Read at construction time; a parent not yet measured gives 0 and leaves every view
        // zero-sized.
        int fullW = parent.getWidth(), fullH = parent.getHeight();

        LayoutParams lp = new RelativeLayout.LayoutParams(fullW, fullH);
        setLayoutParams(lp);

        int width, height;
        int closeSize;

        // ставим на экран рекламное изображение
        if (drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight()) {
            width = (int)(fullW*0.9);
            height = (int)(width*(((float)drawable.getIntrinsicHeight())/drawable.getIntrinsicWidth()));
        } else {
            height = (int)(fullH*0.9);
            width = (int)(height*(((float)drawable.getIntrinsicWidth())/drawable.getIntrinsicHeight()));
        }

        closeSize = (int)(width*0.1f);

        Log.d("spam", fullW+"; "+fullH+"; "+width+"; "+height+"; "+closeSize);

        spamView = new ImageView(getContext());
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(width, height); // Размер
        // Centres the image: with the example, the left margin is 50 and the top margin is 462.
        lps.setMargins((fullW-width)/2, (fullH-height)/2, 0, 0);
        spamView.setLayoutParams(lps);
        spamView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        spamView.setImageDrawable(drawable);
        spamView.setBackgroundDrawable(null);

        // ставим обработчики
        setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
            }
        });

        spamView.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // Переходит на другую игру
                try {
                    // Tries the store app's scheme first; if no activity handles it, the catch
                    // opens the web store page. The finally runs on both paths, including the
                    // return, so the flag is saved and close runs; if the web fallback also
                    // throws, the finally still runs before the exception propagates.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="+SpamDialog2.this.appPlayId)));
                    if (mOnActionListener != null)
                        mOnActionListener.onRedirect();
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+SpamDialog2.this.appPlayId)));
                    if (mOnActionListener != null)
                        mOnActionListener.onRedirect();
                    return;
                } finally {
                	// commit writes synchronously, so the flag is stored before close runs.
                	PreferenceManager.getDefaultSharedPreferences(activity)
                                    .edit().putBoolean(SpamDialog2.this.showPref, true).commit();
	                close();
                }
            }
        });

        addView(spamView);

        // Ставим крестик
        closeView = new ImageView(getContext());
        lps = new RelativeLayout.LayoutParams(closeSize, closeSize); // Размер
        // Centres the button on the image's top-right corner: with the example, the left margin is
        // 905 and the top margin is 417, so it straddles the corner at 950, 462.
        lps.setMargins((int)((fullW+width-closeSize)/2f), (fullH-height-closeSize)/2, 0, 0);
        closeView.setLayoutParams(lps);
        closeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeView.setImageDrawable(closeDrawable);
        closeView.setBackgroundDrawable(null);
        // Hidden until the timer started in show reveals it.
        closeView.setVisibility(GONE);

        closeView.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                close();
            }
        });

        addView(closeView);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
    	mOnActionListener = onActionListener;
	}

    // Показываем текущую вью на экране
    public void show() {
        // The overlay is attached only here, and close detaches it, so calls need to alternate
        // show, then close.
        parent.addView(this);
        startAnimation(animFadeIn);
        spamView.startAnimation(animShow);

        // показываем крестик через 2.5 секунды
        new CountDownTimer(2500, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                try {
                    closeView.setVisibility(VISIBLE);
                } catch (Exception e) {

                }
            }
        }.start();
    }

    public void close() {
        // Reached from the close button and after a redirect, and notifies onClose each time.
        parent.removeView(this);
        if (mOnActionListener != null)
        	mOnActionListener.onClose();
    }
}
