/*
 * Shows the account screen with login, sign-up and add-product tabs, whose header texts come from
 * the app-wide ApiMessage held by AppsSingleton. getInstance stores the toolbar title and a
 * visibility status in static fields that onViewCreated reads. This means the values from the
 * latest getInstance call apply to whichever ProfileFragment is shown next. Tapping a tab builds
 * the matching fragment with its arguments, resets all three tab styles, asks the host to switch
 * fragments and hides the tab row. The host must implement AppBarListeners and FragmentChanger.
 */
package com.dranotor.online.shop.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.AppBarListeners;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.model.ApiMessage;
import com.dranotor.online.shop.utils.AppsSingleton;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.view.fragment.users.AddProductFragment;
import com.dranotor.online.shop.view.fragment.users.LoginFragment;
import com.dranotor.online.shop.view.fragment.users.SignUpFragment;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    private LinearLayout llTabContainer, llSignUpTabHolder, llAddProductTabHolder;
    private TextView tvLoginTitle, tvLoginTab, tvSignUpTab, tvSignUpTitle,  tvAddProductTitle, tvAddProductTab;
    private AppBarListeners appBarListeners;
    private FragmentChanger changer;
    private Context context;

    /**
     * Static, so these values are shared by all instances rather than kept per fragment.
     */
    private static String toolbarTitle;
    private static int visibilityStatus;

    /**
     * Writes the shared static title and status before returning the new instance; nothing is put
     * in arguments.
     */
    public static ProfileFragment getInstance(String title, int status) {

        toolbarTitle = title;
        visibilityStatus = status;

        return new ProfileFragment();
    }

    public ProfileFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The profile screen hides the app bar, using the listener set in onAttach.
        appBarListeners.onAppBarDisplay(false);
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        tvLoginTitle    = view.findViewById(R.id.tv_login_title);
        tvLoginTab      = view.findViewById(R.id.tv_login_tab);
        tvSignUpTab     = view.findViewById(R.id.tv_sign_up_tab);
        tvSignUpTitle   = view.findViewById(R.id.tv_sign_up_title);
        tvAddProductTitle   = view.findViewById(R.id.tv_add_product_title);
        tvAddProductTab     = view.findViewById(R.id.tv_add_product_tab);

        llTabContainer      = view.findViewById(R.id.ll_tab_container);
        llSignUpTabHolder   = view.findViewById(R.id.ll_sign_up_tab_holder);
        llAddProductTabHolder    = view.findViewById(R.id.ll_add_product_tab_holder);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Common.toolbarSetup(context, view, toolbarTitle);
        ApiMessage message = AppsSingleton.getAppsSingletonInstance().getApiMessages();
        tvLoginTitle.setText(message.getLoginMessage());
        tvSignUpTitle.setText(message.getSignUpMessage());
        tvAddProductTitle.setText(message.getAddProductMessage());
        tvLoginTab.setOnClickListener(this);
        tvSignUpTab.setOnClickListener(this);
        tvAddProductTab.setOnClickListener(this);


        // Status 2 shows only the add-product holder, and 3 shows both the sign-up and add-product
        // holders. Any other value leaves both as the layout defines them. The login tab is not
        // affected.
        if(visibilityStatus == 2 ) {
            llAddProductTabHolder.setVisibility(View.VISIBLE);
        }else  if (visibilityStatus == 3){
            llSignUpTabHolder.setVisibility(View.VISIBLE);
            llAddProductTabHolder.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        this.context = context;
        appBarListeners = (AppBarListeners) context;
        changer = (FragmentChanger) context;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_login_tab) {
            Fragment fragment = LoginFragment.getInstance();
            Bundle profileData = new Bundle();
            // The login and sign-up tabs send view_type "11" and an empty total. The add-product
            // tab sends only the empty total.
            profileData.putString("view_type", "11");
            profileData.putSerializable("total", "");
            fragment.setArguments(profileData);
            tabAction(fragment);

        } else if (id == R.id.tv_sign_up_tab) {
            Fragment fragment = SignUpFragment.getInstance();
            Bundle profileData = new Bundle();
            profileData.putString("view_type", "11");
            profileData.putSerializable("total", "");
            fragment.setArguments(profileData);
            tabAction(fragment);
        } else if (id == R.id.tv_add_product_tab) {
            Fragment fragment = AddProductFragment.getInstance();
            Bundle profileData = new Bundle();
            profileData.putSerializable("total", "");
            fragment.setArguments(profileData);
            tabAction(fragment);
        }
    }

    /**
     * Resets all three tabs to black text on the tv_round2 background, so no tab stays
     * highlighted. It then hands the fragment to the host and hides the tab row.
     */
    private void tabAction(Fragment fragment) {

        tvLoginTab.setTextColor(Color.BLACK);
        tvLoginTab.setBackgroundResource(R.drawable.tv_round2);

        tvSignUpTab.setTextColor(Color.BLACK);
        tvSignUpTab.setBackgroundResource(R.drawable.tv_round2);

        tvAddProductTab.setTextColor(Color.BLACK);
        tvAddProductTab.setBackgroundResource(R.drawable.tv_round2);

        changer.onChangeFragment(fragment);

        llTabContainer.setVisibility(View.GONE);
    }

    /**
     * Swaps the given fragment into fl_tab_containers using the child fragment manager. Adding it
     * to the back stack lets Back return to the previous child.
     */
    private void onLoadFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_tab_containers, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
