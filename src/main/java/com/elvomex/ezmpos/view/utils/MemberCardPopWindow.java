/*
 * Shows a popup menu with a single entry, the import label with its icon. The entry sits in a blue
 * list a quarter of the screen wide, pushed to the right edge of a full-screen linear layout.
 * Releasing a touch near the top of that layout closes the popup. Choosing the entry passes its
 * position to the MemberDismissListener and then closes the popup, so setDisMissListener must be
 * called before the user can pick it.
 */
package com.elvomex.ezmpos.view.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//会员卡
public class MemberCardPopWindow extends PopupWindow {

    private Context mContext;
    private SimpleAdapter adapter;
    private LinearLayout mLinearLayout;
    private MemberDismissListener listener;

    public MemberCardPopWindow(Context context) {
        super(context);
        mContext = context;
        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setGravity(Gravity.RIGHT);
        // Top padding of layout_y_76 leaves a gap above the list, and releases inside the close
        // zone handled below dismiss the popup.
        mLinearLayout.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.layout_y_76), 0, 0);
        mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH,
                EZ_MPOS_Application.SCREEN_HEIGHT));

        ListView listView = new ListView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setBackgroundResource(R.color.blue);
        listView.setLayoutParams(lp);
        mLinearLayout.addView(listView);

        adapter = new SimpleAdapter(context, getData(), R.layout.goodsclassify_more_layout,
                new String[]{"name", "image"}, new int[]{R.id.action_name, R.id.action_img});

        listView.setAdapter(adapter);

        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        mLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The close zone is the top layout_y_80 of the layout. For example, with 80 px a
                // release at y=40 dismisses the popup, while one at y=120 does nothing.
                int height = (int) mContext.getResources().getDimension(R.dimen.layout_y_80);
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                    dismiss();
                }
                // Returning true consumes every touch on the layout, including touches outside the
                // close zone.
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The listener is told first and the popup closes afterwards. With the current
                // data, position is always 0.
                listener.dismiss(position);
                dismiss();
            }
        });

        setContentView(mLinearLayout);
        // Width and height come from fixed dimension resources, not from the screen-size values
        // used for the layout and the list.
        setWidth((int) mContext.getResources().getDimension(R.dimen.layout_x_480));

        setHeight((int) mContext.getResources().getDimension(R.dimen.layout_y_260));
    }

    private String[] type;


    public void setDisMissListener(MemberDismissListener listener) {
        this.listener = listener;
    }


    /**
     * Each map's "name" and "image" keys match the adapter's from-array, so they fill action_name
     * and action_img.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "导入");
        map.put("image", R.drawable.ico_importing);
        data.add(map);
        return data;
    }

    /**
     * Receives the index of the chosen row, and the popup dismisses itself right after the call.
     */
    public interface MemberDismissListener {
        void dismiss(int position);
    }
}
