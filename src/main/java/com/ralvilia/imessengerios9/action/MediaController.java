/*
 * Runs the compose bar of a messaging screen. It styles the activity's views from the current
 * theme, swaps a media picker fragment (camera, paint or emoji) into one frame, and tracks a
 * single pending attachment next to the typed text. Every attachment source, whether the picker
 * callbacks or the voice recorder dialog, ends in updateMms or startPaint. These set uriMms,
 * isImage and which preview panel is visible. On send, onClick reads that state to build an
 * ItemMessage with MMS type 0, 1 or 2 and passes it to SmsController with the recipients stored
 * through setArrNumber.
 */
package com.ralvilia.imessengerios9.action;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.custom.dialog.DialogRecorder;
import com.ralvilia.imessengerios9.custom.paint.MyPaint;
import com.ralvilia.imessengerios9.custom.paint.PointPaint;
import com.ralvilia.imessengerios9.fragment.FragmentEmoji;
import com.ralvilia.imessengerios9.fragment.FragmentImage;
import com.ralvilia.imessengerios9.fragment.FragmentPaint;
import com.ralvilia.imessengerios9.item.ItemMessage;
import com.ralvilia.imessengerios9.theme.ThemeController;
import com.ralvilia.imessengerios9.until.NinePatchBitmapFactory;
import com.ralvilia.imessengerios9.until.OtherUntil;
import com.ralvilia.imessengerios9.until.SmsController;
import com.ralvilia.imessengerios9.until.UntilSoundAndImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One object handles three roles: clicks on every tab icon, close button and the send button;
 * edits in the text field; and the picked-media result from FragmentImage.
 */
public class MediaController implements View.OnClickListener, TextWatcher, FragmentImage.ResultUri {
    private ImageView imAddMedia;
    private LinearLayout llMediaMode;
    private LinearLayout llTabSmall;
    private ImageView imCamera, imPaint, imEmoji;
    private LinearLayout llMedia;
    private EditText edtText;
    private ImageView imSent;
    private Activity activity;
    private TextView tvCount;
    private RelativeLayout rlMmsImage, rlMmsPaint;
    private SelectableRoundedImageView imMms;
    /**
     * Recipients for the next send. Sending refuses while the list is empty, and both
     * clearArrNumber and onBack empty it.
     */
    private ArrayList<String> arrNumber;
    /**
     * Uri of the latest attachment set by updateMms. At send time it is read only when the image
     * preview is visible or the attachment is audio.
     */
    private Uri uriMms;
    /**
     * True for photos, emoji and drawings, false for voice recordings; at send time it picks MMS
     * type 1 or 2.
     */
    private boolean isImage;
    private DialogRecorder dialogRecorder;
    private MyPaint myPaint;
    /**
     * Copied into each new FragmentPaint when the paint tab is tapped, so it must be set before
     * that tap to reach the fragment.
     */
    public long threadId;

    public MediaController(Activity activity) {
        this.activity = activity;
        initView();
        arrNumber = new ArrayList<>();
        initDialogRecorder();
    }

    private void initDialogRecorder() {
        // A finished recording is given as a file path; it is wrapped as a file uri and attached
        // as a non-image, so it is sent as type 2.
        dialogRecorder = new DialogRecorder(activity, R.style.Theme_Dialog, new DialogRecorder.RecorderResult() {
            @Override
            public void resultVoice(String path) {
                updateMms(Uri.fromFile(new File(path)), false);
            }
        });
    }

