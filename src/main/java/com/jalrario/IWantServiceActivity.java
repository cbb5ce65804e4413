/*
 * Lets a registered user with a known vehicle file a service request: the vehicle comes from the
 * CURRENT_USER extra, the user picks a service type from a fixed list, attaches up to three photos
 * and types a description, and everything is posted to the want-to-service endpoint, with a
 * location if one has arrived. Photos are uploaded one at a time as soon as they are picked, and
 * only the values each upload returns are sent with the request. Location comes from a
 * LocationService whose result is read when an ACTION_GET_LOCATION broadcast arrives. That result
 * is converted with CoordinateConverter and kept as strings in latitude and longitude. One
 * LoadingDialog covers both photo uploads and the final submit.
 */
package com.jalrario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.jalrario.adapter.ImagePickerAdapter;
import com.jalrario.adapter.ServiceTypeAdapter;
import com.jalrario.bean.PhotoBean;
import com.jalrario.bean.ServiceType;
import com.jalrario.bean.ServiceTypeResBean;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.image.ImageLoader;
import com.jalrario.log.Logger;
import com.jalrario.network.ImageUploader;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.BitmapUtils;
import com.jalrario.util.CoordinateConverter;
import com.jalrario.util.GeoPoint;
import com.jalrario.util.LocationService;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.SelectDialog;
import com.jalrario.widget.JalraRioDialog;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own photo-grid click listener and as the loading dialog's cancel listener; the bound
 * view fields below are filled by IWantServiceActivity_ViewBinding.
 */
public class IWantServiceActivity extends BaseActivity implements ImagePickerAdapter.OnItemClickListener, LoadingDialog.CancelListener {

