/*
 * Binds theme rows. Each row shows the theme name, its picture, and its begin and end dates joined
 * into one range, and a tap on one text view opens PracticeListActivity for that theme. The owner
 * sets the data, the teacher model and the activity. The teacher model is read only when a row is
 * tapped and is passed on with the theme. Dates go through ConverToDate and ConverToString, which
 * both use the yyyy-MM-dd pattern, so the range text keeps only the day part.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.activity.PracticeListActivity;
import com.lormetor.model.GetTeacherModel;
import com.lormetor.model.ThemeListModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p/>
 * 主题Adapter
 *
 */
public class ThemeListAdapter extends BaseAdapter {

    /**
     * Theme rows in display order; position indexes into this list both when a row is bound and
     * when it is tapped.
     */
    private ArrayList<ThemeListModel> classListModels;
    private GetTeacherModel getTeacherModel;
    private Activity context;

    public void setData(ArrayList<ThemeListModel> classListModels) {
        this.classListModels = classListModels;
    }

    public void setGetTeacherModel(GetTeacherModel getTeacherModel) {
        this.getTeacherModel = getTeacherModel;
    }

    public void setContent(Activity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return classListModels.size();
    }

    @Override
    public Object getItem(int position) {
        return classListModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.adapter_theme_list, null);
            viewHolder.txt_parents_phone = (TextView) convertView.findViewById(R.id.txt_parents_phone);
            viewHolder.txt_parents_phone1 = (TextView) convertView.findViewById(R.id.txt_parents_phone1);
            viewHolder.txt_parents_name = (TextView) convertView.findViewById(R.id.txt_parents_name);
            viewHolder.iv_parents_icon = (ImageView) convertView.findViewById(R.id.iv_parents_icon);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txt_parents_name.setText(classListModels.get(position).getThemeName());

        Date converToBeGinDate = null;
        Date converToEndDate = null;
        String BeGinDate = null;
        String EndDate = null;
        // Both dates must parse for the range to show. On any failure the stack trace is printed
        // and the range text is cleared, while the name and picture are still bound.
        try {
            converToBeGinDate = ConverToDate(classListModels.get(position).getBeginDate());
            converToEndDate = ConverToDate(classListModels.get(position).getEndDate());
            BeGinDate = ConverToString(converToBeGinDate);
            EndDate = ConverToString(converToEndDate);
            // A value in the yyyy-MM-dd HH:mm form parses only its leading yyyy-MM-dd part, so the
            // time is dropped and both ends print as yyyy-MM-dd around the 至 separator.
            viewHolder.txt_parents_phone.setText(BeGinDate+"至"+EndDate);
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.txt_parents_phone.setText("");
        }
        ImageLoader.getInstance().displayImage(classListModels.get(position).getThemeRelatePicPath(), viewHolder.iv_parents_icon);
        // A new listener is set on each bind, replacing the one from the view's earlier row. It
        // captures this call's position, so a tap on a recycled row opens the theme now shown
        // there.
        viewHolder.txt_parents_phone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, PracticeListActivity.class);
                // The keys themeListInfo and teacherInfo must match what PracticeListActivity reads.
                intent.putExtra("themeListInfo", classListModels.get(position));
                // getTeacherModel is read at tap time, so a model set after the rows were bound is
                // still passed. If none was set, this extra is null.
                intent.putExtra("teacherInfo", getTeacherModel);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder{
        private TextView txt_parents_phone;
        private TextView txt_parents_phone1;
        private TextView txt_parents_name;
        private ImageView iv_parents_icon;
    }

    /**
     * 将日期转换为String
     * @param date
     * @return
     */
    public static String ConverToString(Date date) {
        // A new formatter per call means no SimpleDateFormat instance is shared between calls.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }
    /**
     * 将String转换为日期
     * @param strDate
     * @return
     * @throws Exception
     */
    public static Date ConverToDate(String strDate) throws Exception{
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // parse reads from the start of the string and stops once the pattern is matched, so
        // trailing text is ignored. Text that does not begin with a matching date throws, and
        // getView catches that.
        return df.parse(strDate);
    }

}
