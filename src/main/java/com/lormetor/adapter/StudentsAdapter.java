/*
 * Lists students by name, one text view per row. setData and setContent must be called first.
 * getView inflates the row layout only when no recycled view is offered, keeps the TextView in a
 * ViewHolder tag, and sets the name from the model at the given position.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.StudentListModel;

import java.util.ArrayList;

public class StudentsAdapter extends BaseAdapter {

    private ArrayList<StudentListModel> classListModels;
    private Activity context;

    public void setData(ArrayList<StudentListModel> getClassListModel) {
        this.classListModels = getClassListModel;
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
        // The row position doubles as the id, so ids change if the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.adapter_classes, null);
            viewHolder.classes_name = (TextView) convertView.findViewById(R.id.classes_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text is set on every bind, so a recycled row never keeps the previous student's name.
        viewHolder.classes_name.setText(classListModels.get(position).getName());

        return convertView;
    }

    class ViewHolder{
        private TextView classes_name;
    }
}
