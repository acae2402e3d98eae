/*
 * Lets the user write a title and content, pick three to five gallery images, and submit them
 * together as one share post. Each image slot's click starts a gallery pick with its own request
 * code (1 to 5). onActivityResult resolves the picked image to a file path, compresses it if
 * needed, stores it in the matching imagePath field, shows it, and makes the next slot visible.
 * Submitting requires a title, content and the first three paths. It then uploads everything on a
 * worker thread and returns to the UI thread to finish the host activity on success or show the
 * server's message.
 */
package com.jaldezo.yungou.ui.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.http.HttpUploader;
import com.jaldezo.yungou.http.Uploader;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.ImageCompressor;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.MediaPathUtils;
import com.jaldezo.yungou.util.PreferenceStore;
import com.jaldezo.yungou.view.RegexEditText;

import java.util.HashMap;
import java.util.Map;

public class ShareSunFragment extends BaseTitleFragment {
	/**
	 * Inflated once and kept, so returning to this fragment shows the same text and picked images.
	 */
	private View contentView;

    RegexEditText contentInput;
    EditText titleEdit;
    TextView countText;
    private ImageView imageOne, imageTwo, imageThree, imageFour, returnImage,  imageFive;
    private Button submitButton;
    
    /**
     * Taken from the "share_id" argument and sent as the "share_id" upload parameter; it stays
     * null when no arguments were given.
     */
    String share_id;

    /**
     * Each request code ties a gallery pick to one image slot; onActivityResult uses it to pick
     * the imagePath field and ImageView to fill.
     */
    private final int requestOne = 1, requestTwo = 2, requestThree = 3,
            requestFour = 4, requestFive = 5, noRequest = 0;

    /**
     * Each stays null until its slot gets an image. Submission needs the first three; the fourth
     * and fifth are passed to the uploader even when still null.
     */
    String imagePathOne = null, imagePathTwo = null, imagePathThree = null,
            imagePathFour = null, imagePathFive = null;
    Uploader uploader = new HttpUploader();

	/**
	 * Returns the path to upload in place of the picked one, which is what the imagePath fields
	 * end up holding.
	 */
	private ImageCompressor imageCompressor = new ImageCompressor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = this.getArguments();
        if (arg != null) {
        	share_id  =arg.getString("share_id");
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflating and wiring happen only on the first call; later calls reuse the same view
        // tree.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.the_sun_fragment, container, false);
            init();
        }
        // A View can have only one parent, so the cached view is detached from its previous
        // container before the framework attaches it again.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    public void init() {

        contentInput = (RegexEditText) contentView.findViewById(R.id.et_the_sun_content);
        countText = (TextView) contentView.findViewById(R.id.composite_number);
        titleEdit = (EditText) contentView.findViewById(R.id.tv_the_sun_title);
        imageOne = (ImageView) contentView.findViewById(R.id.iv_then_sun_one);
        imageTwo = (ImageView) contentView.findViewById(R.id.iv_then_sun_two);
        imageThree = (ImageView) contentView.findViewById(R.id.iv_then_sun_three);
        imageFour = (ImageView) contentView.findViewById(R.id.iv_then_sun_four);
        imageFive = (ImageView) contentView.findViewById(R.id.iv_then_sun_five);
        returnImage = (ImageView) contentView.findViewById(R.id.iv_share_return);
        submitButton = (Button) contentView.findViewById(R.id.btn_the_sun);

        submitButton.setOnClickListener(clickListener);
        imageOne.setOnClickListener(clickListener);
        imageTwo.setOnClickListener(clickListener);
        imageThree.setOnClickListener(clickListener);
        imageFour.setOnClickListener(clickListener);
        imageFive.setOnClickListener(clickListener);
        returnImage.setOnClickListener(clickListener);

