/*
 * Hosts the crop editor: it builds a CropView in onStart from the bitmap given through setBitmap
 * and places it in the layout's container. It routes clicks on eleven ratio buttons and on the ok,
 * apply and cancel buttons through one shared listener into myClickHandler. A ratio button sets
 * the view's mode and highlights the button. Apply reads the rectangle's edges from the CropView
 * and passes them to the CropViewListener, and cancel calls onCancel. setBitmap and setListener
 * must be called before the fragment starts or before any button is pressed.
 */
package com.bramerel.collage.musically.grid.crop;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.candy.sweet.selfie.photoeditor.R;

public class CropFragment extends Fragment {
    /**
     * Set through setListener and called without a null check by save, quit and forceCancel, so it
     * must be set before any of them runs.
     */
    CropViewListener listener;
    Activity activity;
    Context context;
    Bitmap bitmap;
    String outputPath;
    String strBitmapPath;
    /**
     * Becomes true in onStart, after the CropView exists; save and quit do nothing until then, so
     * a click that arrives early never reads the missing view.
     */
    boolean created = false;
    CropView cropView;
    /**
     * One instance serves all fourteen buttons (eleven modes plus ok, apply and cancel);
     * myClickHandler tells them apart by view id.
     */
    View.OnClickListener pressListener = new ButtonClickListener();
    Button[] buttons;

    private void quit() {
        if (this.created) {
            this.listener.onCancel();
        }
    }

    /**
     * The edges come from CropView's getters: view coordinates mapped to bitmap pixels, multiplied
     * by sampleSize (1 here) and clamped to at least 0.
     */
    private void save() {
        if (this.created) {
            this.listener.onApply(this.cropView.getLeftPos(), this.cropView.getTopPos(), this.cropView.getRightPos(), this.cropView.getBottomPos());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_crop_editor, container, false);
    }

    /**
     * Unlike quit, this skips the created check, so it reports a cancel even before onStart, but
     * it still needs a listener.
     */
    public void forceCancel() {
        this.listener.onCancel();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
        this.activity = getActivity();
    }

    /**
     * Must be called before onStart, which hands this bitmap to the new CropView; the view sizes
     * all its crop geometry from it.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(CropViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The source path handed to CropView is therefore null; CropView reads that path only when
        // the bitmap passed with it is null.
        this.strBitmapPath = null;
        this.outputPath = null;
        this.created = true;
        // The screen width and height decide the margin, handle sizes and display scale inside
        // CropView.
        this.cropView = new CropView(this.context, this.strBitmapPath, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, this.bitmap, 1);
        RelativeLayout cropViewContainer = (RelativeLayout) getView().findViewById(R.id.crop_view_container);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        cropViewContainer.addView(this.cropView, lp);
        // Each button's index equals the CropView mode it selects, and both highlightMode and
        // myClickHandler rely on that match.
        this.buttons = new Button[11];
        this.buttons[0] = (Button) getView().findViewById(R.id.button1);
        this.buttons[1] = (Button) getView().findViewById(R.id.button2);
        this.buttons[2] = (Button) getView().findViewById(R.id.button3);
        this.buttons[3] = (Button) getView().findViewById(R.id.button4);
        this.buttons[4] = (Button) getView().findViewById(R.id.button5);
        this.buttons[5] = (Button) getView().findViewById(R.id.button6);
        this.buttons[6] = (Button) getView().findViewById(R.id.button7);   
        this.buttons[7] = (Button) getView().findViewById(R.id.button8);
        this.buttons[8] = (Button) getView().findViewById(R.id.button9);
        this.buttons[9] = (Button) getView().findViewById(R.id.button10);
        this.buttons[10] = (Button) getView().findViewById(R.id.button11);
        for (Button button : this.buttons) {
            button.setOnClickListener(this.pressListener);
        }
        getView().findViewById(R.id.button_ok).setOnClickListener(this.pressListener);
        getView().findViewById(R.id.button_apply_action).setOnClickListener(this.pressListener);
        getView().findViewById(R.id.button_cancel_action).setOnClickListener(this.pressListener);
        // The editor starts in free-form mode 0. setMode applies a ratio only for other modes, so
        // the rectangle still covers the whole image.
        highlightMode(0);
        this.cropView.setMode(0);
    }

    /**
     * Resets all eleven buttons to the plain border and dimmed text, then marks buttons[mode];
     * mode must be 0 to 10 or the array index throws.
     */
    void highlightMode(int mode) {
        for (int i = 0; i < this.buttons.length; i++) {
            this.buttons[i].setBackgroundResource(R.drawable.crop_border);
            this.buttons[i].setTextColor(getResources().getColor(R.color.black_50));
        }
        this.buttons[mode].setBackgroundResource(R.drawable.crop_border_selected);
        this.buttons[mode].setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Button n selects CropView mode n-1 and highlights the same index; ok and apply both save,
     * cancel quits, and any other id is ignored.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.button1:
                this.cropView.setMode(0);
                highlightMode(0);
                return;
            case R.id.button2:
                this.cropView.setMode(1);
                highlightMode(1);
                return;
            case R.id.button3:
                this.cropView.setMode(2);
                highlightMode(2);
                return;
            case R.id.button4:
                this.cropView.setMode(3);
                highlightMode(3);
                return;
            case R.id.button5:
                this.cropView.setMode(4);
                highlightMode(4);
                return;
            case R.id.button6:
                this.cropView.setMode(5);
                highlightMode(5);
                return;
            case R.id.button7:
                this.cropView.setMode(6);
                highlightMode(6);
                return;
            case R.id.button8:
                this.cropView.setMode(7);
                highlightMode(7);
                return;
            case R.id.button9:
                this.cropView.setMode(8);
                highlightMode(8);
                return;
            case R.id.button10:
                this.cropView.setMode(9);
                highlightMode(9);
                return;
            case R.id.button11:
                this.cropView.setMode(10);
                highlightMode(10);
                return;
            case R.id.button_ok:
            case R.id.button_apply_action:
                save();
                return;
            case R.id.button_cancel_action:
                quit();
                return;
            default:
                return;
        }
    }

    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CropFragment.this.myClickHandler(v);
        }
    }

    /**
     * onApply receives the crop rectangle's left, top, right and bottom edges as CropView reports
     * them; onCancel comes from the cancel button or forceCancel.
     */
    public interface CropViewListener {
        void onCancel();

        void onApply(int left, int top, int right, int bottom);
    }
}
