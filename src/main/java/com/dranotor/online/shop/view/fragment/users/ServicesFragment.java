/*
 * Shows a radio group of report options above a child container. Choosing transaction history
 * loads TransactionHistoryFragment into that container through the child fragment manager. The
 * profile, wishlist and offer options only show a "coming soon" snackbar.
 */
package com.dranotor.online.shop.view.fragment.users;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.utils.Common;

public class ServicesFragment extends Fragment {

    private Context context;
    private RadioGroup rgReportType;

    public static ServicesFragment getInstance() {
        return new ServicesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);

        rgReportType = view.findViewById(R.id.rg_report_type);
        // checkedId is -1 when the group is cleared, and that case is ignored. Picking the option
        // that is already checked fires no change, so transaction history reloads only after
        // another option has been chosen.
        rgReportType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != -1) {
                if (checkedId == R.id.rd_profile) {
                    Common.snackBarMsg("Profile coming soon...", rgReportType);
                } else if (checkedId == R.id.rd_transaction_history) {
                    onLoadFragment(TransactionHistoryFragment.getInstance());
                } else if (checkedId == R.id.rd_wishlist) {
                    Common.snackBarMsg("Wishlist coming soon...", rgReportType);
                } else if (checkedId == R.id.rd_offer) {
                    Common.snackBarMsg("Offer coming soon...", rgReportType);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Each load replaces fl_report_container inside this fragment and adds a back stack entry, so
     * choosing transaction history again stacks another instance.
     */
    private void onLoadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_report_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
