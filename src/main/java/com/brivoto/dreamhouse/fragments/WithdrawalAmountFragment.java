/*
 * Inflates the withdrawal-amount layout and returns it as the fragment's view, while onCreate and
 * onAttach only call their superclass. The fields declare the views, bank-account list, adapter,
 * progress dialog and entered values for this screen, but nothing in the shown code assigns or
 * reads them beyond their initial values.
 */
package com.brivoto.dreamhouse.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.adapters.ChooseBankAccountAdapter;
import com.brivoto.dreamhouse.pojos.BankDetailsPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalAmountFragment extends Fragment {

    TextView txtTransferToBank, txtTransferToFriends, txtWalletAmount;
    View viewTransferToBank, viewTransferToFriends;
    RecyclerView recyclerView;
    Button buttonConfirm;
    ImageView imgBackButton;
    Allsharedpreference mAllsharedpreference;
    CommonMethods mCommonMethods;
    ChooseBankAccountAdapter mAdapter;
    List<BankDetailsPojo> albumList = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    LinearLayout layoutTransferToBank, layoutTransferToFriends, layoutAddNewBankAccount;
    private ProgressDialog pDialog;
    TextInputEditText editTextAmount, editTextPhoneNumber;
    String strAmount, strPhoneNumber, strAvailableAmount;
    /**
     * The beneficiary id starts as an empty string rather than null.
     */
    String BeneficiaryId = "";
    /**
     * The withdrawal indicator starts at 1 and the available amount at 0; neither is changed here.
     */
    int withdrawalIndicator = 1;
    int AvailableAmount = 0;

    public WithdrawalAmountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_withdrawal_amount, container, false);

        // The layout is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself; attaching it here as well would add it twice.
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

}
