/*
 * Shows a TiltView built from the source and overlay bitmaps, the display size and an optional
 * TiltConfig, together with three mode buttons and OK and cancel buttons. setImages and
 * setTiltConfig must be called before onCreateView, because the view is built there from those
 * fields. A mode button sets the tilt type on the view's tiltController and re-highlights the
 * buttons. OK passes the controller's config to the registered TiltListener, and cancel calls its
 * onCancel.
 */
package com.bramerel.collage.musically.grid.tilt;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.candy.sweet.selfie.photoeditor.R;

public class TiltArtFragment extends Fragment {
  public Bitmap sourceBitmap;
  public Bitmap overlayBitmap;
  TiltView tiltView;
  TiltConfig tiltConfig;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_tilt_art, container, false);
    // The full display width and height are handed to TiltView as its size bounds.
    Display display = getActivity().getWindowManager().getDefaultDisplay();

    tiltView = new TiltView(getActivity(), sourceBitmap, overlayBitmap,
        display.getWidth(), display.getHeight(), tiltConfig);

    FrameLayout frame = (FrameLayout) view.findViewById(R.id.tilt_view_container);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER;
    frame.addView(tiltView, lp);

    Button noneButton = (Button) view.findViewById(R.id.tilt_button_none);
    noneButton.setOnClickListener(clickListener);
    Button radialButton = (Button) view.findViewById(R.id.tilt_button_radial);
    radialButton.setOnClickListener(clickListener);
    Button linearButton = (Button) view.findViewById(R.id.tilt_button_linear);
    linearButton.setOnClickListener(clickListener);
    // highlightMode indexes this array by TiltType.getIndex, so these slots must follow that
    // numbering.
    modeButtons[0] = noneButton;
    modeButtons[1] = radialButton;
    modeButtons[2] = linearButton;

    // A config passed in through setTiltConfig takes precedence for the initial highlight.
    // Otherwise the controller's own config is used, and if neither exists no button is
    // highlighted.
    if (tiltConfig != null) {
      highlightMode(tiltConfig.tiltType);
    } else {
      if (tiltView != null && tiltView.tiltController != null && tiltView.tiltController.config != null) {
        highlightMode(tiltView.tiltController.config.tiltType);
      }
    }

    view.findViewById(R.id.tilt_ok).setOnClickListener(clickListener);
    view.findViewById(R.id.tilt_cancel).setOnClickListener(clickListener);
    return view;
  }

  /**
   * Lets the host take the same path as the cancel button. It does nothing when no listener is
   * set.
   */
  public void cancel() {
    if (listener != null) {
      listener.onCancel();
    }
  }

  public void setImages(Bitmap bitmap, Bitmap overlay) {
    sourceBitmap = bitmap;
    this.overlayBitmap = overlay;
  }

  public void setTiltConfig(TiltConfig config) {
    tiltConfig = config;
  }

  /**
   * Dispatches by view id, so the one shared instance serves all five buttons.
   */
  class TiltClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.tilt_button_none) {
        tiltView.tiltController.setTiltType(TiltConfig.TiltType.NONE);
        highlightMode(TiltConfig.TiltType.NONE);
      } else if (id == R.id.tilt_button_radial) {
        tiltView.tiltController.setTiltType(TiltConfig.TiltType.RADIAL);
        highlightMode(TiltConfig.TiltType.RADIAL);
      } else if (id == R.id.tilt_button_linear) {
        tiltView.tiltController.setTiltType(TiltConfig.TiltType.LINEAR);
        highlightMode(TiltConfig.TiltType.LINEAR);
      } else if (id == R.id.tilt_ok) {
        // Passes the controller's live config object, carrying whatever type the mode buttons last
        // set.
        listener.onConfirm(tiltView.tiltController.config);
      } else if (id == R.id.tilt_cancel) {
        if (listener != null) {
          listener.onCancel();
        }
      }
    }
  }

  /**
   * First every button gets the selector background back, then only the chosen mode gets the
   * pressed color. This leaves at most one button highlighted. It depends on modeButtons having
   * been filled by onCreateView.
   */
  private void highlightMode(TiltConfig.TiltType mode) {
    // unhighlight all buttons
    for (Button button : modeButtons) {
      button.setBackgroundResource(R.drawable.selector_btn_tilt_mode);
    }
    // highlight desired mode
    modeButtons[mode.getIndex()].setBackgroundResource(R.color.lib_footer_button_color_pressed);
  }

  /**
   * Created along with the fragment, so the listener and array exist before onCreateView uses
   * them.
   */
  View.OnClickListener clickListener = new TiltClickListener();
  Button[] modeButtons = new Button[3];

  public interface TiltListener {
    public void onConfirm(TiltConfig tiltConfig);

    public void onCancel();
  }

  /**
   * May stay null. Cancel checks for null both in cancel() and in the click handler.
   */
  TiltListener listener;

  public void setListener(TiltListener listener) {
    this.listener = listener;
  }
}