    /**
     * Theme colours are strings passed to Color.parseColor, and theme images are file names
     * appended to ThemeController.PATH. The activity's layout must already be set, since every
     * view is found by id here.
     */
    private void initView() {
        View viewLine = activity.findViewById(R.id.view_line_media);
        viewLine.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.detailScreen.boxSend.color_line));
        imAddMedia = activity.findViewById(R.id.imTabTextAdd);
        imAddMedia.setOnClickListener(this);
        imAddMedia.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.boxSend.img_add));
        llMediaMode = activity.findViewById(R.id.ll_media_mode);
        imCamera = activity.findViewById(R.id.im_tab_camera);
        imCamera.setOnClickListener(this);
        imCamera.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.boxSend.img_take_photo));
        imPaint = activity.findViewById(R.id.im_tab_paint);
        imPaint.setOnClickListener(this);
        imPaint.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.boxSend.img_paint));
        imEmoji = activity.findViewById(R.id.im_tab_emoji);
        imEmoji.setOnClickListener(this);
        imEmoji.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.boxSend.img_emoji));
        LinearLayout llContentInput = activity.findViewById(R.id.ll_content_input);
        // An empty theme image name means a rounded rectangle with a 2 px stroke is drawn in code.
        // Otherwise the named file is decoded and used as a nine-patch background.
        if (ThemeController.themeMessage.detailScreen.boxSend.img_bg_tab.isEmpty()) {
            GradientDrawable bgShape = new GradientDrawable();
            bgShape.setShape(GradientDrawable.RECTANGLE);
            bgShape.setColor(Color.parseColor(ThemeController.themeMessage.detailScreen.boxSend.color_box_editext));
            bgShape.setCornerRadius(activity.getResources().getDimension(R.dimen.radius_text));
            bgShape.setStroke(2, Color.parseColor(ThemeController.themeMessage.detailScreen.boxSend.color_stroke));
            llContentInput.setBackground(bgShape);
        } else {
            try {
                InputStream inputStream = new FileInputStream(ThemeController.PATH + ThemeController.themeMessage.detailScreen.boxSend.img_bg_tab);
                Bitmap bg = BitmapFactory.decodeStream(inputStream);
                NinePatchDrawable patchy = NinePatchBitmapFactory.createNinePatchDrawable(activity.getResources(), bg);
                // The stream is closed after decoding. If an IOException is thrown, the layout
                // keeps its existing background.
                inputStream.close();
                llContentInput.setBackground(patchy);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        rlMmsImage = activity.findViewById(R.id.rl_mms_image);
        imMms = activity.findViewById(R.id.imTabTextMms);
        ImageView imCloseImMms = activity.findViewById(R.id.imTabTextClose);
        imCloseImMms.setOnClickListener(this);
        rlMmsPaint = activity.findViewById(R.id.rl_mms_paint);
        myPaint = activity.findViewById(R.id.view_mms_paint);
        myPaint.setTouchActive(false);
        ImageView imClosePaint = activity.findViewById(R.id.imTabTextClosePaint);
        imClosePaint.setOnClickListener(this);
        llTabSmall = activity.findViewById(R.id.llTabText);
        // Same choice as above for the outer tab strip: a plain theme colour when no image is
        // named, otherwise a nine-patch from the theme file.
        if (ThemeController.themeMessage.detailScreen.boxSend.img_bg_tab_text.isEmpty()) {
            llTabSmall.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.detailScreen.boxSend.color_bg_wrap_box_small));
        } else {
            try {
                InputStream inputStream = new FileInputStream(ThemeController.PATH + ThemeController.themeMessage.detailScreen.boxSend.img_bg_tab_text);
                Bitmap bg = BitmapFactory.decodeStream(inputStream);
                NinePatchDrawable patchy = NinePatchBitmapFactory.createNinePatchDrawable(activity.getResources(), bg);
                inputStream.close();
                llTabSmall.setBackground(patchy);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        edtText = activity.findViewById(R.id.edtTabText);
        edtText.setTypeface(ThemeController.typeNormal);
        edtText.setHintTextColor(Color.parseColor(ThemeController.themeMessage.detailScreen.boxSend.color_text_hint));
        edtText.setTextColor(Color.parseColor(ThemeController.themeMessage.detailScreen.boxSend.color_text_input));
        edtText.addTextChangedListener(this);
        // Touching the input collapses the tab row and the media panel and brings back the add
        // button. Returning false lets the EditText still take the touch for cursor and keyboard.
        // llMedia is assigned only at the end of initView, but it is read here at touch time,
        // after that.
        edtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llMediaMode.setVisibility(View.GONE);
                imAddMedia.setVisibility(View.VISIBLE);
                llMedia.setVisibility(View.GONE);
                return false;
            }
        });
        edtText.requestFocus();
        imSent = activity.findViewById(R.id.im_sent);
        imSent.setOnClickListener(this);
        // The send icon starts in its void state because nothing is typed or attached yet.
        imSent.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.boxSend.img_sent_void));
        tvCount = activity.findViewById(R.id.tvCountText);
        tvCount.setTextColor(Color.parseColor(ThemeController.themeMessage.detailScreen.boxSend.color_text_count));
        llMedia = activity.findViewById(R.id.llTabMedia);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imTabTextAdd:
                // The add button is replaced by the row of camera, paint and emoji tabs.
                llMediaMode.setVisibility(View.VISIBLE);
                imAddMedia.setVisibility(View.GONE);
                break;
            case R.id.im_tab_camera:
                // Each tab tints its own icon, opens the panel, hides the keyboard and puts a
                // fresh fragment into the frame.
                changeImageMedia(0);
                showLLMedia();
                FragmentImage fragmentImage = new FragmentImage();
                fragmentImage.resultUri = this;
                initFragmentImage(fragmentImage, FragmentImage.class.getSimpleName());
                break;

            case R.id.im_tab_paint:
                changeImageMedia(1);
                showLLMedia();
                FragmentPaint fragmentPaint = new FragmentPaint();
                fragmentPaint.threadId = threadId;
                fragmentPaint.setSentMedia(new FragmentPaint.SentMedia() {
                    @Override
                    public void sentMedia(ArrayList<PointPaint> arrPointPaint, int idImg) {
                        isImage = true;
                        imSent.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.boxSend.img_sent));
                        rlMmsPaint.setVisibility(View.VISIBLE);
                        rlMmsImage.setVisibility(View.GONE);
                        startPaint(arrPointPaint, idImg);
                    }

                    @Override
                    public void sentImage(Uri uri) {
                        updateMms(uri, true);
                    }
                });
                initFragmentImage(fragmentPaint, FragmentPaint.class.getSimpleName());
                break;
            case R.id.im_tab_emoji:
                changeImageMedia(2);
                showLLMedia();
                FragmentEmoji fragmentEmoji = new FragmentEmoji();
                fragmentEmoji.resultEmoji = new FragmentEmoji.ResultEmoji() {
                    @Override
                    public void clickEmoji(String path) {
                        updateMms(Uri.fromFile(new File(path)), true);
                    }
                };
                initFragmentImage(fragmentEmoji, FragmentEmoji.class.getSimpleName());
                break;
            case R.id.imTabTextClose:
                // Hiding the preview drops the attachment from the next send, because send only
                // reads uriMms while a preview is visible. The icon returns to void only when no
                // text remains.
                rlMmsImage.setVisibility(View.GONE);
                if (edtText.getText().toString().isEmpty()) {
                    imSent.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.boxSend.img_sent_void));
                }
                break;
            case R.id.imTabTextClosePaint:
                rlMmsPaint.setVisibility(View.GONE);
                if (edtText.getText().toString().isEmpty()) {
                    imSent.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.boxSend.img_sent_void));
                }
                break;
            case R.id.im_sent:
                String body = edtText.getText().toString();
                // Nothing to send: the send button starts voice recording instead
                if (body.isEmpty() && rlMmsImage.getVisibility() == View.GONE && rlMmsPaint.getVisibility() == View.GONE) {
                    dialogRecorder.show();
                    return;
                }
                // This check comes after the recording branch, so voice recording opens even
                // before any recipient is set.
                if (arrNumber.size() == 0) {
                    Toast.makeText(activity, "Enter number. Please.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ItemMessage itemMessage = new ItemMessage();
                itemMessage.setIsImage(isImage);
                itemMessage.setDate(System.currentTimeMillis());
                if (!body.isEmpty()) {
                    itemMessage.setBody(body);
                } else {
                    itemMessage.setBody("");
                }

                // With both previews hidden, the message is plain text with type 0, whatever
                // uriMms still holds.
                if (rlMmsImage.getVisibility() == View.GONE && rlMmsPaint.getVisibility() == View.GONE) {
                    itemMessage.setTypeMMS(0);
                } else {
                    // Returning here, before anything is cleared, keeps the text and the
                    // attachment so the user can retry.
                    if (!OtherUntil.isMobileDataEnable(activity)) {
                        Toast.makeText(activity, "Not connection mobile data", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isImage) {
                        itemMessage.setTypeMMS(1);
                        Bitmap bitmap = null;
                        // A gallery or emoji image is loaded through MediaStore and resized with
                        // the limit 500. A drawing is captured from the paint view itself. If
                        // loading throws, bitmap stays null and no MMS data is set.
                        if (rlMmsImage.getVisibility() == View.VISIBLE) {
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uriMms);
                                bitmap = UntilSoundAndImage.getResizedBitmap(bitmap, 500);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            bitmap = UntilSoundAndImage.getBitmapFromView(myPaint);
                        }
                        if (bitmap != null) {
                            itemMessage.setDataMMS(UntilSoundAndImage.bitmapToByte(bitmap));
                        }
                    } else {
                        // Audio is sent as the raw bytes read from the uri through the
                        // ContentResolver.
                        itemMessage.setTypeMMS(2);
                        try {
                            ContentResolver cr = activity.getContentResolver();
                            InputStream inputStream = cr.openInputStream(uriMms);
                            itemMessage.setDataMMS(UntilSoundAndImage.readBytes(inputStream));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Previews are hidden before the text is cleared. The setText call below then
                // fires onTextChanged, which sees empty text and hidden previews and switches the
                // icon back to void.
                if (rlMmsImage.getVisibility() == View.VISIBLE) {
                    rlMmsImage.setVisibility(View.GONE);
                }
                if (rlMmsPaint.getVisibility() == View.VISIBLE) {
                    rlMmsPaint.setVisibility(View.GONE);
                }
                edtText.setText("");
                SmsController.sentMessage(activity, itemMessage, arrNumber, 1L);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter uses the trimmed length and shows only above 80. For example, 81 characters
        // shows "81", while exactly 80 hides it. The send icon below tests the untrimmed length,
        // so text of only spaces still shows the active icon.
        String text = s.toString().trim();
        if (text.length() > 80) {
            tvCount.setText(String.valueOf(text.length()));
            if (tvCount.getVisibility() == View.GONE) {
                tvCount.setVisibility(View.VISIBLE);
            }
        } else {
            tvCount.setVisibility(View.GONE);
        }
        // The active icon shows whenever there is any text or any visible preview; otherwise the
        // icon is void.
        if (s.length() > 0 || rlMmsImage.getVisibility() == View.VISIBLE || rlMmsPaint.getVisibility() == View.VISIBLE) {
            imSent.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.boxSend.img_sent));
        } else {
            imSent.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.boxSend.img_sent_void));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 0 selects camera, 1 selects paint, and any other value selects emoji. The chosen icon gets
     * the theme tint, and the other two are cleared with filter 0.
     */
    private void changeImageMedia(int id) {
        switch (id) {
            case 0:
                imCamera.setColorFilter(Color.parseColor(ThemeController.themeMessage.detailScreen.boxSend.color_icon_choose));
                imPaint.setColorFilter(0);
                imEmoji.setColorFilter(0);
                break;
            case 1:
                imPaint.setColorFilter(Color.parseColor(ThemeController.themeMessage.detailScreen.boxSend.color_icon_choose));
                imCamera.setColorFilter(0);
                imEmoji.setColorFilter(0);

                break;
            default:
                imEmoji.setColorFilter(Color.parseColor(ThemeController.themeMessage.detailScreen.boxSend.color_icon_choose));
                imPaint.setColorFilter(0);
                imCamera.setColorFilter(0);
                break;
        }
    }

    private void showLLMedia() {
        // The show animation plays only when the panel goes from hidden to visible, while the
        // keyboard is hidden on every tab tap.
        if (llMedia.getVisibility() == View.GONE) {
            llMedia.setFocusable(true);
            llMedia.setVisibility(View.VISIBLE);
            llMedia.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_tab_media_show));
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtText.getWindowToken(), 0);
    }

    /**
     * replace keeps a single picker in the frame, tagged by its class's simple name. The commit is
     * scheduled, not run at once.
     */
    private void initFragmentImage(Fragment fragment, String tag) {
        FragmentManager frm = activity.getFragmentManager();
        FragmentTransaction trs = frm.beginTransaction();
        trs.replace(R.id.frame_media, fragment, tag);
        trs.commit();
    }


    @Override
    public void resultUri(Uri uri, boolean isImage) {
        updateMms(uri, isImage);
    }

    private void updateMms(Uri uri, boolean isImage) {
        // A null uri is ignored, which leaves any earlier attachment as it was.
        if (uri != null) {
            uriMms = uri;
            // A new attachment always shows the image preview and hides the paint preview, so only
            // one attachment is pending at a time. The thumbnail is loaded with Glide for images
            // or is the theme's sound icon for audio.
            rlMmsImage.setVisibility(View.VISIBLE);
            rlMmsPaint.setVisibility(View.GONE);
            if (isImage) {
                Glide.with(activity).load(uri).into(imMms);
            } else {
                imMms.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.contentMesseer.img_sound));
            }
            imSent.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.boxSend.img_sent));
            this.isImage = isImage;
        }
    }

    private void startPaint(ArrayList<PointPaint> arrPointPaint, int idImage) {
        // Send is disabled while the strokes replay, so the capture of myPaint at send time sees
        // the finished drawing. The endPaint callback turns it back on.
        imSent.setEnabled(false);
        myPaint.setArrPointPaint(arrPointPaint);
        myPaint.paintImage(idImage, new MyPaint.EndAnimationPaint() {
            @Override
            public void endPaint() {
                imSent.setEnabled(true);
            }
        });
    }

    /**
     * Replaces the themed background of the tab strip with a fixed drawable resource.
     */
    public void setBackgroundLlTapSmall() {
        llTabSmall.setBackgroundResource(R.drawable.shape_bg_activity_resent);
    }

    /**
     * Replaces the list rather than appending, so earlier recipients are dropped.
     */
    void setArrNumber(ArrayList<String> arrNumber) {
        clearArrNumber();
        this.arrNumber.addAll(arrNumber);
    }

    /**
     * Single-recipient form; it also clears the list first.
     */
    public void setArrNumber(String number) {
        clearArrNumber();
        arrNumber.add(number);
    }

    public void clearArrNumber() {
        arrNumber.clear();
    }

    /**
     * Hides the media panel and the tab row, and restores the add button. It also empties the
     * recipients and the text; that setText fires onTextChanged, which updates the counter and the
     * send icon.
     */
    void onBack() {
        if (llMedia.getVisibility() == View.VISIBLE)
            llMedia.setVisibility(View.GONE);
        if (llMediaMode.getVisibility() == View.VISIBLE) {
            llMediaMode.setVisibility(View.GONE);
            imAddMedia.setVisibility(View.VISIBLE);
        }
        arrNumber.clear();
        edtText.setText("");
    }

    /**
     * Gives the caller direct access to the input field, for example to read or preset the draft
     * text.
     */
    EditText getEdtText() {
        return edtText;
    }
}
