/*
 * Shows a fixed title and body from string resources in the shared text layout, the same layout
 * that main_priva and main_terms fill with their own strings.
 */
package br.com.elmevan.yzzii.interfaces;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import br.com.elmevan.yzzii.R;

/**
 * Shows the app's about text.
 */
public class main_about extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        ((TextView) findViewById(R.id.text_title)).setText(R.string.title_about);
        ((TextView) findViewById(R.id.text_body)).setText(R.string.text_about);
    }
}
