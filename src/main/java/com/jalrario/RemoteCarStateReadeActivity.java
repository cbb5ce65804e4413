/*
 * Shows a vehicle's live status by polling a car-status service about every five seconds while the
 * activity is in the foreground. Each response becomes a grid of status icons and a set of
 * visibility and background changes on image overlays drawn over a car picture: doors, windows,
 * lights, boot, sunroof and indicators. onCreateView binds the views, then reads the user from the
 * launch intent and starts the loop through refreshLookForCar, whose runnable calls
 * requestCarStatus and reschedules itself while the polling flag is set. onPause clears that flag,
 * drops pending callbacks and cancels the tagged request, and onResume reloads the user and
 * restarts the loop. showCarStatus compares each snapshot with the previous one in lastStatus to
 * decide which overlays fade, then stores the new one.
 */
package com.jalrario;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jalrario.bean.CarStatusNewData;
import com.jalrario.bean.CarStatusNewDataInfo;
import com.jalrario.bean.RemoteButtonInfo;
import com.jalrario.bean.RemoteState;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.image.ImageLoader;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.TipPopup;
import com.jalrario.widget.BaseListAdapter;
import com.jalrario.widget.JalraRioDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteCarStateReadeActivity  extends BaseNoTitleActivity implements AdapterView.OnItemClickListener {

    /**
     * One cell per reported status item. A fresh adapter is attached to it on every status update,
     * and onItemClick uses it to open the tip popups.
     */
    private GridView stateGrid;
    /**
     * The user whose idc value goes into every status request as the IDC parameter. It is set from
     * the launch intent and replaced in onResume; onCreateView shows the no-device text when it is
     * null.
     */
    private UserInfo userInfo3;
    /**
     * A parameter map reused across polls. requestCarStatus clears and refills it each time, so it
     * only ever holds IDC and cmdid.
     */
    private HashMap<String, String> requestParams;

    /**
     * The registration info read from SoftUserManager in loadShakeAnimation and again in onResume.
     * onCreateView shows the not-logged-in text when it is null.
     */
    private SoftRegisterInfo registerInfo;
    /**
     * A single dialog created once in unregisterReceivers. initReceivers reuses it for the
     * no-network prompt and overwrites the title and buttons set at creation.
     */
    private JalraRioDialog dialog;
    /**
     * Replaced with an empty list in loadShakeAnimation. onResume clears it only on the first user
     * load that happens there.
     */
    private ArrayList<RemoteButtonInfo> remoteButtons = null;
    private RemoteStateAdapter stateAdapter;
    /**
     * The command id sent back as cmdid on each poll. It starts empty and takes every non-blank
     * CmdID a response carries, so each request echoes the latest id the server returned.
     */
    private String commandId = "";
    /**
     * The raw CURRENT_USER extra, kept as Serializable so its type can be checked before it is
     * cast to UserInfo.
     */
    private Serializable userExtra;


    /**
     * Gate for the polling loop. When it is false, requestCarStatus returns at once and the
     * runnable in refreshLookForCar stops rescheduling. onPause clears it, and onResume restarts
     * the loop only when it finds it false, so the loop started from onCreateView is not doubled
     * on the first resume.
     */
    private boolean polling = true;

    /**
     * Checked before the no-network dialog is shown. It starts true, and every assignment in this
     * class sets it to true.
     */
    private boolean networkDialogShown = true;

    /**
     * Overlays on the car picture, bound in unregisterReceivers. showCarStatus and the update
     * helpers switch their visibility and drawables.
     */
    private ImageView headlightImage, frontLeftDoor, rearLeftDoor, frontRightDoor,
            rearRightDoor, carIndicator, frontLeftWindow, rearLeftWindow,
            frontRightWindow, rearRightWindow, carTopWindow;

    /**
     * Handler created with the activity on the thread that builds it. It runs the polling
     * runnable, and onDestroy removes all its callbacks before setting it to null.
     */
    private Handler handler3 = new Handler();

    /**
     * 45dp converted to pixels in unregisterReceivers; pagePadding holds the content_page_padding
     * dimension in pixels.
     */
    private int iconSizePx;
    private int pagePadding;
    /**
     * Set once a user has been loaded. onResume checks it so that remoteButtons is cleared only on
     * the first load done there.
     */
    private boolean userLoaded = false;

    /**
     * Fields marked for Butter Knife view binding by id: the car logo, the car number text, and
     * carHouBieXiang, the overlay that showCarStatus shows only when the boot value is 1.
     */
    @BindView(R.id.imv_logo)
    ImageView imvLogo;
    @BindView(R.id.tv_car_num)
    TextView carNum;
    @BindView(R.id.car_hou)
    ImageView carHouBieXiang;
    @BindView(R.id.carLayout)
    RelativeLayout carLayout;


    /**
     * Backing list for the grid. The same list object is handed to every new adapter, so clearing
     * it and notifying the adapter empties the grid, as requestCarStatus does for result-0
     * messages.
     */
    private List<RemoteState> states = new ArrayList<>();
    /**
     * The previous snapshot, null until the first rendered response. While it is null, only
     * overlays whose value is 1 fade in; overlays in any other state change without the fade.
     */
    private CarStatusNewData lastStatus = null;

    /**
     * Renders one snapshot. First it rebuilds the grid items in a fixed order: air conditioning,
     * fog light, seat belt, parking brake, trouble lamp, wiper, brake lights, hazard lamp, gear,
     * central locking, marker lamp, ACC, engine. Then it sets each overlay, comparing with
     * lastStatus field by field to decide whether to start the fade. It ends by storing the
     * snapshot, so every comparison in this pass sees the previous response.
     */
    private void showCarStatus(CarStatusNewData carStatus) {

        // Clearing first keeps items from earlier snapshots out of the grid, so it shows only what
        // this response reports.
        states.clear();
        // One animation instance is shared by every overlay that fades in this pass.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.remote_anim_alpha);

        // A value of -1 leaves the item out of the grid. Any other value is stored as the item's
        // state, and bindView shows the on icon only for 1. For example, -1 gives no
        // air-conditioning cell, 0 gives a cell with the nonsupport icon, and 1 gives the on icon.
        if (carStatus.getAirconditioning() != -1) {
            RemoteState state;
            if (carStatus.getAirconditioning() == 1) {
                state = new RemoteState();
            } else {
                state = new RemoteState();
            }
            state.setName(getString(R.string.remote_condition));
            state.setState(carStatus.getAirconditioning());
            states.add(state);
        }
        if (carStatus.getFoglight() != -1) {
            RemoteState state;
            if (carStatus.getFoglight() == 1) {
                state = new RemoteState();
            } else {
                state = new RemoteState();
            }
            state.setName(getString(R.string.remote_foglight));
            state.setState(carStatus.getFoglight());
            states.add(state);
        }
        if (carStatus.getSeatBelt() != -1) {
            RemoteState state;
            if (carStatus.getSeatBelt() == 1) {
                state = new RemoteState();
            } else {
                state = new RemoteState();
            }
            state.setName(getString(R.string.remote_safety_belt));
            state.setState(carStatus.getSeatBelt());
            states.add(state);
        }
        // The parking-brake item gets the same name and state in both branches. bindView shows
        // car_status_park_on for 1 and the park nonsupport icon otherwise.
        if (carStatus.getParkBrake() != -1) {
            RemoteState state;
            if (carStatus.getParkBrake() == 1) {
                state = new RemoteState();
                state.setName(getString(R.string.remote_parking_brake));
                state.setState(carStatus.getParkBrake());
            } else {
                state = new RemoteState();
                state.setState(carStatus.getParkBrake());
                state.setName(getString(R.string.remote_parking_brake));
            }
            states.add(state);
        }
        if (carStatus.getTroubleLamp() != -1) {
            RemoteState state;
            if (carStatus.getTroubleLamp() == 1) {
                state = new RemoteState();
            } else {
                state = new RemoteState();
            }
            state.setName(getString(R.string.remote_trouble_light));
            state.setState(carStatus.getTroubleLamp());
            states.add(state);
        }
        // The wiper item is keyed by remote_windshield_wiper. bindView and onItemClick match that
        // same resource string, so all three must stay in step.
        if (carStatus.getElectricalWIPERFr() != -1) {
            RemoteState state;
            if (carStatus.getElectricalWIPERFr() == 1) {
                state = new RemoteState();
            } else {
                state = new RemoteState();
            }
            state.setName(getString(R.string.remote_windshield_wiper));
            state.setState(carStatus.getElectricalWIPERFr());
            states.add(state);
        }
        if (carStatus.getBrakeLights() != -1) {
            RemoteState state;
            if (carStatus.getBrakeLights() == 1) {
                state = new RemoteState();
            } else {
                state = new RemoteState();
            }
            state.setName(getString(R.string.remote_brake));
            state.setState(carStatus.getBrakeLights());
            states.add(state);
        }

        // The hazard lamp is keyed by remote_caution_light, which bindView maps to the warning
        // drawables.
        if (carStatus.getHazardWarningLamp() != -1) {
            RemoteState state;
            if (carStatus.getHazardWarningLamp() == 1) {
                state = new RemoteState();
            } else {
                state = new RemoteState();
            }
            state.setName(getString(R.string.remote_caution_light));
            state.setState(carStatus.getHazardWarningLamp());
            states.add(state);
        }

        // The gear is a char, not a -1/0/1 flag. Each recognised letter stores a label through
        // setText and no state, and bindView shows that label as text instead of an icon. A char
        // not listed here adds no gear cell at all.
        if (carStatus.getGears() == 'P') {
            RemoteState state;
            state = new RemoteState();
            state.setText(getString(R.string.p_level));
            state.setName(getString(R.string.remote_gears));
            states.add(state);
        } else if (carStatus.getGears() == 'R') {
            RemoteState state;
            state = new RemoteState();
            state.setText(getString(R.string.r_level));
            state.setName(getString(R.string.remote_gears));
            states.add(state);
        } else if (carStatus.getGears() == 'N') {
            RemoteState state;
            state = new RemoteState();
            state.setText(getString(R.string.n_level));
            state.setName(getString(R.string.remote_gears));
            states.add(state);
        } else if (carStatus.getGears() == 'D') {
            RemoteState state;
            state = new RemoteState();
            state.setText(getString(R.string.d_level));
            state.setName(getString(R.string.remote_gears));
            states.add(state);
        } else if (carStatus.getGears() == 'B') {
            RemoteState state;
            state = new RemoteState();
            state.setText(getString(R.string.d_r_level));
            state.setName(getString(R.string.remote_gears));
            states.add(state);
        } else if (carStatus.getGears() == '@') {
            RemoteState state;
            state = new RemoteState();
            state.setText(getString(R.string.p_n_level));
            state.setName(getString(R.string.remote_gears));
            states.add(state);
        }
        // bindView shows car_status_zv_close for 1 and car_status_zv_open for any other value.
        if (carStatus.getZV() != -1) {
            RemoteState state;
            if (carStatus.getZV() == 1) {
                state = new RemoteState();
                state.setName(getString(R.string.remote_central_locking));
                state.setState(carStatus.getZV());

            } else {
                state = new RemoteState();
                state.setState(carStatus.getZV());
                state.setName(getString(R.string.remote_central_locking));

            }
            states.add(state);
        }

        // bindView maps the marker lamp to shi_kuan_deng_on for 1 and shi_kuan_deng_off otherwise.
        if (carStatus.getMarkerLamp() != -1) {
            RemoteState state;
            if (carStatus.getMarkerLamp() == 1) {
                state = new RemoteState();
            } else {
                state = new RemoteState();
            }
            state.setName(getString(R.string.remote_clearance_lamp));
            state.setState(carStatus.getMarkerLamp());
            states.add(state);
        }

        // ACC uses the literal name "ACC" rather than a string resource. bindView and onItemClick
        // compare against the same literal, so a rename has to change all three places.
        if (carStatus.getACC() != -1) {
            RemoteState state;
            if (carStatus.getACC() == 1) {
                state = new RemoteState();
                state.setState(carStatus.getACC());
                state.setName("ACC");

            } else {
                state = new RemoteState();
                state.setName("ACC");
                state.setState(carStatus.getACC());

            }
            states.add(state);
        }

        // The engine item is the last grid cell added. Overlay updates follow, and they do not
        // touch the states list.
        if (carStatus.getEngine() != -1) {
            RemoteState state;
            if (carStatus.getEngine() == 1) {
                state = new RemoteState();
            } else {
                state = new RemoteState();
            }
            state.setName(getString(R.string.remote_engine));
            state.setState(carStatus.getEngine());
            states.add(state);
        }

        // The boot overlay is visible only for 1. For 1 it fades unless the previous value was
        // also 1. For -1 or any other value it fades only when a previous snapshot exists with a
        // different value, then hides. Example: previous 1, now 0 gives a fade, then GONE.
        if (carStatus.getBoot() == -1) {
            if (lastStatus != null && lastStatus.getBoot() != carStatus.getBoot()) {
                carHouBieXiang.startAnimation(animation);
            }
            carHouBieXiang.setVisibility(View.GONE);
        } else if (carStatus.getBoot() == 1) {
            if (lastStatus != null && lastStatus.getBoot() == carStatus.getBoot()) {

            } else {
                carHouBieXiang.startAnimation(animation);
            }
            carHouBieXiang.setVisibility(View.VISIBLE);
        } else {
            if (lastStatus != null && lastStatus.getBoot() != carStatus.getBoot()) {
                carHouBieXiang.startAnimation(animation);
            }
            carHouBieXiang.setVisibility(View.GONE);
        }
        // The dipped beam takes precedence: 1 shows the dipped drawable directly. Any other value
        // hands over to updateHeadlight, which then decides from the high beam, so the high-beam
        // drawable shows only while the dipped value is not 1.
        if (carStatus.getDippedHeadlight() == -1) {
            updateHeadlight(carStatus, animation);
        } else if (carStatus.getDippedHeadlight() == 1) {

            if (lastStatus != null && lastStatus.getDippedHeadlight() == carStatus.getDippedHeadlight()) {

            } else {
                headlightImage.startAnimation(animation);
            }
            headlightImage.setVisibility(View.VISIBLE);
            headlightImage.setBackgroundResource(R.drawable.car_jinguang1);
        } else {
            updateHeadlight(carStatus, animation);
        }
        // A door value of 1 shows the open-door drawable and hides that side's window overlay
        // immediately. Other values go to the door helper, which shows the closed drawable and
        // sets the window overlay from the window value. A window is therefore only shown while
        // its door is not reported open.
        if (carStatus.getRearRight() == -1) {

            updateRearRightDoor(carStatus, animation);
        } else if (carStatus.getRearRight() == 1) {
            if (lastStatus != null && lastStatus.getRearRight() == carStatus.getRearRight()) {

            } else {
                rearRightDoor.startAnimation(animation);
            }
            rearRightDoor.setBackgroundResource(R.drawable.car_door_right_hou_on1);
            rearRightWindow.setVisibility(View.GONE);
        } else {
            updateRearRightDoor(carStatus, animation);
        }

        // The rear-left door follows the same rule as the rear-right one, using
        // car_door_left_hou_on1 and rearLeftWindow.
        if (carStatus.getRearLeft() == -1) {
            updateRearLeftDoor(carStatus, animation);
        } else if (carStatus.getRearLeft() == 1) {
            if (lastStatus != null && lastStatus.getRearLeft() == carStatus.getRearLeft()) {

            } else {
                rearLeftDoor.startAnimation(animation);
            }
            rearLeftDoor.setBackgroundResource(R.drawable.car_door_left_hou_on1);
            rearLeftWindow.setVisibility(View.GONE);
        } else {
            updateRearLeftDoor(carStatus, animation);
        }

        // The front-right door follows the same rule, using car_door_right_qian_on1 and
        // frontRightWindow.
        if (carStatus.getFrontRight() == -1) {

            updateFrontRightDoor(carStatus, animation);
        } else if (carStatus.getFrontRight() == 1) {

            if (lastStatus != null && lastStatus.getFrontRight() == carStatus.getFrontRight()) {

            } else {
                frontRightDoor.startAnimation(animation);
            }

            frontRightDoor.setBackgroundResource(R.drawable.car_door_right_qian_on1);
            frontRightWindow.setVisibility(View.GONE);
        } else {
            updateFrontRightDoor(carStatus, animation);
        }

        // The front-left door follows the same rule, using car_door_left_qian_on1 and
        // frontLeftWindow.
        if (carStatus.getFrontLeft() == -1) {
            updateFrontLeftDoor(carStatus, animation);
        } else if (carStatus.getFrontLeft() == 1) {

            if (lastStatus != null && lastStatus.getFrontLeft() == carStatus.getFrontLeft()) {

            } else {

                frontLeftDoor.startAnimation(animation);
            }

            frontLeftDoor.setBackgroundResource(R.drawable.car_door_left_qian_on1);
            frontLeftWindow.setVisibility(View.GONE);
        } else {
            updateFrontLeftDoor(carStatus, animation);
        }

        // Both indicators share the single carIndicator view. A left value of 1 wins and shows the
        // top drawable, and the right value is consulted only inside updateTurnIndicator, so both
        // drawables never show at once.
        if (carStatus.getIndicatorLeft() == -1) {
            updateTurnIndicator(carStatus, animation);
        } else if (carStatus.getIndicatorLeft() == 1) {

            if (lastStatus != null && lastStatus.getIndicatorLeft() == carStatus.getIndicatorLeft()) {

            } else {
                carIndicator.startAnimation(animation);
            }

            carIndicator.setVisibility(View.VISIBLE);
            carIndicator.setBackgroundResource(R.drawable.car_top_zhuan1);
        } else {
            updateTurnIndicator(carStatus, animation);
        }


        // The sunroof overlay works the opposite way to the boot: it is hidden for 1 and visible
        // for -1 and every other value. The fade rule is the same, with 1 fading unless unchanged
        // and other values fading only on a change from a previous snapshot.
        if (carStatus.getSunRoof() == -1) {
            if (lastStatus != null && lastStatus.getSunRoof() != carStatus.getSunRoof()) {
                carTopWindow.startAnimation(animation);
            }

            carTopWindow.setVisibility(View.VISIBLE);
        } else if (carStatus.getSunRoof() == 1) {
            if (lastStatus != null && lastStatus.getSunRoof() == carStatus.getSunRoof()) {

            } else {
                carTopWindow.startAnimation(animation);
            }

            carTopWindow.setVisibility(View.GONE);
        } else {
            if (lastStatus != null && lastStatus.getSunRoof() != carStatus.getSunRoof()) {
                carTopWindow.startAnimation(animation);
            }
            carTopWindow.setVisibility(View.VISIBLE);
        }


        // A new adapter over the shared states list replaces the previous one on every render, and
        // the click listener is attached again.
        stateAdapter = new RemoteStateAdapter(this, R.layout.remote_state_grid_item, states);
        stateGrid.setAdapter(stateAdapter);
        stateGrid.setOnItemClickListener(this);
        stateAdapter.notifyDataSetChanged();
        // Stored only after every comparison above, so that the next call compares against this
        // snapshot.
        lastStatus = carStatus;

    }


    /**
     * Binds the grid and every overlay view and computes the two pixel sizes. It creates the
     * request map and the dialog only when they are absent, so a repeated call keeps the existing
     * instances. It must run before requestCarStatus, showCarStatus or initReceivers, since those
     * use the fields set here; onCreateView calls it before loadShakeAnimation starts polling.
     */
    private void unregisterReceivers() {

        iconSizePx = AppUtils.dpToPx(this, 45.0F);
        pagePadding = JalraRioApp.getInstance().getResources().getDimensionPixelSize(R.dimen.content_page_padding);

        stateGrid = (GridView) findViewById(R.id.gview_remote_state);
        headlightImage = (ImageView) findViewById(R.id.car_deng);

        frontLeftDoor = (ImageView) findViewById(R.id.car_left_qian);
        rearLeftDoor = (ImageView) findViewById(R.id.car_left_hou);
        frontRightDoor = (ImageView) findViewById(R.id.car_right_qian);
        rearRightDoor = (ImageView) findViewById(R.id.car_right_hou);

        carIndicator = (ImageView) findViewById(R.id.car_zhuan);

        frontLeftWindow = (ImageView) findViewById(R.id.car_left_qian_win);
        rearLeftWindow = (ImageView) findViewById(R.id.car_left_hou_win);
        frontRightWindow = (ImageView) findViewById(R.id.car_right_qian_win);
        rearRightWindow = (ImageView) findViewById(R.id.car_right_hou_win);
        carTopWindow = (ImageView) findViewById(R.id.car_top_win);
        // The null checks keep an existing map or dialog when this method runs again.
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        if (dialog == null) {
            dialog = new JalraRioDialog(this);
            dialog.setTitle(R.string.title_tips);
        }
        stateGrid.setOnItemClickListener(this);
        findViewById(R.id.shuomingRelative).setOnClickListener(this);
    }

    /**
     * Performs one poll, in this order: the polling gate, the network check, then the request.
     * When offline it may show the no-network dialog and returns without sending anything. The
     * loop in refreshLookForCar keeps calling it, so the check repeats every five seconds until
     * the network returns or polling stops.
     */
    private void requestCarStatus() {
        if (!polling) {

            return;
        }
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            // initReceivers shows the dialog only if it is not already showing, so repeated
            // offline polls do not stack dialogs.
            if (networkDialogShown) {
                initReceivers();
            }
            return;
        }

        networkDialogShown = true;
        // Clearing before filling keeps keys from earlier requests out. cmdid carries the id from
        // the last response, which is empty on the first poll.
        requestParams.clear();
        requestParams.put("IDC", userInfo3.idc);
        requestParams.put("cmdid", commandId);

        // The tag string must stay identical to the one onPause passes to cancelRequest, or a
        // pending status request would survive the pause.
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.carStatusUrl(),
                CarStatusNewDataInfo.class, "RemoteStartGridViewActivityReadCar", requestParams, false,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isRequestOk, T request, VolleyError error, String tag) {
                        // Only successful responses of the expected type are handled. Errors and
                        // other types are dropped silently, and the next scheduled poll retries.
                        if (isRequestOk) {
                            if (request instanceof CarStatusNewDataInfo) {
                                CarStatusNewDataInfo carStatusInfo = (CarStatusNewDataInfo) request;
                                // The command id is updated before the result is checked, so a
                                // result-0 reply still changes the cmdid of the next request.
                                if (!ResponseParser.isBlankString(carStatusInfo.getCmdID())) {
                                    commandId = carStatusInfo.getCmdID();

                                }
                                // Result 0 with a non-blank message empties the grid and shows the
                                // message in load_text; the overlays keep their last state. Result
                                // 0 with a blank message changes nothing. Result 1 with a value
                                // hides load_text and renders it. Any other result is ignored.
                                if (carStatusInfo.getResult() == 0) {
                                    if (!ResponseParser.isBlankString(carStatusInfo.getMessage())) {
                                        if (states != null) {
                                            states.clear();
                                        }
                                        if (stateAdapter != null) {
                                            stateAdapter.notifyDataSetChanged();
                                        }
                                        TextView mText = (TextView) findViewById(R.id.load_text);
                                        mText.setVisibility(View.VISIBLE);
                                        mText.setText(carStatusInfo.getMessage());
                                    }
                                } else if (carStatusInfo.getResult() == 1) {
                                    if (carStatusInfo.getValue() != null) {
                                        findViewById(R.id.load_text).setVisibility(View.GONE);
                                        showCarStatus(carStatusInfo.getValue());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Runs when the left indicator is not 1. It fades if the left value changed, hides the view,
     * and then applies the right value. A right value of 1 shows the bottom drawable. Other values
     * post a hide to the view's queue, which runs on a later main-thread turn. Example: left goes
     * from 1 to 0 and right stays 1, so one fade for the left change, then the bottom drawable
     * without a second fade.
     */
    public void updateTurnIndicator(final CarStatusNewData carStatus, Animation animation) {
        if (lastStatus != null && lastStatus.getIndicatorLeft() != carStatus.getIndicatorLeft()) {
            carIndicator.startAnimation(animation);
        }
        carIndicator.setVisibility(View.GONE);
        if (carStatus.getIndicatorRight() == -1) {
            if (lastStatus != null && lastStatus.getIndicatorRight() != carStatus.getIndicatorRight()) {
                carIndicator.startAnimation(animation);
            }
            carIndicator.post(new Runnable() {
                @Override
                public void run() {
                    carIndicator.setVisibility(View.GONE);
                }
            });

        } else if (carStatus.getIndicatorRight() == 1) {
            if (lastStatus != null && lastStatus.getIndicatorRight() == carStatus.getIndicatorRight()) {

            } else {
                carIndicator.startAnimation(animation);
            }
            // Visibility is set directly here, after the earlier GONE on this same pass, so a
            // right value of 1 ends visible.
            carIndicator.setVisibility(View.VISIBLE);
            carIndicator.setBackgroundResource(R.drawable.car_bottom_zhuan1);
        } else {
            if (lastStatus != null && lastStatus.getIndicatorRight() != carStatus.getIndicatorRight()) {
                carIndicator.startAnimation(animation);
            }
            carIndicator.post(new Runnable() {
                @Override
                public void run() {
                    carIndicator.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Runs when the front-left door is not 1. It shows the closed-door drawable, fading it if the
     * door value changed, and then sets the window overlay from LF_Window. Only 1 makes the window
     * visible; -1 and any other value hide it. Each change is posted to the view's queue, so it
     * applies after the current pass.
     */
    public void updateFrontLeftDoor(final CarStatusNewData carStatus, Animation animation) {
        if (lastStatus != null && lastStatus.getFrontLeft() != carStatus.getFrontLeft()) {
            frontLeftDoor.startAnimation(animation);
        }

        frontLeftDoor.setBackgroundResource(R.drawable.car_door_left_qian_off1);
        if (carStatus.getLF_Window() == -1) {
            if (lastStatus != null && lastStatus.getLF_Window() != carStatus.getLF_Window()) {
                frontLeftWindow.startAnimation(animation);
            }

            frontLeftWindow.post(new Runnable() {
                @Override
                public void run() {
                    frontLeftWindow.setVisibility(View.GONE);
                }
            });

        } else if (carStatus.getLF_Window() == 1) {

            // An empty then-branch means the fade is skipped only when the previous snapshot had
            // the same value, so the first render and any change both fade.
            if (lastStatus != null && lastStatus.getLF_Window() == carStatus.getLF_Window()) {

            } else {
                frontLeftWindow.startAnimation(animation);
            }
            frontLeftWindow.post(new Runnable() {
                @Override
                public void run() {
                    frontLeftWindow.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (lastStatus != null && lastStatus.getLF_Window() != carStatus.getLF_Window()) {
                frontLeftWindow.startAnimation(animation);
            }
            frontLeftWindow.post(new Runnable() {
                @Override
                public void run() {
                    frontLeftWindow.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Mirrors updateFrontLeftDoor for the front-right corner, using FR_Window, frontRightWindow
     * and car_door_right_qian_off1.
     */
    public void updateFrontRightDoor(final CarStatusNewData carStatus, Animation animation) {

        if (lastStatus != null && lastStatus.getFrontRight() != carStatus.getFrontRight()) {
            frontRightDoor.startAnimation(animation);
        }

        frontRightDoor.setBackgroundResource(R.drawable.car_door_right_qian_off1);

        if (carStatus.getFR_Window() == -1) {
            if (lastStatus != null && lastStatus.getFR_Window() != carStatus.getFR_Window()) {
                frontRightWindow.startAnimation(animation);
            }
            frontRightWindow.post(new Runnable() {
                @Override
                public void run() {
                    frontRightWindow.setVisibility(View.GONE);
                }
            });
        } else if (carStatus.getFR_Window() == 1) {
            if (lastStatus != null && lastStatus.getFR_Window() == carStatus.getFR_Window()) {

            } else {
                frontRightWindow.startAnimation(animation);
            }
            frontRightWindow.post(new Runnable() {
                @Override
                public void run() {
                    frontRightWindow.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (lastStatus != null && lastStatus.getFR_Window() != carStatus.getFR_Window()) {
                frontRightWindow.startAnimation(animation);
            }
            frontRightWindow.post(new Runnable() {
                @Override
                public void run() {
                    frontRightWindow.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Mirrors the front-left helper for the rear-left corner, using LR_Window, rearLeftWindow and
     * car_door_left_hou_off1. A window value of 1 is the only case that shows the overlay.
     */
    public void updateRearLeftDoor(final CarStatusNewData carStatus, Animation animation) {

        if (lastStatus != null && lastStatus.getRearLeft() != carStatus.getRearLeft()) {
            rearLeftDoor.startAnimation(animation);
        }
        rearLeftDoor.setBackgroundResource(R.drawable.car_door_left_hou_off1);
        if (carStatus.getLR_Window() == -1) {
            if (lastStatus != null && lastStatus.getLR_Window() != carStatus.getLR_Window()) {
                rearLeftWindow.startAnimation(animation);
            }
            rearLeftWindow.post(new Runnable() {
                @Override
                public void run() {
                    rearLeftWindow.setVisibility(View.GONE);
                }
            });
        } else if (carStatus.getLR_Window() == 1) {
            if (lastStatus != null && lastStatus.getLR_Window() == carStatus.getLR_Window()) {

            } else {
                rearLeftWindow.startAnimation(animation);
            }
            rearLeftWindow.post(new Runnable() {
                @Override
                public void run() {
                    rearLeftWindow.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (lastStatus != null && lastStatus.getLR_Window() != carStatus.getLR_Window()) {
                rearLeftWindow.startAnimation(animation);
            }
            rearLeftWindow.post(new Runnable() {
                @Override
                public void run() {
                    rearLeftWindow.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Reads the registration info and the CURRENT_USER extra. Only when the extra is a UserInfo
     * does it start polling and fill in the logo and car number; otherwise it shows the demo logo
     * and the cant_found_device text. onCreateView calls it after unregisterReceivers, so the
     * request map and views exist before the first poll runs.
     */
    public void loadShakeAnimation() {
        remoteButtons = new ArrayList<>();
        SoftUserManager softManager = SoftUserManager.getInstance(JalraRioApp.getInstance());
        registerInfo = softManager.getSoftInfo();


        userExtra = getIntent().getSerializableExtra("CURRENT_USER");
        // The instanceof test already fails for null, so the cast below runs only for a real
        // UserInfo.
        if (userExtra != null && userExtra instanceof UserInfo) {
            userInfo3 = (UserInfo) userExtra;
            userLoaded = true;
            ResponseParser.isBlankString(userInfo3.remoteButtonControlConfig);
            // Starts the loop during onCreateView. polling is still true at the first onResume, so
            // that method does not start a second loop.
            refreshLookForCar();
            // logo_demo is the placeholder while the CarSerialUrl image loads.
            ImageLoader.with(RemoteCarStateReadeActivity.this).load(userInfo3.CarSerialUrl)
                    .placeholder(R.drawable.logo_demo).into(imvLogo);
            carNum.setText(userInfo3.carNum);

        } else {
            Glide.with(this).load(R.drawable.logo_demo).into(imvLogo);
            carNum.setText(R.string.cant_found_device);
        }

    }

    /**
     * The rear-right counterpart of the door helpers. It shows car_door_right_hou_off1 and shows
     * rearRightWindow only when RR_Window is 1.
     */
    public void updateRearRightDoor(final CarStatusNewData carStatus, Animation animation) {


        if (lastStatus != null && lastStatus.getRearRight() != carStatus.getRearRight()) {
            rearRightDoor.startAnimation(animation);
        }
        rearRightDoor.setBackgroundResource(R.drawable.car_door_right_hou_off1);


        if (carStatus.getRR_Window() == -1) {
            if (lastStatus != null && lastStatus.getRR_Window() != carStatus.getRR_Window()) {
                rearRightWindow.startAnimation(animation);
            }
            rearRightWindow.post(new Runnable() {
                @Override
                public void run() {
                    rearRightWindow.setVisibility(View.GONE);
                }
            });
        } else if (carStatus.getRR_Window() == 1) {
            if (lastStatus != null && lastStatus.getRR_Window() == carStatus.getRR_Window()) {

            } else {
                rearRightWindow.startAnimation(animation);
            }
            rearRightWindow.post(new Runnable() {
                @Override
                public void run() {
                    rearRightWindow.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (lastStatus != null && lastStatus.getRR_Window() != carStatus.getRR_Window()) {
                rearRightWindow.startAnimation(animation);
            }
            rearRightWindow.post(new Runnable() {
                @Override
                public void run() {
                    rearRightWindow.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Posts a runnable that polls and then reposts itself with a 5000 ms delay while polling is
     * true. Example: a resume at t=0 gives polls at about 0, 5 and 10 seconds. Each call posts its
     * own runnable, so a call while a loop is running adds a parallel loop; callers check polling
     * first for that reason.
     */
    public void refreshLookForCar() {
        handler3.post(new Runnable() {
            @Override
            public void run() {
                requestCarStatus();
                // Checking the flag after the poll lets onPause stop the loop even if it clears
                // the flag while a run is underway.
                if (polling) {
                    handler3.postDelayed(this, 5000);
                }
            }
        });
    }

    /**
     * Runs when the dipped beam is not 1. It fades if the dipped value changed, hides the
     * headlight, and then applies the high beam: 1 shows car_yuanguang1 and any other value hides
     * it. The hide runnables are posted through frontLeftWindow's queue but act on headlightImage;
     * both views share the main thread's queue.
     */
    public void updateHeadlight(final CarStatusNewData carStatus, Animation animation) {

        if (lastStatus != null && lastStatus.getDippedHeadlight() != carStatus.getDippedHeadlight()) {
            headlightImage.startAnimation(animation);
        }
        headlightImage.setVisibility(View.GONE);
        if (carStatus.getHighBeam() == -1) {
            if (lastStatus != null && lastStatus.getHighBeam() != carStatus.getHighBeam()) {
                headlightImage.startAnimation(animation);
            }

            frontLeftWindow.post(new Runnable() {
                @Override
                public void run() {
                    headlightImage.setVisibility(View.GONE);
                }
            });
        } else if (carStatus.getHighBeam() == 1) {

            if (lastStatus != null && lastStatus.getHighBeam() == carStatus.getHighBeam()) {

            } else {
                headlightImage.startAnimation(animation);
            }
            headlightImage.setVisibility(View.VISIBLE);
            headlightImage.setBackgroundResource(R.drawable.car_yuanguang1);
        } else {
            if (lastStatus != null && lastStatus.getHighBeam() != carStatus.getHighBeam()) {
                headlightImage.startAnimation(animation);
            }
            frontLeftWindow.post(new Runnable() {
                @Override
                public void run() {
                    headlightImage.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Configures the shared dialog as the no-network prompt. The positive button opens the system
     * wireless settings, and the negative one sets networkDialogShown to true.
     */
    public void initReceivers() {


        dialog.setTitle(R.string.no_network_title);
        dialog.setMessage(R.string.no_network_message);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RemoteCarStateReadeActivity.this.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                networkDialogShown = true;
            }
        });
        // Non-cancelable, so back or an outside tap does not dismiss it; one of the two buttons
        // has to be used.
        dialog.setCancelable(false);
        // The isShowing check keeps a poll from re-showing a dialog already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sets the title from the ITEM_TITLE extra, falling back to car_state_title when it is null or
     * empty. It then binds views before loading the user, since loading the user can start
     * polling. The two checks at the end run after loadShakeAnimation, so they only set load_text
     * and do not stop a loop it started.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.activity_remote_car_state_read);
        final  String title1 = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(title1)) {
            title.setText(R.string.car_state_title);
        } else {
            title.setText(title1);
        }
        unregisterReceivers();
        loadShakeAnimation();

        if (registerInfo == null) {
            TextView mText = (TextView) findViewById(R.id.load_text);
            mText.setText(getString(R.string.remote_text_no_login));
            return;
        }
        if (userInfo3 == null) {
            TextView mText = (TextView) findViewById(R.id.load_text);
            mText.setText(getString(R.string.remote_text_no_device));
            return;
        }


    }

    /**
     * Removes every pending callback from handler3 and then sets it to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        handler3.removeCallbacksAndMessages(null);
        handler3 = null;
    }

    /**
     * Shows a tip popup with the tapped item's name, anchored at that cell's icon. It acts only
     * when the cell's tag is a StateViewHolder. The position indexes states, which the adapter
     * shows in the same order. A name not in the chain returns with no popup, so the popup is only
     * ever built for a matched name.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getTag() instanceof StateViewHolder) {
            StateViewHolder viewHolder = (StateViewHolder) view.getTag();
            RemoteState state = states.get(position);
            LayoutInflater inflater = getLayoutInflater();
            View layout1 = inflater.inflate(R.layout.layout_tip_text, null);
            TextView text2 = (TextView) layout1.findViewById(R.id.tv_tip);
            TipPopup tipPopup = null;
            // Each branch sets the label to exactly the name it matched, so the popup text always
            // equals the item name.
            if (state.getName().equals(getString(R.string.remote_brake))) {
                text2.setText(getString(R.string.remote_brake));
                tipPopup = new TipPopup(this, layout1);
            } else if (state.getName().equals(getString(R.string.remote_trunk))) {
                text2.setText(getString(R.string.remote_trunk));
                tipPopup = new TipPopup(this, layout1);
            } else if (state.getName().equals("ACC")) {
                text2.setText("ACC");
                tipPopup = new TipPopup(this, layout1);
            } else if (state.getName().equals(getString(R.string.remote_condition))) {
                text2.setText(getString(R.string.remote_condition));
                tipPopup = new TipPopup(this, layout1);
            } else if (state.getName().equals(getString(R.string.remote_windshield_wiper))) {
                text2.setText(getString(R.string.remote_windshield_wiper));
                tipPopup = new TipPopup(this, layout1);
            } else if (state.getName().equals(getString(R.string.remote_trouble_light))) {
                text2.setText(getString(R.string.remote_trouble_light));
                tipPopup = new TipPopup(this, layout1);
            } else if (state.getName().equals(getString(R.string.remote_foglight))) {
                text2.setText(getString(R.string.remote_foglight));
                tipPopup = new TipPopup(this, layout1);
            } else if (state.getName().equals(getString(R.string.remote_safety_belt))) {
                text2.setText(getString(R.string.remote_safety_belt));
                tipPopup = new TipPopup(this, layout1);
            } else if (state.getName().equals(getString(R.string.remote_engine))) {
                text2.setText(getString(R.string.remote_engine));
                tipPopup = new TipPopup(this, layout1);
            } else if (state.getName().equals(getString(R.string.remote_caution_light))) {
                text2.setText(getString(R.string.remote_caution_light));
                tipPopup = new TipPopup(this, layout1);
            } else if (state.getName().equals(getString(R.string.remote_central_locking))) {
                text2.setText(getString(R.string.remote_central_locking));
                tipPopup = new TipPopup(this, layout1);
            } else if (state.getName().equals(getString(R.string.remote_clearance_lamp))) {
                text2.setText(getString(R.string.remote_clearance_lamp));
                tipPopup = new TipPopup(this, layout1);
            } else if (state.getName().equals(getString(R.string.remote_parking_brake))) {
                text2.setText(getString(R.string.remote_parking_brake));
                tipPopup = new TipPopup(this, layout1);
            } else if (state.getName().equals(getString(R.string.remote_gears))) {
                text2.setText(getString(R.string.remote_gears));
                tipPopup = new TipPopup(this, layout1);
            } else {
                return;
            }

            tipPopup.anchor(viewHolder.stateIcon).show();
        }
    }

    /**
     * Clearing the flag comes first, so a runnable already running will not reschedule. Removing
     * callbacks then drops the queued next poll, and the cancel uses the same tag string as
     * requestCarStatus.
     */
    @Override
    protected void onPause() {
        super.onPause();
        polling = false;
        handler3.removeCallbacksAndMessages(null);
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("RemoteStartGridViewActivityReadCar");
    }

    /**
     * Reloads the registration info and the user, replacing userInfo3 with the inherited userInfo
     * value set after loadUserInfo. When a user is present, it restarts polling only if onPause
     * had stopped it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SoftUserManager softManager = SoftUserManager.getInstance(JalraRioApp.getInstance());
        registerInfo = softManager.getSoftInfo();
        loadUserInfo();
        userInfo3 = userInfo;
        if (userInfo3 != null) {
            if (!polling) {
                // Reset before restarting so the no-network dialog can appear again during the new
                // loop.
                networkDialogShown = true;
                polling = true;
                refreshLookForCar();
            }

            // On the first user load here, any leftover remote buttons are cleared and the flag is
            // set, so later resumes skip this step.
            if (!userLoaded) {
                if (remoteButtons != null) {
                    remoteButtons.clear();
                }
                userLoaded = true;
            }
        }
    }

    /**
     * Adapter that maps each RemoteState to an icon, or for the gear to a text label, by matching
     * its name against the same strings showCarStatus used when it built the list.
     */
    private class RemoteStateAdapter extends BaseListAdapter<RemoteState> {

        public RemoteStateAdapter(Context context, int resource, List<RemoteState> values) {
            super(context, resource, values);
        }

        /**
         * Builds the holder with the gear text and state icon of one grid cell. onItemClick
         * expects to find this holder as the view's tag and uses its icon as the popup anchor.
         */
        @Override
        public Object createViewTag(View view, RemoteState state) {
            StateViewHolder holder = new StateViewHolder();
            holder.stateText = (TextView) view.findViewById(R.id.text_gears);
            holder.stateIcon = (ImageView) view.findViewById(R.id.image_state);
            return holder;
        }

        /**
         * Resets the icon to visible and the text to gone before branching, so a view last used
         * for the gear shows correctly for another item. Flag items show the on drawable for state
         * 1 and the nonsupport or off drawable otherwise. An unmatched name returns after the
         * reset.
         */
        @Override
        public void bindView(RemoteState state, int position, View view) {
            StateViewHolder viewHolder = (StateViewHolder) getOrCreateTag(view, state);
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
            viewHolder.stateText.setVisibility(View.GONE);
            if (state.getName().equals(getString(R.string.remote_brake))) {
                if (state.getState() == 1) {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_brake_on);
                } else {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_brake_nonsupport);
                }
            } else if (state.getName().equals("ACC")) {
                if (state.getState() == 1) {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_acc_off);
                } else {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_acc_on);
                }

            } else if (state.getName().equals(getString(R.string.remote_condition))) {
                if (state.getState() == 1) {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_airconditioning_on);
                } else {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_airconditioning_nonsupport);
                }
            } else if (state.getName().equals(getString(R.string.remote_windshield_wiper))) {
                if (state.getState() == 1) {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_electrical_on);
                } else {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_electrical_nonsupport);
                }
            } else if (state.getName().equals(getString(R.string.remote_trouble_light))) {
                if (state.getState() == 1) {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_trouble_on);
                } else {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_trouble_nonsupport);
                }
            } else if (state.getName().equals(getString(R.string.remote_foglight))) {
                if (state.getState() == 1) {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_foglight_on);
                } else {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_foglight_nonsupport);
                }
            } else if (state.getName().equals(getString(R.string.remote_safety_belt))) {
                if (state.getState() == 1) {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_seatbelt_on);
                } else {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_seatbelt_nonsupport);
                }
            } else if (state.getName().equals(getString(R.string.remote_engine))) {
                if (state.getState() == 1) {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_engine_on);
                } else {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_engine_nonsupport);
                }
            } else if (state.getName().equals(getString(R.string.remote_caution_light))) {
                if (state.getState() == 1) {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_warning_on);
                } else {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_warning_nonsupport);
                }
            } else if (state.getName().equals(getString(R.string.remote_central_locking))) {
                if (state.getState() == 1) {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_zv_close);
                } else {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_zv_open);
                }
            } else if (state.getName().equals(getString(R.string.remote_clearance_lamp))) {
                if (state.getState() == 1) {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.shi_kuan_deng_on);
                } else {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.shi_kuan_deng_off);
                }
            } else if (state.getName().equals(getString(R.string.remote_parking_brake))) {
                if (state.getState() == 1) {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_park_on);
                } else {
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_park_nonsupport);
                }
            } else if (state.getName().equals(getString(R.string.remote_gears))) {
                // A non-blank gear label makes the icon INVISIBLE, which keeps its space in the
                // cell, and shows the label in yellow_three instead. A blank label shows the gears
                // nonsupport icon.
                if (!ResponseParser.isBlankString(state.getText())) {
                    viewHolder.stateIcon.setVisibility(View.INVISIBLE);
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_gears_bg);
                    viewHolder.stateText.setVisibility(View.VISIBLE);
                    viewHolder.stateText.setText(state.getText());
                    viewHolder.stateText.setTextColor(getResources().getColor(R.color.yellow_three));
                } else {
                    viewHolder.stateText.setVisibility(View.GONE);
                    viewHolder.stateIcon.setBackgroundResource(R.drawable.car_status_gears_nonsupport);
                }
            } else {
                return;
            }

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }
    }

    /**
     * 远程控制状态
     */
    private static class StateViewHolder {

        /**
         * Its background holds the item's state drawable. For gear items it is made INVISIBLE so
         * that stateText shows in its place.
         */
        ImageView stateIcon;

        TextView stateText;
    }

}
