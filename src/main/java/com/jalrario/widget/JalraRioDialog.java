/*
 * Dialog with a fixed layout whose parts are bound to fields by Butter Knife: title, message,
 * progress bar, list, check box and two buttons. Setter calls show or fill those parts. Each
 * button click first sets dismissOnClick to true, then calls the caller's listener, then dismisses
 * unless the listener has set the flag back to false. The message, scroll content, list and
 * progress setters switch visibility among those parts, so the order of calls decides what is
 * visible. A flag checked in onKeyDown can block the back key.
 */
package com.jalrario.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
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
import com.jalrario.image.ImageLoader;

public class JalraRioDialog extends Dialog {

    @BindView(R.id.layout_title)
    RelativeLayout titleLayout;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_msg)
    TextView contentView;

    @BindView(R.id.btn_positive)
    LinearLayout positiveBtn;

    @BindView(R.id.btn_negative)
    LinearLayout negativeBtn;

    @BindView(R.id.img_positive)
    ImageView imgPositive;

    @BindView(R.id.text_positive)
    TextView textPositive;

    @BindView(R.id.img_negative)
    ImageView imgNegative;

    @BindView(R.id.text_negative)
    TextView textNegative;

    @BindView(R.id.msg_scrollview)
    ScrollView mScrollView;

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.ll_rootview)
    LinearLayout rootView;

    @BindView(R.id.ll_cotentview)
    LinearLayout contentRootView;
    @BindView(R.id.ll_btn)
    LinearLayout ll_btn;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.imv_title)
    ImageView imvTitle;

    @BindView(R.id.imv_bg)
    ImageView imvBg;

    @BindView(R.id.ll_check)
    LinearLayout llCheckBox;

    @BindView(R.id.cb_check)
    CheckBox cbView;

    /**
     * Reset to true on each button click before the listener runs, so only a
     * setDismissOnClick(false) made inside the listener keeps the dialog open; a value set earlier
     * is overwritten.
     */
    boolean dismissOnClick = false;
    /**
     * Checked in onKeyDown; false makes the back key do nothing.
     */
    boolean backKeyEnabled = true;

    public JalraRioDialog(Context context) {
        super(context, R.style.JalraRio_Dialog);
        // The content must be set before ButterKnife.bind, because binding looks every field up in
        // this layout and fails for a missing view.
        setContentView(R.layout.view_jalrario_dialog1);
        ButterKnife.bind(this);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;    //宽度填充
        getWindow().setAttributes(p);     //设置生效
        // Both images start in the neutral style; setErrorStyle and setSuccessStyle later replace
        // the title image and the root background.
        ImageLoader.with(context).load(R.drawable.dialog_bg).into(imvBg);
        ImageLoader.with(context).load(R.drawable.dialog_title_normal).into(imvTitle);
    }

    public void showCheckBox() {
        llCheckBox.setVisibility(View.VISIBLE);
    }

    public void setTitleVisibility(final int visibility) {
        titleLayout.setVisibility(visibility);
    }

    @Override
    public void setTitle(int resId) {
        // Overrides Dialog.setTitle so the text goes into the layout's own title view, resolved
        // through the application instance.
        tvTitle.setText(JalraRioApp.getInstance().getString(resId));
    }

    public void setPositiveButton(final int textResId, int bgResId, final OnClickListener listener) {
        positiveBtn.setVisibility(View.VISIBLE);
        // A zero or negative id keeps the text and background the layout already gives the button.
        if (textResId > 0) {
            textPositive.setText(JalraRioApp.getInstance().getString(textResId));
        }
        if (bgResId > 0) {
            imgPositive.setBackgroundResource(bgResId);
        }
        // Replaces any listener set by an earlier call, so only the last listener given for this
        // button fires.
        positiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissOnClick = true;
                if (listener != null) {
                    // The positive button passes 1 as the second argument; the negative button
                    // passes BUTTON_NEGATIVE, so a shared listener can tell them apart.
                    listener.onClick(JalraRioDialog.this, 1);
                }
                if (dismissOnClick) {
                    JalraRioDialog.this.dismiss();
                }

            }
        });
    }

    public void setPositiveButton(final int textResId, final OnClickListener listener) {
        setPositiveButton(textResId, 0, listener);
    }

    public void setErrorStyle(Context context) {
        rootView.setBackgroundResource(R.drawable.dialog_error_bg);
        ImageLoader.with(context).load(R.drawable.dialog_title_error).into(imvTitle);
    }

    public void setTitleColor(Context context, int colorId) {
        tvTitle.setTextColor(ContextCompat.getColor(context, colorId));
    }

    /**
     * Shows the message area and hides the progress bar, undoing setProgress; the String and
     * resource versions do the same.
     */
    public void setMessage(Spanned content){
        mScrollView.setVisibility(View.VISIBLE);
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void setScrollContent(View content){
        mScrollView.setVisibility(View.VISIBLE);
        // A ScrollView accepts only one direct child, so the old one is removed first.
        mScrollView.removeAllViews();
        mScrollView.addView(content);
    }

    public void setTitleText(String title){
        tvTitle.setText(title);
    }

    public void setDismissOnClick(boolean flag){
        this.dismissOnClick = flag;
    }

    public LinearLayout getCheckBoxLayout() {
        return llCheckBox;
    }

    public void setMessageColor(int colorId) {
        contentView.setTextColor(ContextCompat.getColor(JalraRioApp.getInstance(), colorId));
    }

    public void setNegativeButton(final int textResId, int bgResId, final OnClickListener listener) {
        negativeBtn.setVisibility(View.VISIBLE);
        if (textResId > 0) {
            textNegative.setText(JalraRioApp.getInstance().getString(textResId));
        }
        if (bgResId > 0) {
            imgNegative.setBackgroundResource(bgResId);
        }
        negativeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissOnClick = true;
                if (listener != null) {
                    listener.onClick(JalraRioDialog.this, BUTTON_NEGATIVE);
                }
                if (dismissOnClick) {
                    JalraRioDialog.this.dismiss();
                }
            }
        });
    }

    public void setNegativeButton(final int textResId, final OnClickListener listener) {
        setNegativeButton(textResId, 0, listener);
    }

    public void setSuccessStyle(Context context) {
        rootView.setBackgroundResource(R.drawable.dialog_sucess_bg);
        ImageLoader.with(context).load(R.drawable.dialog_title_sucess).into(imvTitle);
    }

    public void setRootContent(View content) {
        // Clears every child of the root layout, so whatever the fixed layout placed there is
        // replaced by the given view.
        rootView.removeAllViews();
        rootView.addView(content);
    }

    public void setMessage(String content) {
        mScrollView.setVisibility(View.VISIBLE);
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public CheckBox getCheckBox() {
        return cbView;
    }

    public void setMessage(int resId) {
        setMessage(JalraRioApp.getInstance().getString(resId));
    }

    /**
     * 设置内容布局
     */
    public void setInnerContent(View innerContent) {
        contentRootView.removeAllViews();
        contentRootView.addView(innerContent);
    }

    public void setBackKeyEnabled(boolean backKeyEnabled) {
        this.backKeyEnabled = backKeyEnabled;
    }

    /**
     * 设置显示标题
     */
    public void showTitle() {
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置内容
     */
    public void setContentLayout(int layoutResID) {
        // Inflated with no parent, so the layout root's params are dropped, then placed as the
        // sole child of the scroll view.
        View contentView = getLayoutInflater().inflate(layoutResID, null);
        setScrollContent(contentView);
    }

    /**
     * 设置是否点击完成、取消后直接关闭view
     */
    public void setDismissOnClickState(boolean flag) {
        this.dismissOnClick = flag;
    }

    public ListView getListView() {
        // Hides the scroll area so the list takes its place; setMessage does not hide the list
        // again.
        mScrollView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        return listView;
    }

    public void setProgress(int progress) {
        // Switches the scroll area from message text to the progress bar; setMessage switches it
        // back.
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
        }
        if (mScrollView.getVisibility() == View.GONE) {
            mScrollView.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    public LinearLayout getCleanContentView() {
        // The container is emptied before it is returned, so callers add their own views to an
        // empty layout.
        contentRootView.removeAllViews();
        return contentRootView;
    }

    public TextView getMessageView() {
        return contentView;
    }

    /**
     * The row holding the two buttons; callers adjust its RelativeLayout margins.
     */
    public LinearLayout getButtonLayout() {
        return ll_btn;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true when the back key is disabled consumes it before Dialog's default
        // handling can cancel the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backKeyEnabled) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
