/*
 * Collects a security question and an answer and passes them, with the mode and any old values, to
 * JalrarioGestureActivity. The two static starters set the mode. One also passes a password, and
 * the other passes the server's old question and answer. The question is typed, or chosen from a
 * popup built from a string array. The popup is built on the first pre-draw pass, because its
 * width is the question row's measured width, which is zero before layout.
 */
package com.jalrario;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.adapter.BaseListAdapter;

import java.util.Arrays;

/**
 * Lets the user pick or type a security question and answer, then hands them with the type to
 * JalrarioGestureActivity.
 */
public class RemoteControlQuestionActivity extends BaseActivity{
    @BindView(R.id.relative_wenti)
    RelativeLayout wentiLayout;
    /**
     * Stays null until the first pre-draw pass has built it.
     */
    private PopupWindow questionPopup;

    //问题选择页面传入类型（1，设置密保，2，已有密保但忘记答案，3，开启手势的时候设置密保）
    private int type;
    /**
     * Set only by startWithPwd and forwarded in modes 1 and 3.
     */
    private String pwd;
    /**
     * Set only by startWithOldQuestion and forwarded only in the mode 1 branch; this pair and pwd
     * come from different starters.
     */
    private String oldQuestion;
    private String oldPassword;

    @BindView(R.id.remote_pwd2)
    EditText wtContentView;
    @BindView(R.id.remote_pwd3)
    EditText daView;

    @OnClick({R.id.wenti, R.id.next})
    void viewClick(View view) {

        switch (view.getId()) {
            // 密保问题
            case R.id.wenti:
                // The same row opens or closes the popup, shown 2 pixels below the question row.
                if (questionPopup.isShowing()){
                    questionPopup.dismiss();
                }else {
                    questionPopup.showAsDropDown(wentiLayout, 0, 2);
                }
                break;
            case R.id.next:
                // Both fields are forwarded as typed, empty or not; an unknown mode returns
                // without launching anything or closing the screen.
                switch (type){
                    case 1://设置密保
                        JalrarioGestureActivity.startWithQuestions(this,pwd,1,wtContentView.getText().toString(),daView.getText().toString(),oldQuestion,oldPassword);
                        break;
                    case 2://已有密保但忘记答案
                        JalrarioGestureActivity.startWithQuestions(this,null,2,wtContentView.getText().toString(),daView.getText().toString(),null,null);
                        break;
                    case 3:
                        JalrarioGestureActivity.startWithQuestions(this,pwd,3,wtContentView.getText().toString(),daView.getText().toString(),null,null);
                        break;
                    default:
                        return;
                }
                // Closing after the launch keeps this screen from coming back when the user goes
                // back from the gesture screen.
                finish();
                break;
            default:
                break;
        }
    }

    private void initPopup() {
        // Width follows the question row so the drop-down lines up with it, and height wraps the
        // list.
        questionPopup = new PopupWindow(LayoutInflater.from(this).inflate(R.layout.view_pop1, null), wentiLayout.getMeasuredWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
        questionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_input_edit));
        // Focusable and outside-touchable with a background set, so a tap outside closes the popup
        // and the back key goes to it.
        questionPopup.setFocusable(true);
        questionPopup.setOutsideTouchable(true);
        ListView historyList = (ListView) questionPopup.getContentView().findViewById(R.id.history_list);
        String[] histories = getResources().getStringArray(R.array.remore_wenti);
        final BaseListAdapter<String> adapter = new BaseListAdapter<String>(this, Arrays.asList(histories), R.layout.pop_list_item) {
            @Override
            public void bindView(CommonViewHolder holder, String item, int position) {
                holder.setText2(R.id.text_content, item);
            }
        };
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first array entry clears the question field for free typing, and any other
                // entry copies its text in.
                if (position == 0) {
                    wtContentView.setText("");
                } else {
                    wtContentView.setText((CharSequence) adapter.getItem(position));
                }
                questionPopup.dismiss();
            }
        });
    }

    /**
     * 设置密保用 可以直接输入密保答案
     * @param type  1，设置密保，3，开启手势的时候设置密保
     * @param pwd   旧密码
     * */
    public static void  startWithPwd(Context context, int type, String pwd) {
        Intent intent = new Intent(context, RemoteControlQuestionActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("pwd",pwd);
        context.startActivity(intent);
    }

    /**
     * 设置密保用 可以直接输入密保答案
     * @param type 2,已有密保但忘记答案
     * @param oldQuestion   服务器上面旧的问题
     * @param oldPassword   服务器上面旧的答案
     * */
    public static void  startWithOldQuestion(Context context, int type, String oldQuestion, String oldPassword) {
        Intent intent = new Intent(context, RemoteControlQuestionActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("oldq",oldQuestion);
        intent.putExtra("oldp",oldPassword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remote_control_question);
        // Without a type extra the screen acts as mode 2, the forgotten answer flow.
        type = getIntent().getIntExtra("type",2);
        pwd = getIntent().getStringExtra("pwd");
        oldQuestion = getIntent().getStringExtra("oldq");
        oldPassword = getIntent().getStringExtra("oldp");

        // Pre-draw runs after measurement, so wentiLayout already has the width the popup needs.
        wentiLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                initPopup();
                wentiLayout.getViewTreeObserver().removeOnPreDrawListener(this);      // 调用removeOnPreDrawListener方法，让这个监听不在听了。
                return true;
            }
        });
    }

}
