package com.jaldezo.yungou.ui.fragment.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.http.HttpUploader;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.http.Uploader;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.ImageCompressor;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

public class PersonalFragment extends BaseTitleFragment {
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
    String imagePath;
    Uploader imageUploader = new HttpUploader();

    public View.OnClickListener clickListener = new PersonalFragment$1(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.personal_fragment, container, false);
            init();
            nicknameText.setText(PreferenceStore.getInstance(getActivity()).getUserName());
            phoneText.setText(PreferenceStore.getInstance(getActivity()).getRegistPhone());
            numberText.setText(PreferenceStore.getInstance(getActivity()).getRegistPhone());
            idText.setText(PreferenceStore.getInstance(getActivity()).getUserId());
            String pic = PreferenceStore.getInstance(getActivity()).getUserPice();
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
        new Thread(new PersonalFragment$2(this)).start();
    }

    /**
     * 设置接收Intent后的工作
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
                intent.putExtra("return-data", true);
                startActivityForResult(intent, REQUEST_CROP);
            }
        } else if (requestCode == REQUEST_CROP) {
            //图库图片裁剪完成后触发
            if (data != null) {
                Bitmap bitmap = data.getParcelableExtra("data");
                Logger.e("头像路径2：" + bitmap);
                confirmUpload(bitmap);
            }
        } else if (requestCode == REQUEST_CAMERA) {
            //拍照完成后触发
            if (data != null) {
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
        String path = c.saveBitmap(headPortrait);
        if (path != null) {
            imagePath = path;
            imagePath = c.compressImageIfNeeded(imagePath);

            // 询问是否要上传头像
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("你要上传选择的图片吗?")
                    .setPositiveButton("确定", new PersonalFragment$4(this))
                    .setNegativeButton("取消", new PersonalFragment$3(this))
                    .create()
                    .show();


        } else {
            showMsg("未能获得图片的物理路径");
        }
    }
}
