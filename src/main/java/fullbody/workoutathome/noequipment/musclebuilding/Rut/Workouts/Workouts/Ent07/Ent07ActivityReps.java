/*
 * Shows a list of fifteen exercises as a checklist and celebrates when every item is ticked.
 * onCreate picks the set and rest values from three level flags in the "Workout" preferences. It
 * fills the static name, description, gif and video fields from string resources and the Gifs and
 * Videos holders, then binds them to the rows; each row opens DetailActCls with its own exercise's
 * data. Every check box calls validar, which opens DialogFinal only once all fifteen are ticked.
 * That dialog sets the confetti view and shape fields that rain then uses, and its repeat button
 * calls doItAgain to clear the boxes. The header buttons leave through onBackPressed or open
 * DialogMenu or DialogInfo; DialogInfo reads the same static title, description and timing fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Portrait-only checklist screen. Much of its data lives in public static fields, so every
 * instance shares one copy, and each onCreate overwrites what an earlier instance wrote.
 */
public class Ent07ActivityReps extends AppCompatActivity {

    /**
     * Exercise names for rows 1 to 15, loaded in onCreate from string resources. The row click
     * listeners read these fields at tap time instead of capturing a copy, so they see whatever
     * was last written.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Description text per row, forwarded to DetailActCls under the "desc" key.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Gif sources per row, taken from the Gifs holder; each is passed to Glide as the load model
     * and also forwarded under the "gif" key.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Video values per row, taken from the Videos holder and only forwarded under the "video" key.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Resource ids, not strings, so they go to setImageResource and setText(int); both dialogs
     * read textTitulo and textDesc from here.
     */
    public static int textCoach, imagenFondo, textTitulo, textDesc;
    /**
     * Set and rest values as strings, chosen from the level flags in onCreate. When no level flag
     * is true, both keep whatever they last held, which is null before any assignment.
     */
    public static String timeSerie, timePause;

    /**
     * One check box per row; validar reads all fifteen and doItAgain clears all fifteen, so adding
     * or removing a row means changing both methods.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Handle to the "Workout" preferences file; in the shown code it is only read, for the three
     * level flags.
     */
    SharedPreferences sp;

