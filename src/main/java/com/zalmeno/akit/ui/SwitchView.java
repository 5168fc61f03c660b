package com.zalmeno.akit.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import unnamed.DisplayHelper;
import unnamed.SwitchClickListener;
import unnamed.SwitchResetRunnable;

public class SwitchView extends AbsoluteLayout implements Animation.AnimationListener {
	private int thumbWidth;  //width of button thumb
	private int trackWidth;  //width of base image
	private int trackHeight; //height = thumbHeight

	private int currentX = 0;

	private Drawable thumbDrawable;
    private Drawable onDrawable;
    private Drawable offDrawable;


	private ImageView thumbView;
	private ImageView trackView;

	private Animation showAnimation; 
	private Animation hideAnimation; 

	private boolean animating = false;

    private boolean checked;

    private OnCheckedChangeListener checkedChangeListener;

    public static void setCheckedInternal(SwitchView view, boolean checked) {
        view.checked = checked;
    }

    public static boolean isCheckedInternal(SwitchView view) {
        return view.checked;
    }

    public SwitchView(Context context) {
		super(context);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

    public static void setAnimating(SwitchView view, boolean animating) {
        view.animating = animating;
    }

    public static boolean isAnimating(SwitchView view) {
        return view.animating;
    }

    public static OnCheckedChangeListener getCheckedChangeListener(SwitchView view) {
        return view.checkedChangeListener;
    }

    public void setResources(Drawable thumbDrawable,Drawable onDrawable ,Drawable offDrawable,int trackWidth,int trackHeight ,int thumbWidth) {
        this.thumbDrawable = thumbDrawable;
        this.onDrawable = onDrawable;
        this.offDrawable = offDrawable;

        float density = new DisplayHelper(this.getContext()).getDensity();
        this.trackWidth = (int) (trackWidth*density);
        this.thumbWidth = (int) (thumbWidth*density);
        this.trackHeight =(int)(trackHeight*density);

        initViews();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (thumbView != null) {
            LayoutParams p = (LayoutParams)thumbView.getLayoutParams();
            if (this.checked) {
                p.x = 0;
            } else {
                p.x = -thumbWidth;
            }
            currentX = (p.x);

            thumbView.setLayoutParams(p);

            prepareAnimations();
        }

        if (trackView != null) {
            updateTrackImage();
        }
    }

	//build view here no matter what's the layout
	private void initViews() {
		thumbView = new ImageView(getContext());

        LayoutParams lp = new LayoutParams(trackWidth+thumbWidth, trackHeight,0, 0);
        thumbView.setLayoutParams(lp);
        thumbView.setScaleType(ImageView.ScaleType.CENTER);//No rescale
        thumbView.setImageDrawable(this.thumbDrawable);
		addView(thumbView);


		trackView  = new ImageView(getContext());
        LayoutParams trackLp = new LayoutParams(trackWidth, trackHeight,0, 0);
        trackView.setLayoutParams(trackLp);

        trackView.setScaleType(ImageView.ScaleType.CENTER);//No rescale

		addView(trackView);

        setChecked(checked);
        updateTrackImage();

		setupClickListener();
    }

    public static void refreshDrawable(SwitchView view){
        view.updateTrackImage();
    }

    private  void updateTrackImage(){
        if (checked) {
            trackView.setImageDrawable(this.onDrawable);
        } else {
            trackView.setImageDrawable(this.offDrawable) ;
        }
    }


    private void prepareAnimations(){
        showAnimation = createForwardAnimation();
        hideAnimation = createReverseAnimation();
    }

    void setupClickListener() {
        prepareAnimations();
        this.setOnClickListener(new SwitchClickListener(this));
    }

    public void animateOn() {
        thumbView.startAnimation(showAnimation);
    }

    public void animateOff() {
        thumbView.startAnimation(hideAnimation);
    }

    private Animation createReverseAnimation(){
        float startX = 0;
        float endX = 0;
        if(currentX == 0){
            endX = -thumbWidth;
        }else if(currentX == -thumbWidth){
            startX = thumbWidth;
        }

        TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, startX, Animation.ABSOLUTE, endX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
       	ta.setDuration(100);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setFillAfter(true);
        ta.setAnimationListener(this);
        return ta;
    }

    private Animation createForwardAnimation(){
        float startX = 0;
        float endX = 0;
        if(currentX == 0){
            startX = -thumbWidth;
        }else if(currentX == -thumbWidth){
            endX = thumbWidth;
        }

        TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, startX, Animation.ABSOLUTE, endX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        ta.setDuration(100);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setFillAfter(true);

        ta.setAnimationListener(this);
        return ta;
    }


	@Override
	public void onAnimationEnd(Animation animation) {
		post(new SwitchResetRunnable(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	// Animation Listener
	@Override
	public void onAnimationStart(Animation animation) {
	}

    public void setOnCheckedChangeListener(OnCheckedChangeListener onChangedListener) {
        this.checkedChangeListener = onChangedListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView switchView, boolean isChecked);
    }
}
