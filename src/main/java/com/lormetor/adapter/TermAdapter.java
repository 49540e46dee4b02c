/*
 * Lists terms by name and is built the same way as the student list, with the same row layout;
 * only the text shown, the term name, differs. setData and setContent must be called before the
 * list asks for rows, because getCount and getView read both fields directly.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.GetTermListModel;

import java.util.ArrayList;

public class TermAdapter extends BaseAdapter {

    private ArrayList<GetTermListModel> classListModels;
    private Activity context;

    public void setData(ArrayList<GetTermListModel> getClassListModel) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.adapter_classes, null);
            viewHolder.classes_name = (TextView) convertView.findViewById(R.id.classes_name);
            // The holder stored as the tag lets a recycled view skip the lookups on later binds,
            // where the else branch reads it back.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The text is replaced on each bind, so a reused row shows the term now at this position.
        viewHolder.classes_name.setText(classListModels.get(position).getTermName());

        return convertView;
    }

    class ViewHolder{
        private TextView classes_name;
    }
}
