/*
 * Shows six fixed measurement entries in a one-column list under a toolbar titled from
 * R.string.Pliegues. Tapping an entry writes its name, description and image resource ids to the
 * "spWords" preferences under the keys "name", "desc" and "image" and then opens
 * DetailActivityTip. Those values reach the next screen only through the preferences, not as
 * Intent extras. The activity and its adapter share one list, and the activity fills it after the
 * adapter is attached.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.ComCorporal.Pliegue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Tips.DetailActivityTip;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Tips.Word;

import java.util.ArrayList;
import java.util.List;

public class PliegueActivity extends AppCompatActivity implements AdapterPliegue.ClickListener {
    AdapterPliegue mRecyclerAdapter;
    private SharedPreferences.Editor mEditor;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private Toolbar mToolBar;
    private RecyclerView mRecyclerView;
    private List<Word> wordsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mSharedPreferences = getSharedPreferences("spWords", Context.MODE_PRIVATE);


        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.Pliegues);

        // Recycler
        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.reciclador);
        // The adapter gets the application context and the same wordsList object, so entries added
        // later by prepareWordsList appear without a separate hand-off.
        mRecyclerAdapter = new AdapterPliegue(getApplicationContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        // Registers this activity in the adapter's static listener field, replacing any listener
        // set by another AdapterPliegue.
        mRecyclerAdapter.setListener(PliegueActivity.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(PliegueActivity.this, 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter but still inside onCreate, before the first layout pass, so the
        // six entries are there when the rows are first bound.
        prepareWordsList();

    }

    @Override
    public void itemClicked(View view, int position) {
        final Word word = wordsList.get(position);
        int name = word.getName();
        int description = word.getDescription();
        int image = word.getImage();

        // Saving to SHARED PREFERENCES
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("name", name);
        mEditor.putInt("desc", description);
        mEditor.putInt("image", image);

        // commit writes synchronously, so all three values are stored before the next activity
        // starts and can read them.
        mEditor.commit();

        startActivity(new Intent(getApplication(), DetailActivityTip.class));

    }


    /**
     * The order of adds sets the row order. For example, the entry built from medida3 sits at
     * position 2, and tapping it stores R.string.medida3, R.string.medida3text and
     * R.drawable.medida3.
     */
    private void prepareWordsList() {
        Word word = new Word(R.string.medida1, R.string.medida1text, R.drawable.medida1);
        wordsList.add(word);
        word = new Word(R.string.medida2, R.string.medida2text, R.drawable.medida2);
        wordsList.add(word);
        word = new Word(R.string.medida3, R.string.medida3text, R.drawable.medida3);
        wordsList.add(word);
        word = new Word(R.string.medida4, R.string.medida4text, R.drawable.medida4);
        wordsList.add(word);
        word = new Word(R.string.medida5, R.string.medida5text, R.drawable.medida5);
        wordsList.add(word);
        word = new Word(R.string.medida6, R.string.medida6text, R.drawable.medida6);
        wordsList.add(word);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_menu) {
            // Constructing DialogMenu is all this handler does; the instance is not kept.
            DialogMenu dialogMenu = new DialogMenu(this);
            return true;
        }
        // The home arrow appears because setDisplayHomeAsUpEnabled(true) was called in onCreate;
        // pressing it behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            Log.i("ActionBar", "Atrás!");
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
