/*
 * Lists every saved count as a row showing its name, value and formatted date, and lets the user
 * delete a row or pick one to resume. The rows come from a single DBManager query made in
 * onCreate. The date string at index 2 serves as the record's key, both for deleting a row and for
 * continuing a count. Picking a row does not start the counter itself: it writes a continue flag
 * and the chosen date into SettingsPreferences and finishes, leaving the next resumed screen to
 * read them.
 */
package com.belrotor.digitaltasbeehcounter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.util.Date;

/**
 * Saved counts, newest first. Choosing one hands it to the counter screen to continue; each row
 * can also be deleted.
 */
public class SavedListActivity extends AppCompatActivity {

    DBManager dbm;
    SettingsPreferences sp;
    /**
     * Read by the item click listener to look up the tapped row's date.
     */
    ArrayAdapter<String[]> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_list);

        dbm = new DBManager(this);
        sp = new SettingsPreferences(this);

        // Each entry is {value, name, date}, as DBManager.getSavedCounts gives it.
        adapter = new ArrayAdapter<String[]>(this, R.layout.saved_count_item, dbm.getSavedCounts()) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A recycled row keeps its old views, so every field and the delete listener are
                // set again below for the current position.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.saved_count_item, parent, false);
                // Final so the delete listener can capture it; that same array object is what gets
                // removed from the adapter.
                final String[] count = getItem(position);
                ((TextView) row.findViewById(R.id.tvName)).setText(count[1]);
                ((TextView) row.findViewById(R.id.tvCount)).setText(count[0]);
                ((TextView) row.findViewById(R.id.tvDate)).setText(
                        DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(count[2]))));
                row.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row leaves the list only when the database reports the record
                        // removed; on false it stays visible.
                        if (dbm.removeCount(count[2])) {
                            // ArrayAdapter.remove also notifies the ListView, which redraws
                            // without the row.
                            remove(count);
                        }
                    }
                });
                return row;
            }
        };

        ListView lvSavedCounts = findViewById(R.id.lvSavedCounts);
        lvSavedCounts.setAdapter(adapter);
        lvSavedCounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // CountActivity.onResume loads the record with this date once the list closes.
                sp.setContinueFromList(true);
                sp.setDateToContinue(adapter.getItem(position)[2]);
                finish();
            }
        });
    }
}
