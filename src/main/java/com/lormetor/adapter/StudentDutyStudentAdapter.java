/*
 * Shows a list of duty students, each row a round head picture and a name. The owner calls setData
 * and setContent before the list asks for rows. getView inflates a row only once, keeps its two
 * views in a ViewHolder stored as the view's tag, and on each bind fills them from the student at
 * that position. The picture is loaded through the shared ImageLoader instance.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.StudentDutyModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

public class StudentDutyStudentAdapter extends BaseAdapter {

    private ArrayList<StudentDutyModel.DutyStudents> dutyStudents;
    private Activity context;

    public void setData(ArrayList<StudentDutyModel.DutyStudents> dutyStudents) {
        this.dutyStudents = dutyStudents;
    }

    public void setContent(Activity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is used as given, so setData must have been called with a non-null list before
        // the adapter is attached.
        return dutyStudents.size();
    }

    @Override
    public Object getItem(int position) {
        return dutyStudents.get(position);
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
            // Inflation and the findViewById lookups happen only when the list offers no view to
            // recycle.
            convertView = context.getLayoutInflater().inflate(R.layout.adapter_classhonorstudent, null);
            viewHolder.iv_head_icon = (CircleImageView) convertView.findViewById(R.id.iv_head_icon);
            viewHolder.student_name = (TextView) convertView.findViewById(R.id.student_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both the picture and the name are set on every bind, so a recycled row is refilled for
        // the student now at this position.
        ImageLoader.getInstance().displayImage(dutyStudents.get(position).getStudentImg(), viewHolder.iv_head_icon);
        viewHolder.student_name.setText(dutyStudents.get(position).getStudentName());

        return convertView;
    }

    class ViewHolder{
        private CircleImageView iv_head_icon;
        private TextView student_name;
    }
}
