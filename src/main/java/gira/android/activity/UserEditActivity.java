/*
 * Edits a user's profile, optionally with a new avatar from the camera or the gallery, and posts
 * the changes to a server as a multipart form. onCreate reads the User from the intent, and
 * initLayout fills the form from it. Tapping the avatar opens a two-item list dialog, and the
 * choice routes to the camera or the gallery; onActivityResult decodes the returned image and
 * records its path in photoFileStr. onEdit starts EditTask, which gathers the fields, calls
 * communication on a background thread, then parses the JSON reply as a User, stores it through
 * UserFacade and returns to UserCenterActivity.
 */
package gira.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.UserFacade;
import gira.android.service.ProduceBitmapService;
import gira.android.util.NetworkUtil;
import gira.domain.User;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 功能：编辑个人信息界面
 */

public class UserEditActivity extends UserBaseActivity implements View.OnClickListener {

    private static final String TAG = UserEditActivity.class.getSimpleName();//定义用于调试的TSG变量

    /**
     * User received from the caller; its id is sent as userId and its fields prefill the form.
     */
    User user = null;
    String password = null;//从用户中心界面传递过来的参数string
    String nickname = null;//从用户中心界面传递过来的参数string
    /**
     * May be null; initLayout treats null the same as male.
     */
    Boolean isMale = null;//从用户中心界面传递过来的参数string
    TextView tvName = null;//姓名显示
    EditText etNickname = null;//昵称
    RadioButton maleRadioButton = null;//性别：男
    RadioButton femaleRadioButton = null;//性别：女
    EditText etSignature = null;//独白
    EditText etPhone = null;//电话
    EditText etMobile = null;//手机
    EditText etEmail = null;//邮箱
    ImageView ivImage = null;//统计显示到头像上的图片
    TextView tvImage = null;//显示是否已经添加头像

    /**
     * Built by replacing the "/WS/" segment of the base address with "/cp.userp"; this is the
     * servlet that communication posts the form to.
     */
    private String editActionUrl = "http://www.travel-service.example/GiraWebServ/WS/".replaceAll("/WS/", "/cp.userp");//设置servlet路径

    /**
     * Camera pictures are written into this external-storage directory; being static, the path is
     * computed once when the class loads.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/btrip/Camera");//定义图片目录为btrip，如果之后有需要，可改为gira或其他名称
    /**
     * Set by takePhoto before the camera starts and read back when the result arrives; it is saved
     * in onSaveInstanceState because the activity can be recreated while the camera app runs.
     */
    private File mCurrentPhotoFile = null;//sdcard中的照片
    /**
     * Local path of the chosen avatar; while it is null or empty, communication sends only the
     * text fields.
     */
    private String photoFileStr = null;//照片的URL
    private String mCurrentPhotoName = null;//照片的名称

    /**
     * Request codes that onActivityResult uses to tell a gallery result from a camera result, so
     * the two values must differ.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;//请求号，用于区分从相册中得到图片返回的值
    private static final int CAMERA_WITH_DATA = 3023;//请求号，用于区分从相机得到图片返回的值

    private ListView list;//选项列表
    private Dialog alert_dialog;//定义警告对话列表
    /**
     * Index of the tapped dialog item; -1 means no item was chosen.
     */
    private int position_Flag;//定义索引值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_edit);
        setTitle(R.string.user_edit_title);//按照strings.xml中定义与变量名相对应的字符串设置标题

        // Precondition: the starting intent must carry a User under the key "object", because the
        // next line calls it directly.
        user = (User) getIntent().getSerializableExtra("object");//获得user类
        password = user.getPassword();//相关元素
        nickname = user.getNickname();
        isMale = user.getSex();
        // After recreation, this restores the camera target file so the CAMERA_WITH_DATA result
        // can still find the picture.
        if (savedInstanceState != null) {
            mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
        }

