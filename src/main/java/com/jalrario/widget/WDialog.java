/*
 * Full-width custom dialog built from one layout whose parts stay hidden until a setter shows
 * them. Callers choose a title, a message, a list, a progress bar or custom content views, plus
 * optional positive and negative buttons. ButterKnife.bind fills the @BindView fields from the
 * inflated layout, so it has to run after setContentView. Two flags shape behaviour:
 * dismissOnClick decides whether a button click closes the dialog, and backKeyEnabled decides
 * whether the back key is passed on.
 */
package com.jalrario.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrario.R;
import com.jalrario.JalraRioApp;

public class WDialog extends Dialog {

    @BindView(R.id.layout_title) RelativeLayout titleLayout;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_msg) TextView contentView;
    @BindView(R.id.btn_positive) LinearLayout positiveBtn;
    @BindView(R.id.btn_negative) LinearLayout negativeBtn;
    @BindView(R.id.img_positive) ImageView imgPositive;
    @BindView(R.id.text_positive) TextView textPositive;
    @BindView(R.id.img_negative) ImageView imgNegative;
    @BindView(R.id.text_negative) TextView textNegative;
    @BindView(R.id.msg_scrollview) ScrollView mScrollView;
    @BindView(R.id.listView) ListView listView;
    @BindView(R.id.ll_rootview) LinearLayout rootView;
    @BindView(R.id.ll_cotentview) LinearLayout contentRootView;
    @BindView(R.id.ll_btn) LinearLayout ll_btn;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    boolean dismissOnClick = false;
    boolean backKeyEnabled = true;

    public WDialog(Context context) {
        super(context, R.style.JalraRio_Dialog);
        setContentView(R.layout.view_jalrario_dialog);
        ButterKnife.bind(this);
        // The attributes are read, changed and written back, because the new width only takes
        // effect once setAttributes is called.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public void setTitle(int titleId) {
        // The text is looked up through the application instance rather than the dialog's own
        // context.
        tvTitle.setText(JalraRioApp.getInstance().getString(titleId));
    }

    public void showTitle(){
        titleLayout.setVisibility(View.VISIBLE);
    }

    public void setContentTextColor(@ColorRes int colorId){
        contentView.setTextColor(ContextCompat.getColor(JalraRioApp.getInstance(), colorId));
    }

    /**
     * @param drawableResId 图标，0为没有
     */
    public void setPositiveButton(@StringRes int positiveButtonText, @DrawableRes int drawableResId, final DialogInterface.OnClickListener listener){
        positiveBtn.setVisibility(View.VISIBLE);
        // Zero leaves the layout's default text and icon. The javadoc gives 0 as "no icon", and
        // the two-argument overload passes exactly that.
        if(positiveButtonText > 0){
            textPositive.setText(JalraRioApp.getInstance().getString(positiveButtonText));
        }
        if(drawableResId > 0){
            imgPositive.setBackgroundResource(drawableResId);
        }
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is reset to true before the listener runs, so the dialog closes unless
                // the listener calls setDismissOnClick(false) or setAutoDismiss(false) during this
                // same click. A false value set before showing is overwritten here. The listener
                // receives 1 as its which argument.
                dismissOnClick = true;
                if(listener != null){
                    listener.onClick(WDialog.this, 1);
                }
                if(dismissOnClick){
                    dismiss();
                }
            }
        });
    }

    public void setPositiveButton(@StringRes int positiveButtonText, final DialogInterface.OnClickListener listener){
        setPositiveButton(positiveButtonText, 0, listener);
    }

    public void setMessage(@StringRes int message) {
        setMessage(JalraRioApp.getInstance().getString(message));
    }

    public void setMessage(String message){
        // Showing a message hides the progress bar, so a dialog that was showing progress switches
        // to its text.
        mScrollView.setVisibility(View.VISIBLE);
        contentView.setText(message);
        contentView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void setNegativeButton(@StringRes int negativeButtonText, @DrawableRes int drawableResId, final DialogInterface.OnClickListener listener){
        negativeBtn.setVisibility(View.VISIBLE);
        if(negativeButtonText > 0){
            textNegative.setText(JalraRioApp.getInstance().getString(negativeButtonText));
        }
        if(drawableResId > 0){
            imgNegative.setBackgroundResource(drawableResId);
        }
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button follows the same rule: the flag is reset, then the listener
                // may keep the dialog open. It also receives 1 as which.
                dismissOnClick = true;
                if(listener != null){
                    listener.onClick(WDialog.this, 1);
                }
                if(dismissOnClick){
                    dismiss();
                }
            }
        });
    }

    public void setNegativeButton(@StringRes int negativeButtonText, final DialogInterface.OnClickListener listener){
        setNegativeButton(negativeButtonText, 0, listener);
    }

    public void setScrollContent(View view){
        mScrollView.setVisibility(View.VISIBLE);
        // A ScrollView may hold only one direct child, so the old content is removed before the
        // new view is added.
        mScrollView.removeAllViews();
        mScrollView.addView(view);
    }

    public void setTitleText(String text){
        tvTitle.setText(text);
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public ListView showListView(){
        // The list takes the place of the scrolling message area. The caller fills the returned
        // ListView with its own adapter.
        mScrollView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        return listView;
    }

    public void setRootContent(View view){
        rootView.removeAllViews();
        rootView.addView(view);
    }

    public void showProgress(boolean show){
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public LinearLayout getRootLayout(){
        return rootView;
    }

    /**
     * 直接展示ScrollView
     */
    public void setScrollLayout(int resId){
        // Inflating with a null parent means the layout's root has no parent to take layout
        // parameters from before it goes into the ScrollView.
        setScrollContent(getLayoutInflater().inflate(resId, null));
    }

    public void setContentPanel(View view){
        contentRootView.removeAllViews();
        contentRootView.addView(view);
    }

    public void setBackKeyEnabled(boolean backKeyEnabled){
        this.backKeyEnabled = backKeyEnabled;
    }

    public LinearLayout clearContentPanel(){
        // Empties the panel and hands it back, so the caller can add its own views into it.
        contentRootView.removeAllViews();
        return contentRootView;
    }

    /**
     * Sets the same flag as setDismissOnClick, so the same per-click reset applies.
     */
    public void setAutoDismiss(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public TextView getMessageView() {
        return contentView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog stays open while backKeyEnabled is
        // false. Other keys follow the default Dialog handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && !backKeyEnabled) {
            return true;
	    }
        return super.onKeyDown(keyCode, event);
    }

}
