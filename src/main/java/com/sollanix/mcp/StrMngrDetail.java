/*
 * Shows a dropdown of shop names and, for the picked shop, its name, mobile and email. On the
 * first launch, marked by the "ff" flag in the "Cred" preferences, the names come from the
 * intent's "shopIdData" list and are saved as a string set under "Credentials". Later launches
 * rebuild the list from that set and preselect the intent's "shpnme" extra. Each pick runs
 * getShopData to load the shop's fields from DatabaseHandler, then updatesInDatabase stores them,
 * using the count field to choose between insert and delete-then-insert. A separately saved switch
 * only shows a toast and recolours itself.
 */
package com.sollanix.mcp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StrMngrDetail extends AppCompatActivity {
    TextView sName, sMobile, sEmail;
    SharedPreferences sp,shared;
    Spinner spinner;
    DatabaseHandler db;
    List<String> categories;
    private String selected_shop_name, shop_id, seller_id, email, mobile, imei,shpuid;
    Button close;
    /**
     * 0 means the next pick is the first since the list came from the intent, so updatesInDatabase
     * only inserts.
     */
    int count = 0;
    private static final String PREF_NAME = "AppPrefs";
    private static final String SWITCH_KEY = "switch_state";
    private Switch switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_str_mngr_detail);

        System.out.println("Strmngr class started");
        close = findViewById(R.id.close);
        sName = findViewById(R.id.name);
        sMobile = findViewById(R.id.mobile);
        sEmail = findViewById(R.id.email);
        spinner = findViewById(R.id.drpDwn);
        // SRC_ATOP keeps the drawable's shape but paints it white.
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        categories = new ArrayList<String>();
        db = new DatabaseHandler(getApplicationContext());

        // The adapter wraps the categories list itself, so each later addAll needs
        // notifyDataSetChanged before the spinner shows the names.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

        spinner.setAdapter(dataAdapter);

        // On the first entry the shop list comes from the intent; afterwards it is read from the saved set
        sp = getSharedPreferences("Cred", MODE_PRIVATE);
        boolean firstEntry = sp.getBoolean("ff", true);

        if (firstEntry){

            Intent i = getIntent();

            imei = i.getStringExtra("imei");

            ArrayList<String> shopIdData = i.getStringArrayListExtra("shopIdData");

            if (shopIdData != null) {
                categories.addAll(shopIdData);
            }
            dataAdapter.notifyDataSetChanged();
            // Stored as a HashSet, so duplicate names collapse into one and a later launch may
            // list them in a different order. Because commit writes synchronously, the set is
            // saved before "ff" is cleared.
            getSharedPreferences("Credentials", MODE_PRIVATE).edit().putStringSet("set", new HashSet<String>(categories)).commit();

            SharedPreferences.Editor editor = sp.edit();

            editor.putBoolean("ff", false);

            editor.commit();
        }
        else {

            Intent intent = getIntent();

            String sh_name = intent.getStringExtra("shpnme");

            shared = getSharedPreferences("Credentials", MODE_PRIVATE);
            Set<String> set = shared.getStringSet("set", null);
            categories.addAll(set);
            dataAdapter.notifyDataSetChanged();
            spinner.setSelection(categories.indexOf(sh_name));
            // The first entry's pick is already stored, so every pick here replaces it.
            count = 1;
        }

        // The spinner reports its initial selection to this listener after layout, so the first
        // shown or preselected shop is also loaded and stored.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // getShopData must run first: it fills the mobile, email and id fields that
                    // the next lines show and that updatesInDatabase writes.
                    selected_shop_name = spinner.getSelectedItem().toString();
                    getShopData(selected_shop_name);
                    sName.setText(selected_shop_name);
                    sMobile.setText("+91 " + mobile);
                    sEmail.setText(email);
                    // An exception from any step ends the handler silently, so the steps after it
                    // are skipped for this pick.
                    updatesInDatabase();
                }catch (Exception e){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        close.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                // Finishes the activity held in MainActivity's static cls field as well as this
                // one.
                MainActivity.cls.finish();
                finish();
            }
        });


        switchButton = findViewById(R.id.switchButton);
        shared = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        // Each toggle saves the new state with apply, which writes in the background, then toasts
        // and recolours.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = shared.edit();
            editor.putBoolean(SWITCH_KEY, isChecked);
            editor.apply();
            toggleAppFunctionality(isChecked);
            updateSwitchColor(isChecked);
        });

        // Defaults to on when nothing was saved. The listener is already attached, so setChecked
        // also fires it whenever the value differs from the switch's current state, repeating the
        // save and toast that the next lines do.
        boolean isSwitchOn = shared.getBoolean(SWITCH_KEY, true);
        switchButton.setChecked(isSwitchOn);
        updateSwitchColor(isSwitchOn);
        toggleAppFunctionality(isSwitchOn);
    }

    /**
     * The same two colours swap roles: on uses switch_thumb for the thumb and switch_track for the
     * track, and off reverses them.
     */
    private void updateSwitchColor(boolean isChecked) {
        if (isChecked) {
            switchButton.setThumbTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.switch_thumb)));
            switchButton.setTrackTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.switch_track)));
        } else {
            switchButton.setThumbTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.switch_track)));
            switchButton.setTrackTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.switch_thumb)));
        }
    }

    private void toggleAppFunctionality(boolean enable) {
        if (enable) {
            Toast.makeText(this, "App is enabled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "App is disabled", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * finishAffinity closes this activity and every activity beneath it in the same task.
     */
    private void closeApp() {
        finishAffinity();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.str_mngr_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * count counts the picks since the first entry; a later entry starts it at 1. The first pick
     * only inserts, with the imei held in the field. Later picks read the imei back from the
     * database before deleting, then insert again.
     */
    public void updatesInDatabase() {

        // Example: on a first launch the user picks A, then B. A inserts with count 0. B reads the
        // imei back, deletes, reinserts, and count becomes 2. On a later launch count starts at 1,
        // so even the first pick takes the delete path.
        if (count == 0) {
            db.insertData(mobile, imei, seller_id, shop_id, email, selected_shop_name, shpuid);
        } else {
            imei = db.imeiNumber();
            db.deleteData();
            db.insertData(mobile, imei, seller_id, shop_id, email, selected_shop_name, shpuid);

        }

        count++;
    }

    /**
     * Range is suppressed because getColumnIndex returns -1 for an absent column, which lint
     * flags.
     */
    @SuppressLint("Range")
    public void getShopData(final String selected_shop_name){

        // The loop keeps the values of the last matching row. With no rows, the fields keep the
        // previous shop's values.
        Cursor cursor = db.getSelectedShopData(selected_shop_name);

        while (cursor.moveToNext()) {
            mobile = cursor.getString(cursor.getColumnIndex("mobile_number"));
            email = cursor.getString(cursor.getColumnIndex("sheller_email"));
            shop_id = cursor.getString(cursor.getColumnIndex("shop_id"));
            seller_id = cursor.getString(cursor.getColumnIndex("seller_id"));
            shpuid = cursor.getString(cursor.getColumnIndex("shop_U_id"));}
        cursor.close();

    }

}