        // initLayout must run first, because initListeners attaches handlers to the views it looks
        // up.
        initLayout();
        initListeners();

    }

    private void initLayout() {//调用元素初始化，得到相关动作监听器
        tvName = (TextView) findViewById(R.id.tvUserName);//姓名显示
        etNickname = (EditText) findViewById(R.id.etUserNickname);//昵称
        maleRadioButton = (RadioButton) findViewById(R.id.user_radio_male);//性别：男
        femaleRadioButton = (RadioButton) findViewById(R.id.user_radio_female);//性别：女
        etSignature = (EditText) findViewById(R.id.etUserSignature);//独白
        etPhone = (EditText) findViewById(R.id.etUserPhone);//电话
        etMobile = (EditText) findViewById(R.id.etUserMobile);//手机
        etEmail = (EditText) findViewById(R.id.etUserEmail);//邮箱
        ivImage = (ImageView) findViewById(R.id.ivUserImage);//头像
        tvImage = (TextView) findViewById(R.id.tvUserImage);//显示是否已经添加头像

        if (user.getName() != null) tvName.setText(user.getName());//如果姓名不为空，则进行姓名赋值
        if (user.getNickname() != null) etNickname.setText(user.getNickname());//如果昵称不为空，则进行昵称赋值
        // Only an explicit false selects female; both null and true select male.
        if (isMale!=null&&!isMale) //如果为女的话，则进行女性标示
            femaleRadioButton.setChecked(true);
        else
            maleRadioButton.setChecked(true);//默认设置为男性
        if (user.getComments() != null) etSignature.setText(user.getComments());//如果独白不为空，则进行独白赋值
        if (user.getTelephone() != null) etPhone.setText(user.getTelephone());//如果电话不为空，则进行电话赋值
        if (user.getMobile() != null) etMobile.setText(user.getMobile());//如果手机不为空，则进行手机赋值
        if (user.getEmail() != null) etEmail.setText(user.getEmail());//如果邮箱不为空，则进行邮箱赋值
        // Dims the placeholder avatar; resetImage restores full opacity (255) once a picture is
        // chosen.
        ivImage.setAlpha(100);//设置提示头像黯淡

    }

    //各元素监听动作
    private void initListeners() {
        maleRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {//男性按钮的变化监听
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                maleRadioButton.setChecked(isChecked);
            }
        });
        // The activity itself handles avatar taps in onClick.
        ivImage.setOnClickListener(this);//图片按钮的动作监听
    }

    //响应图片点击事件onClick
    public void onClick(View v) {
        // The order of this array matters: take_results maps index 0 to the camera and index 1 to
        // the gallery.
        String[] arryStr = getResources().getStringArray(R.array.type_of_get_photo_Arrary);//拍照/图库选项，定义显示并设置title
        String str_Title = getResources().getString(R.string.choice_the_type_of_get_image);
        if (arryStr != null) {
            LayoutInflater layout = LayoutInflater.from(this);// 获取Activity对应的Window窗口的LayoutInflater
            View mView = layout.inflate(R.layout.alertdoalog_listview, null); // 根据 alertdoalog_listview.xml  文件里面获得Dialog的视图View
            list = (ListView) mView.findViewById(R.id.alertdoalog_listView);// 根据alertdoalog_listView 形成数据的 ListView
            // A new ListView is inflated on every tap, so each dialog gets its own list and
            // adapter.
            mListAdapter adapter = new mListAdapter(this, arryStr);//设置数据适配器
            AlertDialogShow(adapter, str_Title);
        }

    }

    private void AlertDialogShow(mListAdapter adapter, String Title) {
        // Clears the flag left over from any earlier opening of the dialog.
        position_Flag = -1;
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> mListView, View mView, int position, long id) {
                position_Flag = position;
                // take_results dismisses alert_dialog, which is assigned below when the dialog is
                // shown, before any item can be tapped.
                take_results();
            }
        });

        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
        mAlertDialog.setTitle(Title);
        mAlertDialog.setView(list);

        mAlertDialog.setNegativeButton(getResources().getString(R.string.header_back),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        position_Flag = -1;
                        arg0.dismiss();// 对应的listView 中在上次点击以后，给一个标识位，此标识可以判断用户当前再有没用点击列表项。
                    }
                });
        mAlertDialog.create();
        // show() returns the built dialog; it is kept so take_results can close it after a choice.
        alert_dialog = mAlertDialog.show();
    }

    //根据所选项做出反应
    private void take_results() {
        alert_dialog.dismiss();// 关闭掉对话框
        // Any other index, such as -1, closes the dialog and does nothing else.
        switch (position_Flag) {
            case 0:
                takePhoto();
                break;
            case 1:
                getPhotoFroms();
                break;
            default:
                break;
        }
    }

    //拍照
    private void takePhoto(){
        String sdCardstatus = Environment.getExternalStorageState();// 获得外部存储是否可用
        // Only the MEDIA_MOUNTED state allows taking a photo, because the picture is written to
        // external storage.
        if (!sdCardstatus.equals(Environment.MEDIA_MOUNTED)) {
            showToast(getResources().getString(R.string.please_insert_SdCard_to_camera));//提示Toast .
        } else {
            if (!PHOTO_DIR.exists()) {//如果这个目录没有创建，则创建文件
                PHOTO_DIR.mkdirs();
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");//格式化当前时间戳
            Date date = new Date(System.currentTimeMillis());
            String photoname = formatter.format(date);// 给这个文件命名为 日期 + .jpg的规则
            // Names follow the pattern IMG_yyyyMMdd_HHmmss.jpg, taken from the current time.
            mCurrentPhotoName = "IMG_" + photoname + ".jpg";// 图片名称 时间命名
            mCurrentPhotoFile = new File(PHOTO_DIR, mCurrentPhotoName);// 最终图片
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT asks the camera app to write the full-size picture to this file;
                // onActivityResult then reads it back from disk.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));// 设置URI存储文件，这里要注意了，我们需要设置一个绝对路径，不是原图的URI,这样我们就不需要从onActivityResult再保存图片了
                startActivityForResult(intent, CAMERA_WITH_DATA);
            } catch (ActivityNotFoundException e) {
                showToast(getResources().getString(R.string.camera_fail));
            }
        }

    }
    //从图库中获取照片
    private void getPhotoFroms() {
        Intent innerIntent = new Intent(); // "android.intent.action.GET_CONTENT"
        innerIntent.setType("image/*");
        innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(innerIntent, PHOTO_PICKED_WITH_DATA);// PHOTO_PICKED_WITH_DATA 是 作为 onActivityResult（）的 路由记号
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
    }

    //返回当前Activity的结果，通过 onActivityResult（）形式进行返回。
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results are ignored, and request codes not listed in the switch fall through
        // with no action.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PICKED_WITH_DATA:// 调用Gallery返回的
                    take_ResultOf_PhotoFromsImage(intent);
                    break;
                case CAMERA_WITH_DATA:
                    super.onActivityResult(requestCode, resultCode, intent);
                    BitmapFactory.Options bmFactoryOptions = new BitmapFactory.Options();
                    // The first decode reads only the image bounds, without allocating pixel
                    // memory.
                    bmFactoryOptions.inJustDecodeBounds = true;
                    String photoPathStr = mCurrentPhotoFile.toString();
                    BitmapFactory.decodeFile(photoPathStr, bmFactoryOptions);
                    // ProduceBitmapService derives a sample size from the measured bounds, and the
                    // second decode uses it to load a smaller bitmap.
                    bmFactoryOptions.inSampleSize = ProduceBitmapService.computeSampleSize(bmFactoryOptions, -1, 640000);
                    bmFactoryOptions.inJustDecodeBounds = false;
                    Bitmap myBitmap = BitmapFactory.decodeFile(photoPathStr, bmFactoryOptions);
                    // A null bitmap means the camera did not write the file; the code then falls
                    // back to the small bitmap in the "data" extra and writes it to the same path
                    // as a quality-100 JPEG, so the upload has a file to read.
                    if (myBitmap == null) {
                        // With no result intent there is no fallback bitmap, so the toast is shown
                        // and photoFileStr keeps its previous value.
                        if (intent == null) {// data为空说明获取图片失败
                            showToast(getResources().getString(R.string.camera_fail));
                            break;
                        }
                        myBitmap = (Bitmap) intent.getExtras().get("data");// 获取camera 获得的文件。如果要优化的话，在这块需要处理一下大小
                        FileOutputStream b = null;
                        try {
                            b = new FileOutputStream(photoPathStr);
                            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
                            showToast("Image saved to:\n" + photoPathStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (b != null) {
                                try {
                                    b.flush();
                                    b.close();
                                } catch (IOException exp) {
                                    exp.printStackTrace();
                                    showToast(getResources().getString(R.string.camera_fail));
                                }
                            }
                        }
                    }
                    // Both paths end here: the path is recorded for upload and the bitmap is
                    // shown.
                    imageShow_choice(myBitmap, photoPathStr);
                    break;

            }
        }

    }

    //根据返回的路由结果的反映，客户端做出反应（PHOTO_PICKED_WITH_DATA）--从图库中获取
    private void take_ResultOf_PhotoFromsImage(Intent innerIntent) {
        // The file path comes from a MediaStore query for the DATA and DISPLAY_NAME columns. When
        // the query returns no cursor, the Uri path is used and the name is the text after the
        // last '/'; for example, "/sdcard/a/b.jpg" gives "b.jpg".
        Uri originalUri = innerIntent.getData();// 获得用户选择的图片的URI
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor actualCursor = getContentResolver().query(originalUri, projection, null, null, null);// 好像是android多媒体数据库的封装接口，具体的看Android文档
        String photoPathstr;
        if (actualCursor != null) {
            // Only the first row is read.
            actualCursor.moveToFirst();
            photoPathstr = actualCursor.getString(actualCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            mCurrentPhotoName = actualCursor.getString(actualCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            Log.d("photoPathstr", String.valueOf(photoPathstr));
            Log.d("mCurrentPhotoName", String.valueOf(mCurrentPhotoName));
            // mCurrentPhotoFile changes only when the DATA column gave a path.
            if (photoPathstr != null) mCurrentPhotoFile = new File(photoPathstr);
        } else {
            photoPathstr = originalUri.getPath();// 由于图片是在文件系统里面，所以这是本地文件路径
            mCurrentPhotoName = photoPathstr.substring(photoPathstr.lastIndexOf("/") + 1, photoPathstr.length());
        }

        ContentResolver cr = getContentResolver();
        try {
            // The preview is decoded from the Uri stream at full size, separately from the path.
            // If the path is null, the preview still shows but photoFileStr becomes null, so no
            // image is uploaded.
            Bitmap myBitmap = BitmapFactory.decodeStream(cr.openInputStream(originalUri));
            imageShow_choice(myBitmap, photoPathstr);
        } catch (FileNotFoundException e) {
            Log.v("get photo fail", e.toString());
        }

    }

    //头像显示处理
    private void imageShow_choice(Bitmap myBitmap, String photoPathstr) {
        // communication reads this field to decide whether to add a file part.
        photoFileStr = photoPathstr;
        resetImage(ivImage, tvImage, myBitmap);
    }

    //重置头像
    private void resetImage(ImageView iv, TextView tv, Bitmap mBitmap) {
        iv.setImageBitmap(mBitmap);
        iv.setAlpha(255);
        tv.setVisibility(View.GONE);
    }

    //编辑保存按钮对应的监听动作
    public void onEdit(View view) {

        // A network type of -1 is treated as no connection, so no request is started.
        if (NetworkUtil.getNetworkType(this) != -1) {
            new EditTask().execute();//异步执行update操作
        } else {//网络未连接时
            showToast(getString(R.string.networks_not_available));
        }
    }

    //保存界面编辑完成的成果
    private String communication(String BaseActionurl, Map<String, Object> params) {
        // The request body is built as one text part per map entry, then an optional image part,
        // then the closing boundary. The result is the response lines joined without line breaks.
        // It is "" when the URL is empty and null when any exception occurs.
        String result = "";

        String PREFIX = "--";
        String LINE_END = "\r\n";
        String uploadUrl = "";
        String MULTIPART_FORM_DATA = "multipart/form-data";
        // A random UUID serves as the part boundary, which makes it unlikely to appear inside a
        // field value.
        String BOUNDARY = UUID.randomUUID().toString();//随机生成唯一识别对象

        String CHARSET = "UTF-8";

        // An empty URL returns "" without opening a connection.
        if (!BaseActionurl.equals("")) {
            uploadUrl = uploadUrl + BaseActionurl;
        } else {
            return result;
        }
        try {
            URL uploadUrl_URL = new URL(uploadUrl);
            HttpURLConnection conn = (HttpURLConnection) uploadUrl_URL.openConnection();

            //默认情况下,是false的
            conn.setDoInput(true);
            conn.setDoOutput(true);
            //不允许使用caches
            conn.setUseCaches(false);
            //设置连接超时时间
            final int TIMEOUT_MILLIS = 6 * 1000;
            // Connecting and reading each have their own 6-second limit.
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);


            //设置网络请求的 请求方式POST
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", CHARSET);

            //设置集合请求头信息（文件上传）的 content-type
            conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);

            // Example part for sex=true: --BOUNDARY CRLF, the Content-Disposition line with
            // name="sex", the text/plain and 8bit header lines, a blank line, then "true" and a
            // CRLF. Non-string values such as the Boolean and the id are appended as their text
            // form.
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
                sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
                sb.append(LINE_END);
                sb.append(entry.getValue());
                sb.append(LINE_END);
            }

            //判断是否有photo.若没有添加图片，则只是文字信息的更改
            boolean isNullOfImage = true;
            // Both null and an empty string count as having no image.
            if (photoFileStr != null && !photoFileStr.equals("")) {
                isNullOfImage = false;
            }

            //进行上传添加操作
            DataOutputStream dosw = new DataOutputStream(conn.getOutputStream());
            dosw.write(sb.toString().getBytes());
            //判断是否有添加图片
            if (!isNullOfImage) {
                sb = new StringBuilder();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                String perfixStrOfImg = photoFileStr;

                if (perfixStrOfImg != null && !perfixStrOfImg.equals("")) {
                    // The part name is the file name after the last '/', and the filename
                    // attribute is the full path; for example, "/sdcard/btrip/Camera/IMG_x.jpg"
                    // gives the name "IMG_x.jpg".
                    String key = perfixStrOfImg.substring(perfixStrOfImg.lastIndexOf("/") + 1);
                    sb.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + perfixStrOfImg + "\"" + LINE_END);
                    sb.append("Content-Type: image/jpeg" + LINE_END);
                    sb.append(LINE_END);

                    dosw.write(sb.toString().getBytes());

                    /* 取得文件的FileInputStream */
                    FileInputStream fis = new FileInputStream(perfixStrOfImg);
                    /* 设置每次写入1024bytes */
                    int bufferSize = 1024;
                    // The file is copied into the request in chunks of up to 1024 bytes.
                    byte[] buffer = new byte[bufferSize];

                    int length = -1;
                    /* 从文件读取数据到缓冲区 */
                    while ((length = fis.read(buffer)) != -1) {
                        /* 将数据写入DataOutputStream中 */
                        dosw.write(buffer, 0, length);
                    }

                    /* close streams */
                    fis.close();
                    // This CRLF ends the file data before the closing boundary.
                    dosw.write(LINE_END.getBytes());
                }
            }
            // The closing delimiter is the boundary wrapped in "--" on both sides, which marks the
            // end of the multipart body.
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            dosw.write(end_data);
            dosw.flush();
            dosw.close();

            //back get result
            int responseCode = conn.getResponseCode();
            System.out.println("responseCode  ----->" + responseCode);

            // For HTTP error statuses, getInputStream throws; the catch below then turns the
            // result into null.
            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);

            String line = null;
            // readLine drops line terminators, so a multi-line reply is joined into one string.
            while ((line = br.readLine()) != null) {
                result += line;
            }

            System.out.println("result -----> " + result);
        } catch (Exception e) {
            // null tells onPostExecute that the request failed.
            result = null;
        }
        return result;
    }


    /**
     * Adapter over a string array for the photo-source dialog; each item's id is its position.
     */
    class mListAdapter extends BaseAdapter {
        String[] array = null;
        Context context = null;

        mListAdapter(Context c, String[] s) {
            context = c;
            array = s;
        }

        public int getCount() {
            return array.length;
        }

        public Object getItem(int arg0) {
            return array[arg0];
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public View getView(int arg0, View view, ViewGroup arg2) {

            // A recycled row view is reused; a new one is inflated only when none is passed in.
            if (view == null) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                view = mInflater.inflate(R.layout.row_madapter_list_singal_choice_item, null);
            }

            TextView t_0 = (TextView) view.findViewById(R.id.simple_item_0);
            t_0.setText(array[arg0]);
            t_0.setTextColor(Color.BLACK);
            t_0.setTextSize(20);

            return view;
        }

    }

    /**
     * 功能：用户修改资料异步线程
     */
    class EditTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // A new progress dialog is created and shown only when none is already present.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(UserEditActivity.this);//弹出进度对话框
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getText(R.string.please_wait));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... param) {

            // LinkedHashMap keeps insertion order, so the form parts are written in the order they
            // are put here.
            Map<String, Object> params = new LinkedHashMap<String, Object>();

            //设置传递参数
            params.put("userId", user.getId());
            if (etNickname.getText().toString() != null)
                params.put("nickname", etNickname.getText().toString());//可为null
            // The sex field is the male button's state: true means male and false means female.
            params.put("sex", maleRadioButton.isChecked());//若为true则为男，false为女
            params.put("comment", etSignature.getText().toString());
            if (etPhone.getText().toString() != null)
                params.put("telephone", etPhone.getText().toString());
            if (etMobile.getText().toString() != null)
                params.put("mobile", etMobile.getText().toString());
            if (etEmail.getText().toString() != null)
                params.put("email", etEmail.getText().toString());
            String actionUrl = editActionUrl;

            // Runs on the background thread, so the network call stays off the UI thread.
            return communication(actionUrl, params);
        }

        @Override
        protected void onCancelled() {
            // On cancellation, the progress dialog is closed the same way as on completion.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        //在执行完doInBackground()后异步执行
        @Override
        protected void onPostExecute(String str) {
            Log.d(TAG, "servlet result for user edit   str:  \n" + str);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // A null result shows a network-failure toast. Otherwise the reply is parsed as a
            // User, reading only fields marked @Expose. If parsing throws or yields null, nothing
            // happens beyond closing the dialog.
            if (str != null) {//找到符合条件的结果
                // This local variable shadows the activity's user field; only the parsed server
                // copy is stored.
                User user = null;
                try {
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    user = gson.fromJson(str, User.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (user != null) {
                    UserFacade userFacade = (UserFacade) ((GirandroidApplication) getApplication()).getGirandroidFactory("USER_FACTORY").getFacade();
                    // Sets the status to 2 before the user is saved locally.
                    user.setStatus(2);//设置用户Status
                    System.out.println("imageId --->" + user.getProp("imageId"));
                    userFacade.updateTourist(user);//将user信息保存到本地中
                    showToast(getString(R.string.user_update_success));

                    Intent intent = new Intent(UserEditActivity.this, UserCenterActivity.class);//放回用户中心
                    // CLEAR_TOP clears any activities above an existing UserCenterActivity in the
                    // task, and finish() removes this screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //这样子可以保证TaskStact中只有一个Activity实例
                    startActivity(intent);
                    finish();
                }
            } else {//未找到符合条件的结果
                Toast.makeText(UserEditActivity.this, getResources().getString(R.string.networks_failed), 3000).show();
            }
        }
    }
}