    @BindView(R.id.imv_logo)
    ImageView imvLogo;
    @BindView(R.id.tv_car_num)
    TextView carNum;
    @BindView(R.id.rl_set)
    RelativeLayout rlSet;
    @BindView(R.id.tv_car_type_model)
    TextView tvCarTypeModel;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.scrollview_service)
    ScrollView scrollviewService;
    @BindView(R.id.rl_service_type)
    RelativeLayout rlServiceType;
    @BindView(R.id.et_problem_description)
    EditText etProblemDescription;

    /**
     * Tag passed with the submit request to RequestManager2 to identify requests from this screen.
     */
    private String requestTag = "tag_i_want_service";
    private LoadingDialog uploadDialog;
    private JalraRioDialog tipsDialog;
    /**
     * Reused request body; submitRequest clears it before each fill, so values from an earlier
     * attempt never carry into the next one.
     */
    private HashMap<String, String> params;
    private ArrayList<ServiceType> serviceTypes;
    private SoftRegisterInfo registerInfo;
    private UserInfo userInfo;
    /**
     * Both stay null until the first location broadcast is handled; submitRequest sends them only
     * when both are non-empty.
     */
    private String latitude, longitude;
    private LocationManager locationManager;
    private LocationUpdater locationListener;
    private LocationService locationService;
    private BroadcastReceiver locationReceiver;

    /**
     * Upper bound on attached photos; the picker's limit is this value minus the photos already
     * attached, e.g. 3 - 1 = 2.
     */
    private int maxSelectCount = 3;
    /**
     * Kept index-aligned with photoBeans: both gain one entry per successful upload and lose the
     * same position on delete, so position i in the grid and i in photoBeans describe the same
     * photo.
     */
    private ArrayList<ImageItem> selectedImages;
    /**
     * Upload results whose values are joined into InfoImgs on submit.
     */
    private ArrayList<PhotoBean> photoBeans;
    private ImagePickerAdapter photoAdapter;
    /**
     * Code of the chosen service type; set only by the item click in showServiceTypeDialog and
     * sent as SourceType.
     */
    private String serviceTypeNumber;
    private ArrayList<ImageItem> pickedImages;

    /**
     * Shows the dialog only while the activity is not finishing, because showing a window for a
     * finishing activity can fail; the dialog is returned either way.
     */
    private SelectDialog showSelectDialog(SelectDialog.OnItemSelectListener selectListener, List<String> items) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, selectListener, items);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_iwant_service);

        // The receiver is registered before initUserInfo may start LocationService, so it already
        // exists when the first location broadcast can arrive.
        initTitle();
        registerLocationReceiver();
        initUserInfo();
        initDialogs();
        initList();
    }

    private void registerLocationReceiver() {
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the first result is used: once latitude and longitude are set, later
                // broadcasts are ignored, for example after onResume restarts the service.
                if (TextUtils.equals("ACTION_GET_LOCATION", intent.getAction())) {
                    if (TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitude)) {
                        String location = locationService.getLocation();
                        // The string is split at its first comma, with the part before read as
                        // longitude and the part after as latitude; e.g. "116.4,39.9" gives
                        // longitude 116.4 and latitude 39.9.
                        int middle = location.indexOf(",");
                        String latitude = location.substring(middle + 1, location.length());
                        String longitude = location.substring(0, location.indexOf(","));
                        // These locals shadow the fields, which is why the converted values are
                        // stored through IWantServiceActivity.this.
                        GeoPoint geoPoint = CoordinateConverter.bd09ToWgs84(Double.parseDouble(latitude),
                                Double.parseDouble(longitude));
                        IWantServiceActivity.this.longitude = String.valueOf(geoPoint.getLng());
                        IWantServiceActivity.this.latitude = String.valueOf(geoPoint.getLat());
                        // Stops the service after the first fix; onPause and onResume also stop
                        // and start it.
                        locationService.stop();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_GET_LOCATION");
        registerReceiver(locationReceiver, filter);
    }

    private void initTitle() {
        String itemName = getIntent().getStringExtra("ITEM_TITLE");
        // Falls back to the default title string when ITEM_TITLE is missing or empty.
        if(TextUtils.isEmpty(itemName)) {
            title.setText(R.string.i_want_serve);
        } else {
            title.setText(itemName);
        }
    }

    private void initList() {
        selectedImages = new ArrayList<>();
        photoAdapter = new ImagePickerAdapter(this, selectedImages, maxSelectCount);
        photoAdapter.setListener(this);
        // A single-column grid, so attached photos are laid out one per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(photoAdapter);

        serviceTypes = buildServiceTypes();
    }

    private ArrayList<ServiceType> buildServiceTypes() {
        ArrayList<ServiceType> serviceTypes = new ArrayList<>();
        // The order here is the order shown in the service-type dialog, whose click handler
        // indexes this list by position.
        ServiceType battery = new ServiceType("1", getString(R.string.service_type_battery)),
                tire = new ServiceType("2", getString(R.string.service_type_tyre)),
                urgentRescue = new ServiceType("11", getString(R.string.service_type_rescue)),
                other = new ServiceType("4", getString(R.string.service_type_other));
        serviceTypes.add(battery);
        serviceTypes.add(tire);
        serviceTypes.add(urgentRescue);
        serviceTypes.add(other);
        return serviceTypes;
    }

    private void initUserInfo() {
        Serializable serializable = getIntent().getSerializableExtra("CURRENT_USER");
        // Vehicle details come only from the CURRENT_USER extra; without a UserInfo there, the
        // placeholder logo and a not-found label are shown instead.
        if(serializable != null && serializable instanceof UserInfo) {
            userInfo = (UserInfo) serializable;
            ImageLoader.with(this)
                    .load(userInfo.CarSerialUrl)
                    .placeholder(R.drawable.logo_demo)
                    .into(imvLogo);
            carNum.setText(userInfo.carNum);
            tvCarTypeModel.setText(userInfo.CarSerialName + "-" + userInfo.CarModelName);
        } else {
            Glide.with(this).load(R.drawable.logo_demo).into(imvLogo);
            carNum.setText(R.string.cant_found_device);
        }
        // Location starts only when both a registration record and a UserInfo exist; otherwise
        // locationService stays null, onPause and onResume skip it, and submitRequest repeats
        // these same checks.
        registerInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        if(registerInfo == null) {
            startActivity(new Intent(this, SoftLoginActivity.class));
            return;
        }
        if(userInfo == null) {
            ToastUtil.showToast(this, R.string.maintain_no_sn);
            return;
        }
        startLocationService();
    }

    private void startLocationService() {
        locationService = new LocationService();
        locationService.start();
    }

    /**
     * Takes one fix from LocationManager: on a non-null location it stores both coordinates as
     * strings and unregisters itself, then toasts the values with altitude and accuracy.
     */
    private class LocationUpdater implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                if (locationManager != null) {
                    locationManager.removeUpdates(locationListener);
                }
            }
            double altitude = location.getAltitude();
            float accuracy = location.getAccuracy();//返回精度信息
            ToastUtil.showToast(JalraRioApp.getInstance(), "" + IWantServiceActivity.this.latitude
                    + "" + IWantServiceActivity.this.longitude + "" + altitude + "" + accuracy);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.debug("");
        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    private void initDialogs() {
        // The null checks let this run again without replacing existing dialogs or the params map,
        // while photoBeans is reset to an empty list on every call.
        if (uploadDialog == null) {
            uploadDialog = new LoadingDialog(this);
            uploadDialog.setCancelListener(this);
            // Touching outside does not dismiss the dialog, so it stays up until an upload or
            // submit callback dismisses it.
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setTitle(R.string.uploading_img);
        }
        if(tipsDialog == null) {
            tipsDialog = new JalraRioDialog(this);
            tipsDialog.setTitle(R.string.title_tips);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        photoBeans = new ArrayList<>();
    }

    @OnClick({R.id.rl_service_type, R.id.btn_commit})
    public void onViewClicked(View view) {
        // Both clickable views reach this method through the listeners set in the view binding.
        switch (view.getId()) {
            case R.id.rl_service_type:
                showServiceTypeDialog();
                break;
            case R.id.btn_commit:
                submitRequest();
                break;
        }
    }

    /**
     * Checks registration, vehicle and product ID in that order, and the first failure stops with
     * a login screen or a toast; after that it builds params and posts them.
     */
    private void submitRequest() {
        if (registerInfo == null) {
            startActivity(new Intent(this, SoftLoginActivity.class));
            return;
        }
        if(userInfo == null) {
            ToastUtil.showToast(this, R.string.maintain_no_sn);
            return;
        }
        if (TextUtils.isEmpty(userInfo.ID)) {
            ToastUtil.showToast(JalraRioApp.getInstance(), getString(R.string.empty_product_id));
            return;
        }
        params.clear();
        params.put("SourceType", serviceTypeNumber);
        params.put("ProductID", userInfo.ID);
        params.put("InfoContent", etProblemDescription.getText().toString().trim());
        StringBuilder imgsBuilder = new StringBuilder();
        // Joins upload values with ';' and no trailing separator: values a, b, c give "a;b;c", one
        // value gives "a", and no photos give an empty string.
        if (photoBeans != null && !photoBeans.isEmpty()) {
            for (int i = 0, size = photoBeans.size(); i < size; i++) {
                PhotoBean bean = photoBeans.get(i);
                imgsBuilder.append(i < photoBeans.size() - 1 ? bean.getValue() + ";" : bean.getValue());
            }
        }
        params.put("InfoImgs", imgsBuilder.toString());
        // Coordinates are optional: both keys are left out unless both strings are non-empty.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            params.put("Latitude", String.valueOf(latitude));
            params.put("Longitude", String.valueOf(longitude));
        }
        if (!uploadDialog.isShowing()) {
            uploadDialog.show();
        }
        // The response is parsed as ServiceTypeResBean, and the callback dismisses the dialog on
        // every path.
        RequestManager2.getInstance(JalraRioApp.getInstance()).sendRequest(
                ApiUrls.wantToServiceUrl(),
                ServiceTypeResBean.class,
                requestTag,
                params,
                new RequestManager2.RequestCallback() {

                    @Override
                    public <T> void onAccessComplete(boolean result, T into, VolleyError e, String message) {
                        if(result) {
                            uploadDialog.dismiss();
                            if (into instanceof ServiceTypeResBean) {
                                ServiceTypeResBean serviceTypeResBean = (ServiceTypeResBean) into;
                                // A Result of "1" shows the server message and closes the screen;
                                // any other Result shows the message and keeps the form open so
                                // the user can send again.
                                if (TextUtils.equals("1", serviceTypeResBean.getResult())) {
                                    ToastUtil.showToast(JalraRioApp.getInstance(), serviceTypeResBean.getMessage());
                                    finish();
                                } else {
                                    ToastUtil.showToast(JalraRioApp.getInstance(), serviceTypeResBean.getMessage());
                                }
                                return;
                            }
                        }
                        // Reached when the call fails or the parsed object is not a
                        // ServiceTypeResBean; only the dialog is dismissed, with no message.
                        uploadDialog.dismiss();
                    }


                });
    }

    /**
     * 故障类型
     */
    private void showServiceTypeDialog() {
        // A new dialog is built on each open and lists serviceTypes in the order they were built.
        final JalraRioDialog dialog = new JalraRioDialog(this);
        ListView serviceTypeListView = dialog.getListView();
        ServiceTypeAdapter serviceTypeAdapter = new ServiceTypeAdapter(this);
        serviceTypeListView.setAdapter(serviceTypeAdapter);
        serviceTypeAdapter.setItems(serviceTypes);
        dialog.setNegativeButton(R.string.cancel, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        serviceTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes serviceTypes directly, which holds because the adapter was
                // given that same list.
                ServiceType type = serviceTypes.get(position);
                String typeName = type.getServiceTypeName();
                // The code is kept for submitRequest, and the name is written to the second child
                // of rl_service_type, which must be a TextView for the cast to succeed.
                serviceTypeNumber = type.getServiceTypeNumber();
                ((TextView) rlServiceType.getChildAt(1)).setText(typeName);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        // Removes the receiver registered in registerLocationReceiver so the activity does not
        // outlive its registration.
        if(locationReceiver != null) {
            unregisterReceiver(locationReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location polling runs only while the screen is in front; locationService is null when
        // initUserInfo returned early.
        if(locationService != null) {
            locationService.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(locationService != null) {
            locationService.start();
        }
    }

    @Override
    public void dialogCancleListener() {

    }

    /**
     * Handles the photo grid: the add item opens a camera-or-gallery chooser, and a tap on a
     * photo's delete icon removes that photo from both index-aligned lists and refreshes the grid.
     */
    @Override
    public void onItemClick2(View view, int position) {
        // 1001 is the "add image" item
        if (position == 1001) {
            List<String> names = new ArrayList<>();
            names.add(getString(R.string.pick_from_camera));
            names.add(getString(R.string.pick_from_gallery));
            showSelectDialog(new SelectDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent;
                    switch (position) {
                        case 0: // 直接调起相机
                            // Camera capture needs mounted external storage; otherwise a toast is
                            // shown and nothing starts.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                // The limit is the remaining slots; with 2 photos attached the
                                // picker allows 3 - 2 = 1 more.
                                ImagePicker.getInstance().setSelectLimit(maxSelectCount - selectedImages.size());
                                intent = new Intent(IWantServiceActivity.this, ImageGridActivity.class);
                                intent.putExtra("TAKE", true); // 是否是直接打开相机
                            } else {
                                Toast.makeText(IWantServiceActivity.this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                        case 1:
                            //打开选择,本次允许选择的数量
                            ImagePicker.getInstance().setSelectLimit(maxSelectCount - selectedImages.size());
                            intent = new Intent(IWantServiceActivity.this, ImageGridActivity.class);
                            break;
                        default:
                            return;
                    }
                    // Request code 1002 is what onActivityResult checks before reading the picked
                    // items.
                    startActivityForResult(intent, 1002);
                }

            }, names);

        } else if (view.getId() == R.id.iv_delete) {
            // Both lists are removed at the same position to keep them aligned.
            selectedImages.remove(position);
            photoBeans.remove(position);
            photoAdapter.setImages(selectedImages);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 with data for request 1002 is processed.
        if (resultCode == 1004 && data != null && requestCode == 1002) {
            pickedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (pickedImages != null) {
                // Each picked image is decoded, saved to a file and uploaded separately, and it
                // joins selectedImages only once its upload succeeds; a decode or save failure
                // shows a toast and skips that image.
                for (ImageItem item : pickedImages) {
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.addTime);
                    Bitmap bitmap = BitmapUtils.decodeBitmap(item.path);
                    if (bitmap != null) {
                        File imgFile = BitmapUtils.saveBitmap(bitmap);
                        if (imgFile != null && imgFile.exists()) {
                            uploadImage(imgFile, item);
                        } else {
                            ToastUtil.showToast(this, getString(R.string.image_save_failed));
                        }
                        // The bitmap is recycled once saved, because the upload works from
                        // imgFile.
                        bitmap.recycle();
                    } else {
                        ToastUtil.showToast(this, getString(R.string.image_decode_failed));
                    }
                }
            }
        }
    }

    private void uploadImage(File imgFile, final ImageItem item) {
        // With several images, each upload shows the same dialog if it is hidden, and the first
        // callback to arrive dismisses it.
        if(!uploadDialog.isShowing()) {
            uploadDialog.show();
        }
        BitmapUtils.upload(imgFile, new ImageUploader.UploadListener() {
            @Override
            public void onSuccess(String result) {
                uploadDialog.dismiss();
                // Parses the server reply into a PhotoBean with Gson; its value is what
                // submitRequest later joins into InfoImgs.
                PhotoBean photoBean = new com.google.gson.Gson().fromJson(result, PhotoBean.class);
                photoBeans.add(photoBean);
                selectedImages.add(item);
                photoAdapter.setImages(selectedImages);
                // The scroll is posted so it runs after the grid has laid out the new row.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollviewService.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }

            @Override
            public void onFailure() {
                // A failed upload leaves both lists unchanged, so the picked image is simply not
                // attached.
                uploadDialog.dismiss();
                ToastUtil.showToast(JalraRioApp.getInstance(), getString(R.string.image_upload_failed));
            }

            @Override
            public void onProgress(int fileSize) {

            }

            @Override
            public void onStart() {

            }
        });
    }

}
