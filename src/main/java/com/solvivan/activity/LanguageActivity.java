/*
 * Lets the user choose the app language on a wheel picker filled from a string-array resource, and
 * flips the welcome and Next labels between two languages as the wheel moves. Pressing Next stores
 * a language code in shared preferences, asks the application to apply its locale, then opens the
 * tutorial screen and closes this one. onCreate must find the views before listeners and picker
 * data are attached, because both steps use the view fields.
 */
package com.solvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.utils.SharedPreferencesData;
import com.shawnlin.numberpicker.NumberPicker;

public class LanguageActivity extends HeaderActivity implements View.OnClickListener {

    public static final String TAG = LanguageActivity.class.getSimpleName();
    private NumberPicker languagePicker;
    private TextView tvWelcome, btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        initializeViews();
        setListeners();
        setLanguageData();
    }

    private void setListeners() {
        btnNext.setOnClickListener(this);
    }

    /**
     * This method is used for language data.
     */
    private void setLanguageData() {
        String[] items = getResources().getStringArray(R.array.new_language_array);
        languagePicker.setMinValue(0);
        // The range is 0 to length minus one, so each array entry gets exactly one picker index; a
        // three-entry array gives indices 0, 1 and 2.
        languagePicker.setMaxValue(items.length - 1);
        languagePicker.setDisplayedValues(items);
        languagePicker.setValue(0);
    }

    /**
     * This method is used for Initialize Views.
     */
    private void initializeViews() {
        languagePicker = findViewById(R.id.number_picker);
        tvWelcome = findViewById(R.id.tv_welcome);
        btnNext = findViewById(R.id.btn_next);
        languagePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Index 1 shows English labels and every other index shows Hindi, which mirrors
                // the locale chosen in saveSelectedLanguage.
                if (newVal == 1) {
                    btnNext.setText("Next");
                    tvWelcome.setText("Welcome");
                } else {
                    btnNext.setText("अगला");
                    tvWelcome.setText("स्वागत है");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The header's own click handling runs first; only a click on the Next button saves the
        // choice.
        super.onClick(v);
        if (v.getId() == R.id.btn_next) {
            saveSelectedLanguage();

        }
    }

    private void saveSelectedLanguage() {
        Log.d(TAG, languagePicker.getValue() + " ");
        // Index 0 stores "hi", and any other index, 1 or higher, stores "en".
        if (languagePicker.getValue() == 0) {
            new SharedPreferencesData(this).setLanguage("hi");

        } else {
            new SharedPreferencesData(this).setLanguage("en");
        }
        ((SolviVanApplication) getApplication()).setAppLocale();
        goToTutorial();
    }

    /**
     * This method is used for going to the tutorial screen.
     */
    private void goToTutorial() {
        startActivity(new Intent(this, SolvivanTutorialScreenActivity.class));
        // Finishing removes this screen from the back stack, so Back on the tutorial does not
        // return to the language choice.
        finish();
    }

}
