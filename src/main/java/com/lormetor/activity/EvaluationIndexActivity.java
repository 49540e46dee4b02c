/*
 * Shows the class-evaluation home screen: a rotating banner of three local drawables, the
 * operator's avatar and name, the class name, and three entries that each open
 * EvaluationStatementActivity with a different "type" extra. Everything it shows comes from
 * AbSharedUtil preferences and local resources, so it makes no network request of its own. The
 * "classManage" flag, read once in onCreate, gates the first two entries, while the report entry
 * has no such check.
 */
package com.lormetor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.view.CircleImageView;
import com.lormetor.view.MyAdGallery;

/***
 * 班级评价首页
 */
public class EvaluationIndexActivity extends Activity implements View.OnClickListener, UseCaseListener {
    private FrameLayout fl_gallery; // 广告页
    private MyAdGallery mygAdGallery;//图片容器
    /**
     * The banner shows these drawables in this order; myGallery passes them to MyAdGallery.start.
     */
    private int[] imageId = {R.drawable.student_report_pic, R.drawable.student_mark, R.drawable.student_stamina};
    private LinearLayout lt_oval;
    private TextView txt_baby, txt_focusbaby;
    private RelativeLayout moral_scare;//道德评分
    private RelativeLayout teacher_py;//教师评语
    private RelativeLayout bg_info;//报告评价
    private ImageView back;
    private CircleImageView iv_focusbaby;//用户头像
    /**
     * Defaults to false when the preference key is absent, so such a user gets a refusal toast for
     * the first two entries. It is read only in onCreate, so a later change to the preference
     * applies only when the activity is recreated.
     */
    private boolean isClassManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_index);
        isClassManage = AbSharedUtil.getBoolean(this, "classManage", false);
        initView();
    }

    private void initView() {
        iv_focusbaby = (CircleImageView) findViewById(R.id.iv_focusbaby);
        txt_focusbaby = (TextView) findViewById(R.id.txt_focusbaby);
        mygAdGallery = (MyAdGallery) findViewById(R.id.pager_head);
        fl_gallery = (FrameLayout) findViewById(R.id.fl_gallery);
        lt_oval = (LinearLayout) findViewById(R.id.lt_oval);
        // 根据分辨率设置广告页的高度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // On narrow screens the banner is shortened: a 480-pixel-wide display is below 500, so the
        // gallery height is forced to 150 pixels. At 500 or more, the layout's own height is kept.
        if (width < 500) {
            // The cast requires the gallery's parent to be a FrameLayout; any other parent throws
            // ClassCastException here.
            FrameLayout.LayoutParams ad = (FrameLayout.LayoutParams) mygAdGallery.getLayoutParams();
            ad.height = 150;
            mygAdGallery.setLayoutParams(ad);
        }
        myGallery();
        txt_baby = (TextView) findViewById(R.id.txt_baby);
        moral_scare = (RelativeLayout) findViewById(R.id.moral_scare);//道德评分
        teacher_py = (RelativeLayout) findViewById(R.id.teacher_py);//教师评语
        bg_info = (RelativeLayout) findViewById(R.id.bg_info);//报告评价
        back = (ImageView) findViewById(R.id.back);
        moral_scare.setOnClickListener(this);
        teacher_py.setOnClickListener(this);
        bg_info.setOnClickListener(this);
        back.setOnClickListener(this);
        // The Universal Image Loader singleton must already be initialised before displayImage is
        // called. The avatar then loads asynchronously into the view.
        ImageLoader.getInstance().displayImage(AbSharedUtil.getString(this, "headimgurl"), iv_focusbaby);
        txt_focusbaby.setText(AbSharedUtil.getString(this, "operaterName"));
        txt_baby.setText(AbSharedUtil.getString(this, "className"));
    }

    private void myGallery() {
        fl_gallery.setVisibility(View.VISIBLE);
        mygAdGallery.start(this, null, imageId, 3000, lt_oval,
                R.drawable.img_dian_true, R.drawable.img_dian_false, true);
        mygAdGallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
            }
        });
    }

    @Override
    public void onSuccess(String string, int requestId) {

    }

    @Override
    public void onFailed(String string, int requestId) {

    }

    @Override
    public void onClick(View v) {
        // The "type" extra tells EvaluationStatementActivity which mode to open: 1 for moral
        // scoring, 2 for teacher remarks, 3 for report evaluation.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.moral_scare://道德评分
                // Non-managers get a toast and stay on this screen.
                if (isClassManage) {
                    Intent intent1 = new Intent(EvaluationIndexActivity.this, EvaluationStatementActivity.class);
                    intent1.putExtra("type", 1);
                    startActivity(intent1);
                } else {
                    AbToastUtil.showToast(EvaluationIndexActivity.this, "您不是该班级班主任，无权评价");
                }
                break;
            case R.id.teacher_py://教师评语
                if (isClassManage) {
                    Intent intent2 = new Intent(EvaluationIndexActivity.this, EvaluationStatementActivity.class);
                    intent2.putExtra("type", 2);
                    startActivity(intent2);
                } else {
                    AbToastUtil.showToast(EvaluationIndexActivity.this, "您不是该班级班主任，无权评语");
                }
                break;
            case R.id.bg_info://报告评价
                Intent intent3 = new Intent(EvaluationIndexActivity.this, EvaluationStatementActivity.class);
                intent3.putExtra("type", 3);
                startActivity(intent3);
                break;
        }
    }

}
