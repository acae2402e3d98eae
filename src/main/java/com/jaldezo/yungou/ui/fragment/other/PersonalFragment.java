/*
 * Lets the user view and edit their own profile. The screen is filled from stored preferences, and
 * tapping a row opens either the PersonalActivity editor (nickname, phone or address) or a dialog
 * to take a portrait from the gallery or the camera. Results come back through onActivityResult,
 * keyed by the request-code constants. A gallery pick goes through the system crop action first,
 * and a cropped or captured bitmap is then saved, compressed and offered for upload. A confirmed
 * upload runs on a background thread, and its outcome is posted to the UI thread, which stores the
 * new picture URL and refreshes the head image.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.http.HttpUploader;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.http.Uploader;
import com.jaldezo.yungou.mode.PageTarget;
import com.jaldezo.yungou.ui.PersonalActivity;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.ImageCompressor;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public class PersonalFragment extends BaseTitleFragment {
    /**
     * Request codes passed to startActivityForResult. onActivityResult compares against them to
     * tell which screen returned, so each value must stay distinct.
     */
    private final int REQUEST_NICKNAME = 0x00;
    private final int REQUEST_PHONE = 0x01;
    private final int REQUEST_ALBUM = 0x02;
    private final int REQUEST_CROP = 0x03;
    private final int REQUEST_CAMERA = 0x04;
    private ImageView returnButton;
    private RelativeLayout headPicLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout addressLayout;
    private TextView idText;
    private TextView numberText;
    private TextView nicknameText;
    private TextView phoneText;
    private View view;
    ImageView headImage;
    /**
     * Path of the saved and possibly compressed portrait. confirmUpload sets it, and the upload
     * thread reads it later, so it must be set before uploadPortrait runs.
     */
    String imagePath;
    Uploader imageUploader = new HttpUploader();

    /**
     * One listener serves all five clickable views and branches on the view id.
     */
    public View.OnClickListener clickListener = new ProfileClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and filled from preferences only when the view is first created. A
        // later call keeps whatever text onActivityResult set since then.
        if (view == null) {
            view = inflater.inflate(R.layout.personal_fragment, container, false);
            init();
            nicknameText.setText(PreferenceStore.getInstance(getActivity()).getUserName());
            phoneText.setText(PreferenceStore.getInstance(getActivity()).getRegistPhone());
            numberText.setText(PreferenceStore.getInstance(getActivity()).getRegistPhone());
            idText.setText(PreferenceStore.getInstance(getActivity()).getUserId());
            String pic = PreferenceStore.getInstance(getActivity()).getUserPice();
            // An empty stored URL shows the bundled default image. Otherwise Volley's ImageLoader
            // fetches the picture and shows the same default drawable while loading and on error.
            if(!pic.equals("")){
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(headImage, R.drawable.shiwan, R.drawable.shiwan);
                RequestManager.getInstance().getImageLoader().get(pic, listener);
            }else{
                headImage.setImageResource(R.drawable.shiwan);
            }

        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    public void init() {
        returnButton = (ImageView) view.findViewById(R.id.iv_personal_return);
        headImage = (ImageView) view.findViewById(R.id.mi_personal_head);
        headPicLayout = (RelativeLayout) view.findViewById(R.id.rl_personal_head_pic);
        nicknameLayout = (RelativeLayout) view.findViewById(R.id.rl_personal_nickname);
        phoneLayout = (RelativeLayout) view.findViewById(R.id.rl_personal_phone);
        addressLayout = (RelativeLayout) view.findViewById(R.id.rl_personal_address);
        idText = (TextView) view.findViewById(R.id.tv_personal_id);
        numberText = (TextView) view.findViewById(R.id.tv_personal_number);
        nicknameText = (TextView) view.findViewById(R.id.tv_personal_nickname);
        phoneText = (TextView) view.findViewById(R.id.tv_personal_phone);

        // init must run after inflation because every lookup goes through view.
        returnButton.setOnClickListener(clickListener);
        headPicLayout.setOnClickListener(clickListener);
        nicknameLayout.setOnClickListener(clickListener);
        phoneLayout.setOnClickListener(clickListener);
        addressLayout.setOnClickListener(clickListener);

    }

    /**
     * 上传头像至服务器
     */
    final void uploadPortrait() {
        // The upload blocks on network I/O, so it runs on a new plain thread. The task posts its
        // own results back to the UI thread.
        new Thread(new PortraitUploadTask(this)).start();
    }

    /**
     * 设置接收Intent后的工作
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The nickname and phone editors return their new value in the "name" and "phone" extras.
        // Only RESULT_OK updates the text, and the preferences are not written here.
        if (requestCode == REQUEST_NICKNAME) {
            if (resultCode == Activity.RESULT_OK) {
                String nickname = data.getStringExtra("name");
                nicknameText.setText(nickname);
            }
        } else if (requestCode == REQUEST_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                String phone = data.getStringExtra("phone");
                phoneText.setText(phone);
            }
        } else if (requestCode == REQUEST_ALBUM) {
            // 从相册选择头像回来触发
            if (data != null) {
                // This branch goes ahead whenever data is present, whatever the result code. The
                // picked URI is handed to the system crop action, which is asked for a square 1:1
                // result of 300 by 300 pixels.
                Uri uri = data.getData();
                Intent intent = new Intent();
                intent.setAction("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                // crop为true是设置在开启的intent中设置显示的view可以剪裁
                intent.putExtra("crop", "true");//yes | no  是否可以剪裁

                // aspectX aspectY 是宽高的比例
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);

                // outputX outputY 是裁剪图片宽高(最终图片width和height的值)
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);
                // Asks for the cropped image to come back as a Bitmap in the "data" extra, which
                // is what the REQUEST_CROP branch reads.
                intent.putExtra("return-data", true);
                startActivityForResult(intent, REQUEST_CROP);
            }
        } else if (requestCode == REQUEST_CROP) {
            //图库图片裁剪完成后触发
            if (data != null) {
                // Cropped and camera results both arrive as an inline Bitmap and take the same
                // confirmUpload path.
                Bitmap bitmap = data.getParcelableExtra("data");
                Logger.e("头像路径2：" + bitmap);
                confirmUpload(bitmap);
            }
        } else if (requestCode == REQUEST_CAMERA) {
            //拍照完成后触发
            if (data != null) {
                // The capture intent carries no output URI, so the camera app returns only a small
                // bitmap in the "data" extra.
                Bitmap bitmap = data.getParcelableExtra("data");
                confirmUpload(bitmap);
            }
        }
    }

    /**
     * 询问是否要上传头像
     */
    public void confirmUpload(Bitmap headPortrait){
        ImageCompressor c = new ImageCompressor();
        // A null path means the bitmap could not be saved. In that case only a message is shown
        // and no upload is offered.
        String path = c.saveBitmap(headPortrait);
        if (path != null) {
            imagePath = path;
            // The compressed path replaces the saved one, so the upload sends whatever file
            // compressImageIfNeeded returns.
            imagePath = c.compressImageIfNeeded(imagePath);

            // 询问是否要上传头像
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("你要上传选择的图片吗?")
                    .setPositiveButton("确定", new UploadConfirmListener(this))
                    .setNegativeButton("取消", new UploadCancelListener(this))
                    .create()
                    .show();


        } else {
            showMsg("未能获得图片的物理路径");
        }
    }

    private static class ProfileClickListener implements View.OnClickListener {

        final PersonalFragment fragment;

        ProfileClickListener(PersonalFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
            case R.id.iv_personal_return:
                fragment.getActivity().onBackPressed();
                break;

            case R.id.rl_personal_head_pic:
                // The choices come from the R.array.item resource. PictureSourceClickListener
                // matches the chosen entry by its text.
                final String[] items = fragment.getResources().getStringArray(R.array.item);
                new AlertDialog.Builder(fragment.getActivity()).setTitle("提示").setItems(items, new PictureSourceClickListener(this, items))
                        .setNegativeButton(fragment.getResources().getString(R.string.dialog_cancel), new CancelClickListener(this))
                        .create().show();
                break;

            case R.id.rl_personal_nickname:
                Intent i = new Intent(fragment.getActivity(), PersonalActivity.class);
                // PersonalActivity picks its page from the "metype" extra, and "title" is "1" here
                // and "2" for phone. It is started for a result so the edited nickname comes back
                // through onActivityResult.
                i.putExtra("metype", PageTarget.NICKNAME);
                Bundle b = new Bundle();
                b.putString("title","1");
                i.putExtras(b);
                fragment.startActivityForResult(i, fragment.REQUEST_NICKNAME);
                break;

            case R.id.rl_personal_phone:
               Intent j = new Intent(fragment.getActivity(), PersonalActivity.class);
                j.putExtra("metype", PageTarget.PHONE);
                Bundle bb = new Bundle();
                bb.putString("title","2");
                j.putExtras(bb);
                fragment.startActivityForResult(j, fragment.REQUEST_PHONE);
                break;

            case R.id.rl_personal_address:
                Intent k = new Intent(fragment.getActivity(), PersonalActivity.class);
                k.putExtra("metype", PageTarget.ADDRESS);
                // Started without a result, so nothing on this screen changes when the address
                // page returns.
                fragment.startActivity(k);
                break;
        }
        }

        private static class CancelClickListener implements DialogInterface.OnClickListener {
            final ProfileClickListener listener;

            CancelClickListener(ProfileClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }

        private static class PictureSourceClickListener implements DialogInterface.OnClickListener {
            final ProfileClickListener listener;
            final String[] items;

            PictureSourceClickListener(ProfileClickListener listener, String[] items) {
                this.listener = listener;
                this.items = items;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only an entry whose text is exactly "相册" opens the gallery picker. Any other
                // entry, whichever position it holds, opens the camera.
                if (items[which].equals("相册")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    listener.fragment.startActivityForResult(intent, listener.fragment.REQUEST_ALBUM);
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    listener.fragment.startActivityForResult(intent, listener.fragment.REQUEST_CAMERA);
                }
            }
        }
    }

    private static class PortraitUploadTask implements Runnable {

        final PersonalFragment fragment;
        // the screen that started the upload; the fragment loses it when the user leaves before the answer
        final Activity activity;

        PortraitUploadTask(PersonalFragment fragment) {
            this.fragment = fragment;
            this.activity = fragment.getActivity();
        }

        @Override
        public void run() {
            try {
                //===============上传头像=========
                String id = PreferenceStore.getInstance(activity).getSessionId();
                String user = PreferenceStore.getInstance(activity).getUserId();
                Logger.e("id : " + user + "  " + fragment.imagePath);
                // Sent as form fields with the file: session id, user id, the fixed extension
                // "jpg" and the origin "Android".
                Map<String, String> params = new HashMap<String, String>();
                params.put("session_id", id);
                params.put("uid", user);
                params.put("ext", "jpg");
                params.put("origin", "Android");

                // The call blocks this background thread until the server replies. The reply is
                // then parsed on the UI thread, not here.
                final String response = fragment.imageUploader.upload(fragment.imagePath, null, null, null, null, "1", fragment.imagePath, params, "http://shop.example/index.php/api/user/modifyUserPic");
                activity.runOnUiThread(new UploadResponseAction(this,response));
            } catch (Exception e) {
                // Any exception on the way ends the progress dialog and posts an error toast.
                e.printStackTrace();
                fragment.dismissProgressDialog();
                activity.runOnUiThread(new UploadErrorAction(this));
            }
        }

        private static class UploadResponseAction implements Runnable {
            final PortraitUploadTask task;
            final String response;

            UploadResponseAction(PortraitUploadTask task, String response) {
                this.task = task;
                this.response = response;
            }

            @Override
            public void run() {
                String code = JsonParser.getCode(response);
                // On "200", the picture URL is taken from the info part of the reply and stored
                // before the image is refreshed, so a later view creation also loads the new
                // picture. Any other code shows the server's own message.
                if (code.equals("200")) {
                    String url = JsonParser.getUserPic(JsonParser.getInfo(response));
                    PreferenceStore.getInstance(task.fragment.getActivity()).setUserPice(url);
                    // An empty returned URL falls back to the default drawable instead of starting
                    // a load.
                    if(!url.equals("")){
                        ImageLoader.ImageListener listener = ImageLoader.getImageListener(task.fragment.headImage, R.drawable.shiwan, R.drawable.shiwan);
                        RequestManager.getInstance().getImageLoader().get(url, listener);
                    }else{
                    	task.fragment.headImage.setImageResource(R.drawable.shiwan);
                    }
                    task.fragment.showMsg("上传成功");
                    task.fragment.dismissProgressDialog();
                } else {
                	task.fragment.dismissProgressDialog();
                	task.fragment.showMsg(JsonParser.getMessage(response));
                }
            }
        }

        private static class UploadErrorAction implements Runnable {
            final PortraitUploadTask task;

            UploadErrorAction(PortraitUploadTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Uses the activity captured when the task was created, not the fragment's current
                // one.
                Toast.makeText(task.activity, "上传出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static class UploadCancelListener implements DialogInterface.OnClickListener {
        final PersonalFragment fragment;

        UploadCancelListener(PersonalFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    private static class UploadConfirmListener implements DialogInterface.OnClickListener {
        final PersonalFragment fragment;

        UploadConfirmListener(PersonalFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The thread starts before the progress dialog is shown. The dialog is dismissed by
            // the response handler for either code and by the exception path.
            fragment.uploadPortrait();

            fragment.showProgressDialog("头像正在上传中...", false);
        }
    }
}
