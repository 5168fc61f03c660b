package com.zalmeno.akit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ChoiceAdapter;
import unnamed.ChoiceItemClickListener;
import unnamed.ChoiceViewHolder;

public class SimpleChoiceListView {
    public String[] items;
    public Object[] values;
    ListView listView;
    Bitmap arrowIcon;
    ValueViewProvider valueViewProvider;

    Context context;
    private float density;
    private int selectedIndex;

    private ChoiceAdapter adapter;

    private OnChangeListener changeListener;

    public static int getSelectedIndex(SimpleChoiceListView view) {
        return view.selectedIndex;
    }

    public static void setSelectedIndex(SimpleChoiceListView view, int selectedIndex) {
        view.selectedIndex = selectedIndex;
    }

    public static ChoiceAdapter getAdapter(SimpleChoiceListView view) {
        return view.adapter;
    }

    public static OnChangeListener getChangeListener(SimpleChoiceListView view) {
        return view.changeListener;
    }

    public SimpleChoiceListView(Context context, String[] items, Object[] values, int selectedIndex, Bitmap arrowIcon ) {
        this.items = items;
        this.values = values;
        this.context = context;
        this.arrowIcon = arrowIcon;
        this.density = context.getResources().getDisplayMetrics().density;
        this.selectedIndex = selectedIndex;
        initListView();

    }

    private void initListView(){
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setCacheColorHint(0);
        ColorDrawable divider = new ColorDrawable(Color.LTGRAY);
        listView.setDivider(divider);
        listView.setDividerHeight(1);
        listView.setDrawSelectorOnTop(false);


        adapter = new ChoiceAdapter(this,context);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ChoiceItemClickListener(this));

    }

    public ListView getListView() {
        return listView;
    }

    public static View buildRow(SimpleChoiceListView view, int position, ChoiceViewHolder holder) {
        return view.buildRow(position, holder);
    }

    private View buildRow(int position,ChoiceViewHolder holder ) {

        RelativeLayout layout = new RelativeLayout(context);
        //Fixed density (value*density)
        layout.setPadding((int) (8 * density), (int) (3 * density), (int) (8 * density), (int) (3 * density));

        int rowHeight = (int)(40*density);

        TextView label = new TextView(context);
        label.setTextSize(18);
        label.setTextColor(Color.BLACK);
        label.setSingleLine(true);
        label.setTypeface(label.getTypeface(), Typeface.BOLD);
        RelativeLayout.LayoutParams LLLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
        LLLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        LLLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        LLLP.addRule(RelativeLayout.CENTER_VERTICAL);
        label.setLayoutParams(LLLP);
        label.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(label);

        //Label
        holder.label = label;

        ImageView arrowView = new ImageView(context);
        arrowView.setId(1);//ID_RIGHTARROW
        RelativeLayout.LayoutParams LRVP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
        LRVP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LRVP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        LRVP.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowView.setLayoutParams(LRVP);
        arrowView.setImageBitmap(arrowIcon);
        layout.addView(arrowView);
        arrowView.setVisibility(View.INVISIBLE);

        //Check Icon
        holder.checkIcon = arrowView;

        if(valueViewProvider!=null){
            holder.itemView = valueViewProvider.createView(context,position,values[position]);
        }else {
            holder.itemView = createDefaultValueView(position);
        }

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        int valWidth = layoutParams!=null?layoutParams.width:ViewGroup.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams LRLP = new RelativeLayout.LayoutParams(valWidth, rowHeight);
        LRLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        LRLP.addRule(RelativeLayout.CENTER_VERTICAL);
        LRLP.addRule(RelativeLayout.LEFT_OF, 1);//ID_RIGHTARROW
        LRLP.alignWithParent = true;
        holder.itemView.setLayoutParams(LRLP);
        layout.addView(holder.itemView);

        return layout;
    }

    public void bindView(View view,int position){
        if(valueViewProvider!=null){
            valueViewProvider.bindView(context,view,position,values[position]);
        }else{
            TextView tv = (TextView)view;
            String text = values[position].toString();
            tv.setText(text);
        }
    }

    private View createDefaultValueView(int position){
        TextView textView = new TextView(context);
        textView.setTextSize(18);
        textView.setTextColor(0xFF324F85);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        return textView;
    }

    public void setValueViewProvider(ValueViewProvider valueViewProvider) {
        this.valueViewProvider = valueViewProvider;
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public static interface OnChangeListener{
        void onValueChanged(Object value);
    }
    public static interface ValueViewProvider{
        View createView(Context context,int index,Object value);
        void bindView(Context context,View view,int index,Object value);
    }

}
