/*
 * Collects room login details and live settings from a form, joins a session through GSLiveSDK,
 * and remembers every entry for the next launch. initView fills each text field and spinner from
 * GLiveSharePreferences, and spinner callbacks then keep the mode, encoding, quality, ratio and
 * service type fields current. The join button builds an InitParam from the text fields and a
 * GSLiveConfig from those fields, then calls GSLiveSDK.join. After that, saveParams writes the
 * same values back under the SP_ keys. Enum settings are stored as strings and mapped to spinner
 * rows by ordinal, so the list order and the enum order must agree.
 */
package com.gensee.glive_demo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;
import com.gensee.glivesdk.config.PublishVideoQuality;
import com.gensee.glivesdk.config.PublishVideoRatio;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends Activity {
    /**
     * Preference keys for the text fields; initView reads each one with an empty default, and
     * saveParams writes it after a join.
     */
    private static final String SP_DOMAIN = "SP_DOMAIN";
    private static final String SP_NUMBER = "SP_NUMBER";
    private static final String SP_ACCOUNT = "SP_ACCOUNT";
    private static final String SP_ACCOUNT_PSW = "SP_ACCOUNT_PSW";
    private static final String SP_NICKNAME = "SP_NICKNAME";
    private static final String SP_NICKNAME_PSW = "SP_NICKNAME_PSW";
    private static final String SP_K = "SP_K";
    public static final String SP_USERID = "SP_USERID";

    /**
     * Keys for the spinner settings; enum values are saved with toString and read back through
     * toEnum or a string compare, and the encoder flag is saved as a boolean.
     */
    public static final String SP_LIVE_MODE = "SP_LIVE_MODE";
    public static final String SP_SERVICE_TYPE = "SP_SERVICE_TYPE";
    public static final String SP_HARD_ENCODE = "SP_HARD_ENCODE";
    public static final String SP_QUALITY = "SP_QUALITY";
    public static final String SP_RATIO = "SP_RATIO";

    private TextView tvVersion;
    private EditText gsDomain, gsNumber, gsAccount, gsAccountPsw, gsNickname, gsNicknamePsw, gsK, gsUserId;

    private Spinner spRoomMode;
    /**
     * Current room mode; the default only lasts until initView loads the stored mode, and the
     * room-mode spinner callback replaces it after that.
     */
    private LiveMode liveMode = LiveMode.WATCH;

    private View pubParamSetLy;
    /**
     * The publishing defaults (hard encode, high quality, 16:9) each match row 0 of their spinner;
     * the callbacks overwrite them once a row is selected.
     */
    private Spinner spPubHardEncode;
    private boolean isHardEncode = true;
    private Spinner spPubQuality;
    private PublishVideoQuality publishVideoQuality = PublishVideoQuality.QUALITY_HIGH;
    private Spinner spPubRatio;
    private PublishVideoRatio videoRatio = PublishVideoRatio.RATIO_16_9;

    private Spinner spServiceType;
    /**
     * Sent to InitParam; row 0 of its spinner gives WEBCAST, and any other row gives TRAINING.
     */
    private ServiceType serviceType = ServiceType.WEBCAST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        initView();

        // Each tap builds fresh request objects from the current form, so edits made after an
        // earlier join are picked up.
        findViewById(R.id.btnJoin).setOnClickListener(view -> {
            InitParam initParam = new InitParam();
            initParam.setDomain(gsDomain.getText().toString());
            initParam.setNumber(gsNumber.getText().toString());
            initParam.setLoginAccount(gsAccount.getText().toString());
            initParam.setLoginPwd(gsAccountPsw.getText().toString());
            initParam.setNickName(gsNickname.getText().toString());
            initParam.setJoinPwd(gsNicknamePsw.getText().toString());
            initParam.setServiceType(serviceType);
            initParam.setK(gsK.getText().toString());
            String userId = gsUserId.getText().toString();
            // An empty user id is sent as 0; one that is not a number stops the join with a toast.
            try {
                initParam.setUserId(TextUtils.isEmpty(userId) ? 0 : Long.parseLong(userId));
            } catch (NumberFormatException e) {
                Toast.makeText(this, R.string.user_id_invalid, Toast.LENGTH_SHORT).show();
                return;
            }

            // The publish video settings are attached in every mode, including watch and VOD,
            // where their panel is hidden.
            GSLiveConfig config = new GSLiveConfig();
            config.setLiveMode(liveMode);
            config.setPublishVideoConfig(new PublishVideoConfig().setHardEncode(isHardEncode)
                    .setPublishVideoRatio(videoRatio).setVideoQuality(publishVideoQuality));
            GSLiveSDK.join(this, initParam, config);

            // Saved only after join is called, so an invalid user id, which returns early, leaves
            // the stored values untouched.
            saveParams();
        });
    }

    /**
     * Text fields start from stored strings, or empty ones; each spinner gets its listener first
     * and then its stored row, so the selection callback can also set the matching field.
     */
    private void initView() {
        tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText("G直播SDK_DEMO V1.0\nbuildTime:2023-09-08 17:21:03");
        gsDomain = findViewById(R.id.gsDomain);
        gsDomain.setText(GLiveSharePreferences.getIns().getString(SP_DOMAIN, ""));
        gsNumber = findViewById(R.id.gsNumber);
        gsNumber.setText(GLiveSharePreferences.getIns().getString(SP_NUMBER, ""));
        gsAccount = findViewById(R.id.gsAccount);
        gsAccount.setText(GLiveSharePreferences.getIns().getString(SP_ACCOUNT, ""));
        gsAccountPsw = findViewById(R.id.gsAccountPsw);
        gsAccountPsw.setText(GLiveSharePreferences.getIns().getString(SP_ACCOUNT_PSW, ""));
        gsNickname = findViewById(R.id.gsNickname);
        gsNickname.setText(GLiveSharePreferences.getIns().getString(SP_NICKNAME, ""));
        gsNicknamePsw = findViewById(R.id.gsNicknamePsw);
        gsNicknamePsw.setText(GLiveSharePreferences.getIns().getString(SP_NICKNAME_PSW, ""));
        gsK = findViewById(R.id.gsK);
        gsK.setText(GLiveSharePreferences.getIns().getString(SP_K, ""));
        gsUserId = findViewById(R.id.gsUserId);
        gsUserId.setText(GLiveSharePreferences.getIns().getString(SP_USERID, ""));

        pubParamSetLy = findViewById(R.id.pub_param_set_ly);

        spRoomMode = findViewById(R.id.spRoomMode);
        // Rows map to LiveMode by position: 0 watch, 1 video with documents, 2 and 3 pure video in
        // landscape and portrait, 4 VOD.
        configSpinner(spRoomMode, Arrays.asList("观看端", "发布端-视频文档", "发布端-纯视频横屏", "发布端-纯视频竖屏", "点播"), new MyItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                switch (pos) {
                    case 0: {
                        liveMode = LiveMode.WATCH;
                        break;
                    }
                    case 1: {
                        liveMode = LiveMode.PUBLISH_VIDEO_DOC;
                        break;
                    }
                    case 2: {
                        liveMode = LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE;
                        break;
                    }
                    case 3: {
                        liveMode = LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT;
                        break;
                    }
                    case 4: {
                        liveMode = LiveMode.VOD;
                        break;
                    }
                }

                // Publishing options show only for rows 1 to 3, and the ratio choice only for row
                // 1; INVISIBLE, unlike GONE, keeps the ratio spinner's space in the layout. This
                // line reads spPubRatio, which is assigned later in initView, so that field must
                // be set before the callback first runs.
                pubParamSetLy.setVisibility(pos != 0 && pos != 4 ? View.VISIBLE : View.GONE);
                spPubRatio.setVisibility(pos == 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        liveMode = LiveMode.toEnum(GLiveSharePreferences.getIns().getString(SP_LIVE_MODE, LiveMode.WATCH.toString()));
        // The stored mode's ordinal serves as both the visibility test and the row index, which
        // assumes LiveMode declares its values in the same order as the spinner rows.
        pubParamSetLy.setVisibility(liveMode.ordinal() != 0 && liveMode.ordinal() != 4 ? View.VISIBLE : View.GONE);
        spRoomMode.setSelection(liveMode.ordinal());

        spPubHardEncode = findViewById(R.id.sp_pub_hard_encode);
        configSpinner(spPubHardEncode, Arrays.asList("硬编", "软编"), new MyItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                // Row 0 is hardware encoding, row 1 software encoding.
                isHardEncode = pos == 0;
            }
        });
        // isHardEncode is not assigned here; it relies on the spinner callback for this selection.
        boolean hardEncode = GLiveSharePreferences.getIns().getBoolean(SP_HARD_ENCODE, true);
        spPubHardEncode.setSelection(hardEncode ? 0 : 1);

        spPubQuality = findViewById(R.id.sp_pub_quality);
        configSpinner(spPubQuality, Arrays.asList("超清", "高清", "标清"), new MyItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                if (pos == 0) {
                    publishVideoQuality = PublishVideoQuality.QUALITY_HIGH;
                } else if (pos == 1) {
                    publishVideoQuality = PublishVideoQuality.QUALITY_MIDDLE;
                } else if (pos == 2) {
                    publishVideoQuality = PublishVideoQuality.QUALITY_LOW;
                }
            }
        });
        // The row comes from the enum ordinal, so QUALITY_HIGH, QUALITY_MIDDLE and QUALITY_LOW
        // must be declared in that order to match rows 0, 1 and 2.
        publishVideoQuality = PublishVideoQuality.toEnum(GLiveSharePreferences.getIns().getString(SP_QUALITY, PublishVideoQuality.QUALITY_HIGH.toString()));
        spPubQuality.setSelection(publishVideoQuality.ordinal());

        spPubRatio = findViewById(R.id.sp_pub_ratio);
        // Set here from the stored mode, matching what the mode callback does for row 1.
        spPubRatio.setVisibility(liveMode.ordinal() == 1 ? View.VISIBLE : View.INVISIBLE);
        configSpinner(spPubRatio, Arrays.asList("16:9", "4:3"), new MyItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                if (pos == 0) {
                    videoRatio = PublishVideoRatio.RATIO_16_9;
                } else if (pos == 1) {
                    videoRatio = PublishVideoRatio.RATIO_4_3;
                }
            }
        });
        // The row index again comes from the ordinal: RATIO_16_9 is expected at row 0 and
        // RATIO_4_3 at row 1.
        videoRatio = PublishVideoRatio.toEnum(GLiveSharePreferences.getIns().getString(SP_RATIO, PublishVideoRatio.RATIO_16_9.toString()));
        spPubRatio.setSelection(videoRatio.ordinal());

        spServiceType = findViewById(R.id.spServiceType);
        configSpinner(spServiceType, Arrays.asList("webcast", "training"), new MyItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                serviceType = pos == 0 ? ServiceType.WEBCAST : ServiceType.TRAINING;
            }
        });
        String type = GLiveSharePreferences.getIns().getString(SP_SERVICE_TYPE, ServiceType.WEBCAST.toString());
        // Any stored value other than WEBCAST's string selects training; the field is also
        // assigned directly rather than left to the callback.
        spServiceType.setSelection(type.equals(ServiceType.WEBCAST.toString()) ? 0 : 1);
        serviceType = type.equals(ServiceType.WEBCAST.toString()) ? ServiceType.WEBCAST : ServiceType.TRAINING;
    }

    /**
     * Binds a list of labels to a spinner and forwards only the selected position, so callers map
     * rows to values themselves; a null listener is ignored.
     */
    private void configSpinner(Spinner spinner, List<String> content, MyItemSelectedListener listener) {
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, content);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }

            // Left empty: when nothing is selected, every setting keeps its last value.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Writes every form value and setting under its key; the user id is stored as typed text, so
     * an empty field stays empty rather than becoming 0.
     */
    private void saveParams() {
        GLiveSharePreferences.getIns().putString(SP_DOMAIN, gsDomain.getText().toString());
        GLiveSharePreferences.getIns().putString(SP_NUMBER, gsNumber.getText().toString());
        GLiveSharePreferences.getIns().putString(SP_ACCOUNT, gsAccount.getText().toString());
        GLiveSharePreferences.getIns().putString(SP_ACCOUNT_PSW, gsAccountPsw.getText().toString());
        GLiveSharePreferences.getIns().putString(SP_NICKNAME, gsNickname.getText().toString());
        GLiveSharePreferences.getIns().putString(SP_NICKNAME_PSW, gsNicknamePsw.getText().toString());
        GLiveSharePreferences.getIns().putString(SP_K, gsK.getText().toString());
        GLiveSharePreferences.getIns().putString(SP_USERID, gsUserId.getText().toString());
        GLiveSharePreferences.getIns().putString(SP_LIVE_MODE, liveMode.toString());
        GLiveSharePreferences.getIns().putString(SP_SERVICE_TYPE, serviceType.toString());
        GLiveSharePreferences.getIns().putString(SP_QUALITY, publishVideoQuality.toString());
        GLiveSharePreferences.getIns().putString(SP_RATIO, videoRatio.toString());
        GLiveSharePreferences.getIns().putBoolean(SP_HARD_ENCODE, isHardEncode);
    }

    private interface MyItemSelectedListener {
        void onItemSelected(int pos);
    }
}
