/*
 * Shows a portal's settings menu as a list of rows, each pairing a name from the settings_names
 * array with an icon by position, and hands each row tap to the presenter. The portal comes from
 * the arguments in onCreate. It sets the colours of the menu and adapter, is given to the
 * presenter, and decides whether opened links stay in the app. The presenter answers through the
 * view made in initView, which sets the avatar, opens links, leaves the portal or asks the host
 * activity to start an admin chat. Logging out first checks storage permissions and, when it must
 * prompt, waits for onRequestPermissionsResult to log out.
 */
package com.ixsavan.android.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsavan.android.R;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.manager.download.DownloadDataManager;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.presenter.OTSettingsPresenter;
import com.ixsavan.android.mvp.view.OTSettingsView;
import com.ixsavan.android.mvp.view.impl.OTSettingsViewImpl;
import com.ixsavan.android.ui.activity.OTPortalsActivity;
import com.ixsavan.android.ui.activity.OnFragmentInteractionListener;
import com.ixsavan.android.ui.activity.WebActivity;
import com.ixsavan.android.ui.adapter.Settings;
import com.ixsavan.android.ui.adapter.SettingsAdapter;

import java.util.ArrayList;
import java.util.List;

public class OTSettingsFragment extends OTBaseFragment<OTSettingsView, OTSettingsPresenter>{

    private SettingsAdapter settingsAdapter;
    /**
     * Set only when the host implements OnFragmentInteractionListener. startChatWithAdmin uses it
     * with no null check.
     */
    private OnFragmentInteractionListener listener;
    private Portal portal;
    @BindView(R.id.settings_rv)
    RecyclerView settingsRecyclerView;

    /**
     * Checked in onRequestPermissionsResult to pick out this fragment's own prompt.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 764;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a Portal under this key. The menu, the adapter colour, the
        // presenter and link handling all use it.
        portal = getArguments().getParcelable("PORTAL_KEY");
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupSettingRecycler();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof OnFragmentInteractionListener){
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_feed, menu);
        setMenuIconsColor(portal, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.return_to_portals_action){
            OTPortalsActivity.start(getContext());
        }
        // Every item counts as handled, even ones other than return-to-portals.
        return true;
    }

    @Override
    protected OTSettingsView initView() {
        return new OTSettingsViewImpl(this){
            @Override
            public void addUserAvatar(String avatar) {
                settingsAdapter.setUserAvatarUrl(avatar);
            }
            @Override
            public void openUrlInWeb(String url) {
                try {
                    String baseUrl  = portal.getAppUrl();
                    Uri baseUri = Uri.parse(baseUrl);
                    // Links on the portal's own host are opened in-app through an auto-login redirect
                    if(Uri.parse(url).getHost().equals(baseUri.getHost())){
                        // A same-host link is wrapped in the portal's auto-login redirect. The
                        // token and the encoded original link become query values, so the web page
                        // can sign in before showing the link.
                        url = baseUrl + "/#/auto-login-redirect?token=" + OTUserLocalDataManagerImpl.getInstance().getAccessToken(portal) + "&redirectTo=" + Uri.encode(url);
                        WebActivity.start(getActivity(), url, getResources().getString(R.color.color_primary_blue));
                    }else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }catch (Exception e){
                    view.showMessage(e.getLocalizedMessage());
                }
            }

            @Override
            public void exitPortal() {
                 // Without an activity nothing happens. Otherwise this screen finishes and the
                 // portals screen starts with false passed to it.
                 if(getActivity() != null){
                     getActivity().finish();
                     OTPortalsActivity.start(getContext(), false);
                 }
            }

            @Override
            public void startChatWithAdmin(User admin) {
                listener.onStartAdminChat(admin);
            }
        };
    }

    @Override
    protected OTSettingsPresenter initPresenter() {
        // Built once and then reused. It is given the portal field, which onCreate sets.
        if(presenter == null){
            presenter = ActivityFactory.provideOtSettingsPresenter(portal,getContext());
        }
        return presenter;
    }

    private void setupSettingRecycler(){
        // Rows come from getSettings. Which tap belongs to which row is up to SettingsAdapter.
        settingsAdapter = new SettingsAdapter(getSettings(), getContext() , portal.getColors().getPortalColor(), new SettingsAdapter.SettingsClickListener() {
            @Override
            public void onProfileClick() {
                presenter.openProfile();
            }

            @Override
            public void onCommunityClick() {
                presenter.openCommunity();
            }

            @Override
            public void onLearningClick() {
                presenter.openLearning();
            }

            @Override
            public void onResourcesClick() {
                presenter.openResource();
            }

            @Override
            public void onChannelsClick() {
                presenter.openChannels();
            }

            @Override
            public void onSettingsClick() {
                presenter.openSettings();
            }

            @Override
            public void onQuestionsClick() {
                presenter.openQuestions();
            }

            @Override
            public void onCalenderClick() {
                presenter.openCalender();
            }

            @Override
            public void onSupportClick() {
                presenter.startChatWithAdmin();
            }

            @Override
            public void onLogOutClick() {
                // Logout runs here when requestPermissions returns true. Otherwise the permission
                // prompt appears, and onRequestPermissionsResult logs out once it is answered.
                if(requestPermissions(DownloadDataManager.READ_WRITE_FILE)) {
                    presenter.logout();
                }
            }

            @Override
            public void onReportsClick() {
                presenter.openReports();
            }
        });
        settingsRecyclerView.setAdapter(settingsAdapter);
        settingsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    private List<Settings> getSettings(){
        List<Settings> settings = new ArrayList<>();
        String[] settingsNames = getResources().getStringArray(R.array.settings_names);
        // Icons match names by index, so this order must follow R.array.settings_names. The array
        // can have at most these 11 entries, or iconsIds[i] throws ArrayIndexOutOfBoundsException.
        int[] iconsIds = {R.drawable.ic_avatar_placeholder,R.drawable.community,R.drawable.learning,R.drawable.ic_resources,R.drawable.channels,R.drawable.settings_cog,R.drawable.questions,R.drawable.ic_calendar, R.drawable.reports,R.drawable.support, R.drawable.log_out };
        for (int i = 0; i < settingsNames.length; i++) {
            Settings setting = new Settings();
            setting.setSettingsName(settingsNames[i]);
            setting.setSettingsIconId(iconsIds[i]);
            settings.add(setting);
        }
        return settings;
    }

    /**
     * The prompt is only made for the log-out row, which logs out whatever the answer. Without the
     * permission the portal's folder in the public Downloads directory stays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code only reach the base handling.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            presenter.logout();
        }
    }

    private boolean requestPermissions(int permissionRequestCode){
        // Below Android 6.0 permissions are granted at install time, so no prompt is needed and
        // logout goes ahead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Codes other than READ_WRITE_FILE pass straight through. For that code, one storage
        // permission already granted is enough, so the prompt appears only when both are missing.
        if(permissionRequestCode != DownloadDataManager.READ_WRITE_FILE
                || ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // This is Fragment's own overload. Its answer comes back through
            // onRequestPermissionsResult with PERMISSIONS_REQUEST_CODE, and returning false tells
            // the caller to wait for it.
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CODE);
            return false;
        }
    }
}
