/*
 * Lets the user change the parental control password stored under "parentalPassword" in the
 * "LPTV_PREF" preferences. A click on the save button reads the three fields and checks them in a
 * fixed order. The first rule that fails is shown as a toast. Only when every check passes is the
 * new password written and the fields cleared.
 */
package com.garlalin.player.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garlalin.player.R;

public class ParentalControlSettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_parental_control_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fields are looked up from the fragment view on each click rather than held in
        // fields, so the listener reads what is currently on screen.
        view.findViewById(R.id.bt_save_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read the stored password on each click so a second change in the same screen checks the current one
                String oldPassword = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("parentalPassword", "");
                String typedOldPassword = ((EditText) view.findViewById(R.id.tv_old_password)).getText().toString();
                String newPassword = ((EditText) view.findViewById(R.id.tv_new_password)).getText().toString();
                String confirmPassword = ((EditText) view.findViewById(R.id.tv_confirm_password)).getText().toString();

                // Checks stop at the first failure. Each field must be non-empty, the typed old
                // password must match the stored one exactly (case-sensitive), and the new
                // password must equal the confirmation.
                if(typedOldPassword.isEmpty()){
                    Toast.makeText(requireActivity(), "Please Enter Old Password!!", Toast.LENGTH_SHORT).show();
                }else if(newPassword.isEmpty()){
                    Toast.makeText(requireActivity(), "Please Enter New Password!!", Toast.LENGTH_SHORT).show();
                }else if(confirmPassword.isEmpty()){
                    Toast.makeText(requireActivity(), "Please Enter Confirm Password!!", Toast.LENGTH_SHORT).show();
                }else if(!typedOldPassword.equals(oldPassword)){
                    Toast.makeText(requireActivity(), "Old Password is not Correct!!", Toast.LENGTH_SHORT).show();
                }else if(!newPassword.equals(confirmPassword)){
                    Toast.makeText(requireActivity(), "Password Didn't Matched!!", Toast.LENGTH_SHORT).show();
                }else{
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background, so the next click already reads the new password.
                    requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("parentalPassword", newPassword).apply();
                    Toast.makeText(requireActivity(), "Updated Successfully", Toast.LENGTH_SHORT).show();
                    ((EditText) view.findViewById(R.id.tv_old_password)).setText("");
                    ((EditText) view.findViewById(R.id.tv_new_password)).setText("");
                    ((EditText) view.findViewById(R.id.tv_confirm_password)).setText("");
                }
            }
        });

    }

}
