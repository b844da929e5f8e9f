/*
 * Edits one entry of the shared Constant.arrAddMore list, the one at index Constant.pos. onCreate
 * fills the text fields from Intent extras, and inItView builds three spinners whose choices reach
 * the item fields and Constant's ID fields through onItemSelected. The update button validates in
 * a fixed order and, on success, writes every field into the existing AddMoreModelNew and
 * finishes. Clicks in the popup menu on the shutdown icon are handled in onMenuItemClick, and
 * tapping the date text opens a picker that writes the sample date.
 */
package com.app.bws.aemllims.SampleUpdate;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.app.bws.aemllims.AddMore.AddMoreModelNew;
import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.LoginActivity;
import com.app.bws.aemllims.MyProfileActivity;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.PreferenceConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One instance listens to all three spinners, which onItemSelected tells apart by view ID, and
 * also to the popup menu.
 */
public class SampleUpdateActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener {
    Button btnSubmit;
    Spinner spSampleType, spMethod, spCM;
    EditText editSampleIdentification, editVolume, editArea;
    /**
     * The element fields hold the values passed in the Intent and are used only to preselect the
     * spinners. The item fields and itmeCM hold the current spinner choices that the update button
     * validates and saves.
     */
    String itemSampleType, itemMethod, itmeCM, elementSampleType, elementMethod, elementAreaCM;
    TextView textDateSelect, textHeader;
    /**
     * Set to today's date each time the date text is tapped, so the picker opens on the current
     * day.
     */
    private int mYear, mMonth, mDay;
    ImageView imvHeader;
    double areainCentimeter = 0;
    /**
     * Unit choices for the area spinner; index 0 is the placeholder that validation treats as no
     * choice.
     */
    ArrayList<String> arrCM = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        // Hides the action bar because the layout carries its own header, which inItView sets up.
        getSupportActionBar().hide();

        // Filled before inItView runs, because inItView looks up the passed unit in this list; an
        // empty list would give index -1 there.
        arrCM.add("-Select-");
        arrCM.add("cm\u00B2");
        arrCM.add("in\u00B2");

        inItView();

        // Text fields are prefilled here, while the spinner choices from the same extras are
        // applied inside inItView.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            editSampleIdentification.setText(b.getString("KEY_SAMPLE_IDENTIFICATION"));

            textDateSelect.setText(b.getString("KEY_DATE"));