        // Keeps the remaining-character counter below the content field in step with each edit.
        contentInput.addTextChangedListener(textWatcher);

    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_share_return:
                	getActivity().onBackPressed();
                    break;
                case R.id.iv_then_sun_one:
                    pickImage(requestOne);
                    break;
                case R.id.iv_then_sun_two:
                    pickImage(requestTwo);
                    break;
                case R.id.iv_then_sun_three:
                    pickImage(requestThree);
                    break;
                case R.id.iv_then_sun_four:
                    pickImage(requestFour);
                    break;
                case R.id.iv_then_sun_five:
                    pickImage(requestFive);
                    break;
                case R.id.btn_the_sun:
                    String content = contentInput.getText().toString();
                    String title = titleEdit.getText().toString();
                    // An empty title or empty content stops submission with a message before any
                    // image check.
                    if (content.equals("") | title.equals("")) {
                        showMsg(getResources().getString(R.string.general_et_empty));
                    } else {
                        // Only slots one to three are required. For example, with slots one and
                        // two filled and three empty, the minimum-three-images message is shown
                        // instead of uploading.
                        if (imagePathOne != null && imagePathTwo != null
                                && imagePathThree != null) {
                        	 showProgressDialog("图片上传中...", false);
                            uploadShare();
                        }else{
                        	showMsg("晒单图片最少3张！");
                        }
                    }
                    break;
            }

        }
    };


    public void pickImage(int requestCode) {
        // The picked image comes back through onActivityResult with this same requestCode, which
        // selects the slot to fill.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                requestCode);
    }

    public void uploadShare() {
        // Kept for the worker thread: getActivity() returns null once the fragment is detached,
        // e.g. when the screen is left or turned during the upload.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Session and user id come from stored preferences and are sent with the
                    // upload.
                    final String sessionId = PreferenceStore.getInstance(activity).getSessionId();
                    final String uid = PreferenceStore.getInstance(activity).getUserId();
                    // Title and content are trimmed before sending, though the empty check on
                    // submit used the untrimmed text.
                    final String content = contentInput.getText().toString().trim();
                    final String title = titleEdit.getText().toString().trim();
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("session_id", sessionId);
                    paramMap.put("title", title);
                    paramMap.put("uid", uid);
                    paramMap.put("content", content);
                    paramMap.put("origin", "Android");
                    paramMap.put("share_id",share_id);
                    paramMap.put("ext", "jpg");

                    // The first image's path is passed as key, alongside all five paths, the "2"
                    // argument and the text parameters.
                    String key = imagePathOne;
                    // Blocking network call made on this worker thread; its return value is the
                    // response body parsed below.
                    final String response = uploader.upload(imagePathOne,
                                    imagePathTwo, imagePathThree, imagePathFour,
                                    imagePathFive, "2",
                                    key, paramMap
                                    , "http://shop.example/index.php/api/Buy/submitShare");
                    // The progress dialog, messages and activity result are UI work, so they run
                    // on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.e(response + "  ");
                              // Code "200" means success: RESULT_OK is set before finish so the
                              // activity that started this screen can see the share was posted.
                              if ((JsonParser.getCode(response)).equals("200")) {
                                dismissProgressDialog();
                                showMsg("上传成功！！");
                                  activity.setResult(Activity.RESULT_OK);
                                  activity.finish();
                              }else {
                                  dismissProgressDialog();
                                  // On any other code the dialog is closed and the server's own
                                  // message is shown.
                                  showMsg(JsonParser.getMessage(response));
                              }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    Logger.e(" 晒单出错： " + e.toString());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "上传出错!", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        }).start();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestOne) {
            // Null data or a null Uri means no image was chosen; the slot keeps its previous path,
            // if any.
            if (data == null) {
                showMsg("你没有选择任何图片");
            } else {
                Uri uri = data.getData();
                if (uri == null) {
                    showMsg("你没有选择任何图片");
                } else {
                    // The content Uri is turned into a file path because compression, decoding and
                    // upload all work on file paths.
                    String path = MediaPathUtils.getImagePath(getActivity(), uri);
                    if(path != null) {
                    	imagePathOne = path;
                        // The stored path is replaced by the compressor's result, so the
                        // compressed file is both shown and uploaded.
                        imagePathOne = imageCompressor.compressImageIfNeeded(imagePathOne);
                        // Showing the next slot only after this one has an image lets the user add
                        // images one slot at a time.
                        imageTwo.setVisibility(View.VISIBLE);
                        // The whole file is decoded at once, with no downsampling options.
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePathOne); 
                        imageOne.setImageBitmap(bitmap);
                    }else{
                    	showMsg("未能获得图片的物理路径");
                    }
                }
            }

        } else if (requestCode == requestTwo) {
            if (data == null) {
                showMsg("你没有选择任何图片");
            } else {
                Uri uri = data.getData();
                if (uri == null) {
                    showMsg("你没有选择任何图片");
                } else {
                    String path = MediaPathUtils.getImagePath(getActivity(), uri);
                    if(path != null) {
                    	imagePathTwo = path;
                    	imagePathTwo = imageCompressor.compressImageIfNeeded(imagePathTwo);
                    	imageThree.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePathTwo);
                        imageTwo.setImageBitmap(bitmap);
                    }else{
                    	showMsg("未能获得图片的物理路径");
                    }
                }
            }
        } else if (requestCode == requestThree) {

            if (data == null) {
                showMsg("你没有选择任何图片");
            } else {
                Uri uri = data.getData();
                if (uri == null) {
                    showMsg("你没有选择任何图片");
                } else {
                    String path = MediaPathUtils.getImagePath(getActivity(), uri);
                    if(path != null) {
                    	imagePathThree = path;
                    	imagePathThree = imageCompressor.compressImageIfNeeded(imagePathThree);
                    	imageFour.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePathThree);
                        imageThree.setImageBitmap(bitmap);
                    }else{
                    	showMsg("未能获得图片的物理路径");
                    }
                }
            }
        } else if (requestCode == requestFour) {
            if (data == null) {
                showMsg("你没有选择任何图片");
            } else {
                Uri uri = data.getData();
                if (uri == null) {
                    showMsg("你没有选择任何图片");
                } else {
                    String path = MediaPathUtils.getImagePath(getActivity(), uri);
                    if(path != null) {
                    	imagePathFour = path;
                    	imagePathFour = imageCompressor.compressImageIfNeeded(imagePathFour);
                    	imageFive.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePathFour);
                        imageFour.setImageBitmap(bitmap);
                    }else{
                    	showMsg("未能获得图片的物理路径");
                    }
                }
            }

        } else if (requestCode == requestFive) {
            if (data == null) {
                showMsg("你没有选择任何图片");
            } else {
                Uri uri = data.getData();
                if (uri == null) {
                    showMsg("你没有选择任何图片");
                } else {
                    String path = MediaPathUtils.getImagePath(getActivity(), uri);
                    if(path != null) {
                    	imagePathFive = path;
                    	imagePathFive = imageCompressor.compressImageIfNeeded(imagePathFive);
	                    Bitmap bitmap = BitmapFactory.decodeFile(imagePathFive);
	                    imageFive.setImageBitmap(bitmap);
                        showMsg("已到最大上传图片数量！！");
                    }else{
                    	showMsg("未能获得图片的物理路径");
                    }
                }
            }
        }
    }

    /**
     * Updates the remaining-character counter out of 100. temp holds the latest text from
     * onTextChanged for afterTextChanged to read.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Remaining count is 100 minus the current length. For example, 95 characters give
            // "5/100" in grey; 103 give "-3/100" in red.
            int number = 100 - contentInput.length();
            if (number < 0) {
                countText.setTextColor(Color.RED);
                countText.setText(number + "/100");
            } else {
                // Within the limit the counter uses the normal grey text color.
                countText.setTextColor(getResources().getColor(R.color.app_color_text_grey));
                countText.setText(String.valueOf(number) + "/100");
                selectionStart = contentInput.getSelectionStart();
                selectionEnd = contentInput.getSelectionEnd();
                if (temp.length() > 100) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int selectedEnd = selectionEnd;
                    contentInput.setText(s);
                    contentInput.setSelection(selectedEnd);
                }
            }
        }
    };
}