    /**
     * Points at the confetti view inside the most recent DialogFinal layout. It stays null until
     * the first DialogFinal is built, and rain() depends on it being set.
     */
    KonfettiView konfettiView = null;
    /**
     * Confetti shape made from the logo drawable in DialogFinal, shared by the tap-started party
     * and by rain().
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Builds the whole screen in one pass: header, timing values, exercise data, row views, click
     * handlers, then check box listeners. The timing step must come before the reps rows, and the
     * data step before the row bindings, because both read static fields written just before them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // Header resources for this routine. The dialogs read textTitulo and textDesc later, so
        // these must be set before any button that opens a dialog can be tapped.
        imagenFondo = R.drawable.clases_07;
        textTitulo = R.string.clases_07;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;


        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // MODE_PRIVATE limits the file to this app; a missing key falls back to the false default
        // in the reads below.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);

        // Each flag is read once into a one-element array, and the arrays are only read by the if
        // chain that follows.
        boolean[] levels = {sp.getBoolean("level1", false)};
        boolean[] levels1 = {sp.getBoolean("level2", false)};
        boolean[] levels2 = {sp.getBoolean("level3", false)};

        // The first true flag wins, checked in the order level1, level2, level3. Example: level1
        // false and level2 true gives timeSerie "20" and timePause "60", whatever level3 holds.
        if(levels[0])    {
            timeSerie = "15";
            timePause = "65";
        }else if (levels1[0]){
            timeSerie = "20";
            timePause = "60";
        }
        else if (levels2[0]){
            // level3 gives the largest set value with the shortest rest: "25" and "50".
            timeSerie = "25";
            timePause = "50";
        }



        // Row 1 data: the name and description come from string resources, and the gif and video
        // come from the holders under the same key. Rows 2 to 15 repeat this four-line pattern, so
        // the nth group of fields always belongs to the nth row.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z32);
        desc03 = getResources().getString(R.string.Desc_z32);
        gif03 = Gifs.z32;
        video03 = Videos.z32;

        ejercicio04 = getResources().getString(R.string.z38);
        desc04 = getResources().getString(R.string.Desc_z38);
        gif04 = Gifs.z38;
        video04 = Videos.z38;

        ejercicio05 = getResources().getString(R.string.z39);
        desc05 = getResources().getString(R.string.Desc_z39);
        gif05 = Gifs.z39;
        video05 = Videos.z39;

        ejercicio06 = getResources().getString(R.string.z43);
        desc06 = getResources().getString(R.string.Desc_z43);
        gif06 = Gifs.z43;
        video06 = Videos.z43;

        ejercicio07 = getResources().getString(R.string.z49);
        desc07 = getResources().getString(R.string.Desc_z49);
        gif07 = Gifs.z49;
        video07 = Videos.z49;

        ejercicio08 = getResources().getString(R.string.z74);
        desc08 = getResources().getString(R.string.Desc_z74);
        gif08 = Gifs.z74;
        video08 = Videos.z74;

        ejercicio09 = getResources().getString(R.string.z75);
        desc09 = getResources().getString(R.string.Desc_z75);
        gif09 = Gifs.z75;
        video09 = Videos.z75;

        ejercicio10 = getResources().getString(R.string.z99);
        desc10 = getResources().getString(R.string.Desc_z99);
        gif10 = Gifs.z99;
        video10 = Videos.z99;

        ejercicio11 = getResources().getString(R.string.z46);
        desc11 = getResources().getString(R.string.Desc_z46);
        gif11 = Gifs.z46;
        video11 = Videos.z46;

        ejercicio12 = getResources().getString(R.string.z47);
        desc12 = getResources().getString(R.string.Desc_z47);
        gif12 = Gifs.z47;
        video12 = Videos.z47;

        // Row 13 reads the same keys as row 7, so both rows show and open identical exercise data.
        ejercicio13 = getResources().getString(R.string.z49);
        desc13 = getResources().getString(R.string.Desc_z49);
        gif13 = Gifs.z49;
        video13 = Videos.z49;

        ejercicio14 = getResources().getString(R.string.z94);
        desc14 = getResources().getString(R.string.Desc_z94);
        gif14 = Gifs.z94;
        video14 = Videos.z94;

        ejercicio15 = getResources().getString(R.string.z95);
        desc15 = getResources().getString(R.string.Desc_z95);
        gif15 = Gifs.z95;
        video15 = Videos.z95;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Each GifImageView receives its gif through Glide bound to this activity, so the load
        // follows the activity lifecycle. The blocks below repeat this for rows 2 to 15.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps10)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps11)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps12)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps13)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps14)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);

        // Row containers used as tap targets for the exercise detail. The casts assume each id is
        // a LinearLayout in activity_clase_reps.
        LinearLayout layoutEjer01 = (LinearLayout)findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout)findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout)findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout)findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout)findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout)findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout)findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout)findViewById(R.id.layoutEjer15);


        // Each row listener sends its row's name, description, gif and video under the keys
        // "titulo", "desc", "gif" and "video", which must match what DetailActCls reads. The
        // static fields are read when the row is tapped, after onCreate has filled them.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent07ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                // Last row; it uses the same four extra keys as every other row.
                startActivity(intent);
            }
        });

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            // The close icon goes through onBackPressed, so it also finishes this screen and opens
            // WokoutsActivity.
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu gets this activity as its context; the new object is not stored in
                // any field.
                new DialogMenu(Ent07ActivityReps.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows its dialog inside its constructor, so creating the
                // object is enough.
                new DialogInfo(Ent07ActivityReps.this);
            }
        });

        // Hands the launching intent to onNewIntent; this class does not override it, so the
        // AppCompatActivity handling applies.
        onNewIntent(getIntent());

        // The boxes are looked up after the click handlers are set, but before their listeners are
        // attached; validar and doItAgain both rely on these fields being assigned.
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);
        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);


        // Every box reports to validar whichever box changed and whatever its new state, so an
        // uncheck also runs the full check.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });


    }

    /**
     * Opens DialogFinal only when all fifteen boxes are checked; the && chain stops at the first
     * unchecked box. A new DialogFinal is created each time the last missing box is ticked, so
     * unchecking and then rechecking one box opens another dialog.
     */
    public void validar(){
        if(checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() &&
                checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() &&
                checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()){
            // The dialog shows itself from its constructor; no reference to it is kept here.
            new DialogFinal(Ent07ActivityReps.this);

        }
    }
    /**
     * Clears every box for another round. If CircleCheckBox notifies its listener on setChecked,
     * each call reaches validar, which finds an unchecked box and opens nothing.
     */
    public void doItAgain(){
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);
    }

    /**
     * Replaces normal back navigation: this screen is finished and WokoutsActivity is started
     * fresh, so back lands there rather than on whatever launched this screen.
     */
    @Override
    public void onBackPressed() {
        // finish() only marks the activity to close, so the startActivity call after it still
        // runs.
        finish();
        startActivity(new Intent(Ent07ActivityReps.this, WokoutsActivity.class));
    }

    /**
     * Bottom-anchored info dialog showing the routine title, description and the set and rest
     * values. It is built and shown entirely in the constructor.
     */
    public class DialogInfo{
        DialogInfo(final Context context){
            // requestWindowFeature has to come before setContentView, because Android rejects
            // feature requests once content has been added.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key also closes the dialog, not only the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own shapes show; the next
            // lines make the window full width, with wrapped height, pinned to the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // The enter and exit animation comes from the DialogAnimation style, set on the window
            // attributes before show().
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The texts that follow come from the static fields set in onCreate: textTitulo and
            // textDesc are resource ids, while timeSerie and timePause are shown as plain strings.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses; nothing else on the screen changes.
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

    /**
     * Completion dialog opened by validar. It shows the title and description, animates the
     * trophy, offers leave, cool-down, repeat and share actions, and starts confetti. Being an
     * inner class, it calls doItAgain and writes the outer konfettiView and drawableShape fields
     * that rain() needs.
     */
    public class DialogFinal{
        DialogFinal(final Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);
            ((ImageView) dialog.findViewById(R.id.trofeo)).startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            ((Button) dialog.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leave only closes the dialog; the check boxes stay checked.
                    dialog.dismiss();
                }
            });

            ((Button) dialog.findViewById(R.id.buttonStretching)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts CoolDownAct using the dialog's context, which is this activity; the
                    // dialog is not dismissed first, so it is still open on return.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            ((Button) dialog.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boxes are cleared before the dialog closes, so the screen comes back
                    // ready for a new round.
                    doItAgain();
                    dialog.dismiss();
                }
            });
            ((ImageButton) dialog.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain-text share of the app link string, offered through a system chooser
                    // titled "Share with".
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            // The logo drawable becomes a confetti shape; the true argument lets Konfetti tint it
            // with each particle's colour.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Must be assigned before rain() runs below, because rain() starts its party on this
            // view.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // 50 particles per second for 5 seconds, about 250 pieces per run.
            final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Emits along the top edge, with x from 0.0 to 1.0 at y 0.0, at speeds between 1 and
            // 5, and each piece lives 2000 ms. This party only starts when the confetti view is
            // tapped.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap starts another copy of the same party, so repeated taps stack more bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Starts the automatic confetti as soon as the dialog is built; it relies on
            // konfettiView and drawableShape having just been assigned above.
            rain();

            dialog.show();

        }
    }

    /**
     * Starts the automatic confetti on the current konfettiView. It runs at 100 per second for 5
     * seconds, about 500 pieces, emitted over 360 degrees from anywhere along the top edge. The
     * pieces mix squares, circles and the logo shape in the four listed colours. It needs
     * konfettiView and drawableShape set, so it is only called from DialogFinal after both are
     * assigned.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Speeds range from 0 to 15, so some pieces barely move while others cross the dialog
        // quickly.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }


}