            editVolume.setText(b.getString("KEY_VOLUME"));
            editArea.setText(b.getString("KEY_AREA"));

        }

        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first failure; the entry is saved and
                // the screen closed only when a branch reaches finish. itemSampleType and
                // itemMethod come from onItemSelected, and a placeholder choice matches "-Select-"
                // case-insensitively.
                if (editSampleIdentification.getText().toString().isEmpty()) {
                    editSampleIdentification.setError("Can't be empty");
                } else if (textDateSelect.getText().toString().isEmpty()) {
                    showToast("Please select sample date");
                } else if (itemSampleType.equalsIgnoreCase("-Select-")) {
                    showToast("Please select sample type");
                } else if (itemMethod.equalsIgnoreCase("-Select-")) {
                    showToast("Please select method");
                } else if (editArea.getText().toString().trim().length() > 0 && itmeCM.equalsIgnoreCase("-Select-")
                        && !(itemMethod.equalsIgnoreCase("A001") || itemMethod.equalsIgnoreCase("A002"))) {
                    // A volume method clears the area below, so its unit is asked for only otherwise.
                    showToast("Please select area");
                } else if (itemMethod.equalsIgnoreCase("A001") || itemMethod.equalsIgnoreCase("A002")) {
                    // These methods need a volume, so the area is cleared
                    editArea.setText("");
                    if (editVolume.getText().toString().isEmpty()) {
                        editVolume.setError("Can't be empty");
                    } else {
                        // Edits the shared entry at Constant.pos in place and returns nothing
                        // through an Intent, so any screen reading Constant.arrAddMore sees the
                        // change. Area is saved as the empty string that was just set.
                        AddMoreModelNew addMoreModel = Constant.arrAddMore.get(Constant.pos);
                        addMoreModel.setSampleIdentification(editSampleIdentification.getText().toString().trim());
                        addMoreModel.setDate(textDateSelect.getText().toString());
                        addMoreModel.setSampleType(itemSampleType);
                        // The ID fields hold whatever onItemSelected last wrote for the chosen
                        // positions.
                        addMoreModel.setSampleTypeId(Constant.sampleTypeId);
                        addMoreModel.setMethod(itemMethod);
                        addMoreModel.setMethodId(Constant.itemMethodID);
                        addMoreModel.setVolume(editVolume.getText().toString().trim());
                        addMoreModel.setArea(editArea.getText().toString().trim());
                        addMoreModel.setAreaCentimeter(itmeCM);
                        finish();
                    }
                } else if (itemMethod.equalsIgnoreCase("S001") || itemMethod.equalsIgnoreCase("S002")) {
                    // These methods need an area, so the volume is cleared
                    editVolume.setText("");
                    if (editArea.getText().toString().isEmpty()) {
                        editArea.setError("Can't be empty");
                    } else {
                        // Same save as the volume branch, but here the volume field was just
                        // cleared. Volume is therefore stored as an empty string, while the area
                        // and its unit keep their input.
                        AddMoreModelNew addMoreModel = Constant.arrAddMore.get(Constant.pos);
                        addMoreModel.setSampleIdentification(editSampleIdentification.getText().toString().trim());
                        addMoreModel.setDate(textDateSelect.getText().toString());
                        addMoreModel.setSampleType(itemSampleType);
                        addMoreModel.setSampleTypeId(Constant.sampleTypeId);
                        addMoreModel.setMethod(itemMethod);
                        addMoreModel.setMethodId(Constant.itemMethodID);
                        addMoreModel.setVolume(editVolume.getText().toString().trim());
                        addMoreModel.setArea(editArea.getText().toString().trim());
                        addMoreModel.setAreaCentimeter(itmeCM);
                        finish();
                    }
                } else {
                    // Methods outside the four named codes keep both volume and area as entered,
                    // with no check that either is filled.
                    AddMoreModelNew addMoreModel = Constant.arrAddMore.get(Constant.pos);
                    addMoreModel.setSampleIdentification(editSampleIdentification.getText().toString().trim());
                    addMoreModel.setDate(textDateSelect.getText().toString());
                    addMoreModel.setSampleType(itemSampleType);
                    addMoreModel.setSampleTypeId(Constant.sampleTypeId);
                    addMoreModel.setMethod(itemMethod);
                    addMoreModel.setMethodId(Constant.itemMethodID);
                    addMoreModel.setVolume(editVolume.getText().toString().trim());
                    addMoreModel.setArea(editArea.getText().toString().trim());
                    addMoreModel.setAreaCentimeter(itmeCM);
                    finish();
                }
            }
        });

        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, and this activity handles its item clicks
                // through onMenuItemClick.
                PopupMenu popupMenu = new PopupMenu(SampleUpdateActivity.this, v);
                popupMenu.setOnMenuItemClickListener(SampleUpdateActivity.this);
                popupMenu.inflate(R.menu.menu);
                popupMenu.show();

            }
        });

        textDateSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(SampleUpdateActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int yearCal,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, so one is added: picking month index
                                // 2 on day 5 writes "3/5/" followed by the year, with no zero
                                // padding.
                                textDateSelect.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + yearCal);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Cancels the toast after 1000 ms, so each message stays up about one second. The Handler
     * binds to the calling thread's looper, which is the main thread for the click handlers here.
     */
    public void showToast(String msg) {
        final Toast toast = Toast.makeText(SampleUpdateActivity.this, msg, Toast.LENGTH_SHORT);
        toast.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 1000);
    }


    /**
     * Reads the preselection values from the extras first, because the indexOf calls below depend
     * on them. Each spinner gets its listener before its adapter and selection, so the selection
     * set here is reported through onItemSelected and fills the item fields.
     */
    public void inItView() {


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            elementSampleType = extras.getString("KEY_SAMPLE_TYPE");
            elementMethod = extras.getString("KEY_METHODE");
            elementAreaCM = extras.getString("KEY_AREA_CM");
        }


        imvHeader = findViewById(R.id.imvHeader);
        imvHeader.setImageResource(R.drawable.add_sample);
        textHeader = findViewById(R.id.textHeader);
        textHeader.setText("Edit Sample");

        editSampleIdentification = findViewById(R.id.editSampleIdentification);
        textDateSelect = findViewById(R.id.textDateSelect);
        editVolume = findViewById(R.id.editVolume);
        editArea = findViewById(R.id.editArea);

        spSampleType = findViewById(R.id.spSampleType);
        spSampleType.setOnItemSelectedListener(this);
        ArrayAdapter<String> adapterSampleType = new ArrayAdapter<String>(SampleUpdateActivity.this, android.R.layout.simple_spinner_item, Constant.arr_sampleType);
        adapterSampleType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSampleType.setAdapter(adapterSampleType);
        // Matches by string equality against the list, so the passed type must equal an entry
        // exactly.
        int index = Constant.arr_sampleType.indexOf(elementSampleType);
        spSampleType.setSelection(index);

        spMethod = findViewById(R.id.spMethod);
        spMethod.setOnItemSelectedListener(this);
        ArrayAdapter<String> adapterMethod = new ArrayAdapter<String>(SampleUpdateActivity.this, android.R.layout.simple_spinner_item, Constant.arr_method);
        adapterMethod.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMethod.setAdapter(adapterMethod);
        int valueMethod = Constant.arr_method.indexOf(elementMethod);
        spMethod.setSelection(valueMethod);


        spCM = findViewById(R.id.spCM);
        spCM.setOnItemSelectedListener(this);
        ArrayAdapter<String> adapterAreaCM = new ArrayAdapter<String>(SampleUpdateActivity.this, android.R.layout.simple_spinner_item, arrCM);
        adapterAreaCM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCM.setAdapter(adapterAreaCM);

        // Matches the passed unit against arrCM, so it must be exactly the placeholder, the cm²
        // string or the in² string.
        int index_area = arrCM.indexOf(elementAreaCM);
        spCM.setSelection(index_area);



        TextView textUserName = findViewById(R.id.textUserName);
        // Shows the stored user name, or an empty string when none is saved.
        textUserName.setText(PreferenceConnector.readString(SampleUpdateActivity.this, "KEY_USER_NAME", ""));
        TextView textDate = findViewById(R.id.textDate);
        Date date = Calendar.getInstance().getTime();
        // The pattern gives the short weekday, a two-digit day, the short month name and a
        // four-digit year, in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("E dd MMM yyyy");
        String currentDate = dateFormat.format(date); // Today's date
        textDate.setText(currentDate);

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Logout clears stored preferences, opens the login screen and finishes this one. Profile
        // opens on top of this screen, keeps it open and returns false after the break.
        switch (item.getItemId()) {
            case R.id.item_logout:
                PreferenceConnector.delete(SampleUpdateActivity.this);
                Intent aa = new Intent(SampleUpdateActivity.this, LoginActivity.class);
                startActivity(aa);
                finish();
                return true;

            case R.id.item_myProfile:
                Intent mp = new Intent(SampleUpdateActivity.this, MyProfileActivity.class);
                startActivity(mp);
                break;

        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 of each list is the placeholder with no ID, so the ID lists are read at
        // position minus one: position 3 reads index 2. Choosing the placeholder leaves the
        // previous ID in Constant unchanged.
        if (parent.getId() == R.id.spSampleType) {
            itemSampleType = Constant.arr_sampleType.get(position);
            if (position != 0) {
                Constant.sampleTypeId = Constant.arr_sampleTypeID.get(position - 1);
            }
            Log.d("sfzvxv", "asfasg");
        } else if (parent.getId() == R.id.spMethod) {
            itemMethod = Constant.arr_method.get(position);
            if (position != 0) {
                Constant.itemMethodID = Constant.arr_methodID.get(position - 1);
            }
            Log.d("sfzvxv", "asfasg");
        } else if (parent.getId() == R.id.spCM) {
            // The unit spinner stores its text directly and has no ID list.
            itmeCM = parent.getItemAtPosition(position).toString();
        }
    }

    /**
     * Leaves the last stored choices unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
