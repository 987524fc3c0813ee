/*
 * Shows a centered dialog built from the loading_dialog layout whose image starts the loading
 * animation each time the window's focus changes, with an optional message line. createDialog
 * builds the dialog and stores it in a static field. setMessage and onWindowFocusChanged act on
 * that stored dialog, so createDialog has to run before either of them.
 */
package com.elvomex.ezmpos.view.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;

/**
 * 加载动画
 */
public class LoadingProgressDialog extends Dialog
{
    private Context               context = null;
    /**
     * Holds the dialog most recently built by createDialog. Each later call replaces it, and the
     * instance methods read this field rather than this.
     */
    private static LoadingProgressDialog loadingProgressDialog = null;

    public LoadingProgressDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    public LoadingProgressDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
    }

    public static LoadingProgressDialog createDialog(Context context)
    {
        loadingProgressDialog = new LoadingProgressDialog(context, R.style.loading_dialog);
        loadingProgressDialog.setContentView(R.layout.loading_dialog);
        loadingProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Touches outside the dialog do not close it. Other cancel behaviour stays at the Dialog
        // default.
        loadingProgressDialog.setCanceledOnTouchOutside(false);

        return loadingProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {

        // Returns early when createDialog has never run, because there is no dialog whose image
        // could be animated.
        if (loadingProgressDialog == null)
        {
            return;
        }

        ImageView imageView = (ImageView) loadingProgressDialog.findViewById(R.id.loading_img);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        imageView.startAnimation(hyperspaceJumpAnimation);
    }

    public LoadingProgressDialog setTitile(String strTitle)
    {
        return loadingProgressDialog;
    }

    public LoadingProgressDialog setMessage(String strMessage)
    {
        // The null check covers a layout without loading_text. The stored dialog is returned so
        // calls can be chained.
        TextView tvMsg = (TextView) loadingProgressDialog.findViewById(R.id.loading_text);

        if (tvMsg != null)
        {
            tvMsg.setText(strMessage);
        }

        return loadingProgressDialog;
    }
}
