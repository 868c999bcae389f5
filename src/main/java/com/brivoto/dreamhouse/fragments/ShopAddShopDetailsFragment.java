/*
 * Collects a shop's name and address, or, when both argument flags are true, shows the passed-in
 * name and address as plain text instead of the inputs. On the map button it validates both fields
 * and adds ShopMapLocationFragment over itself in the fragment_shop_registration container,
 * passing the trimmed name and address as arguments. The back arrow hands off to the hosting
 * activity's back handling.
 */
package com.brivoto.dreamhouse.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

/**
 * A simple {@link Fragment} subclass.
 */
public class ShopAddShopDetailsFragment extends Fragment {

    ImageView imgBackButton;
    TextInputEditText  editTextShopName , editTextShopAddress;
    Button buttonShowMap;
    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedPreference;
    /**
     * Both flags are read from the arguments in init, and only when both are true is the read-only
     * layout used.
     */
    boolean Whether_Shop,Whether_Shop_Details_Available;
    LinearLayout shpAddll, shpNmell;
    TextView shopAddress , shopName;
    String shopadd, shopname;

    public ShopAddShopDetailsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_shop_add_shop_details, container, false);
        init(view);
        return view;
    }

    private void init(View view){
        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());

        imgBackButton = view.findViewById(R.id.imgBackButton);
        editTextShopName = view.findViewById(R.id.editTextShopName);
        editTextShopAddress = view.findViewById(R.id.editTextShopAddress);
        buttonShowMap = view.findViewById(R.id.buttonShowMap);
        shpNmell = view.findViewById(R.id.shpNmell);
        shpAddll = view.findViewById(R.id.shpAddll);
        shopAddress = view.findViewById(R.id.shopAddress);
        shopName = view.findViewById(R.id.shopName);
        // A missing key reads as false, which leaves the editable form showing.
        Whether_Shop = getArguments().getBoolean("Whether_Shop");
        Whether_Shop_Details_Available = getArguments().getBoolean("Whether_Shop_Details_Available");

        if (Whether_Shop && Whether_Shop_Details_Available){
           shopadd = getArguments().getString("shopAddress");
           shopname = getArguments().getString("shopname");

            // Hiding the map button as well means the read-only layout offers no way forward from
            // this screen, only back.
            editTextShopAddress.setVisibility(View.GONE);
            editTextShopName.setVisibility(View.GONE);
            buttonShowMap.setVisibility(View.GONE);
            shpNmell.setVisibility(View.VISIBLE);
            shpAddll.setVisibility(View.VISIBLE);
            shopName.setText(shopname);
            shopAddress.setText(shopadd);

        }

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        buttonShowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShopDetails();
            }
        });
    }

    /**
     * Validation stops at the first failure, so at most one field shows an error per tap. An empty
     * name gets the error and the address is not checked. Text made only of spaces counts as empty
     * because of the trim.
     */
    private void addShopDetails() {

        String shopName = editTextShopName.getText().toString().trim();
        String shopAddress = editTextShopAddress.getText().toString().trim();
        if (shopName.length() == 0){
            editTextShopName.setError("Name can't be empty");
        }else if (shopAddress.length() == 0){
            editTextShopAddress.setError("Address can't be empty");
        }else {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            ShopMapLocationFragment shopMapLocationFragment = new ShopMapLocationFragment();

            Bundle bundle = new Bundle();
            // These keys must match the ones ShopMapLocationFragment reads in its init.
            bundle.putString("ShopName",shopName);
            bundle.putString("ShopAddress",shopAddress);
            shopMapLocationFragment.setArguments(bundle);
            // The new fragment is added and this one hidden rather than replaced, so this view and
            // its typed text survive. addToBackStack(null) lets Back undo both the add and the
            // hide. commitAllowingStateLoss commits even after state has been saved, so the
            // transaction may be lost on restore.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
            fragmentTransaction.add(R.id.fragment_shop_registration, shopMapLocationFragment, "Add Shop Details");
            fragmentTransaction.hide(this);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }

    }


}
