/*
 * Shows a fixed list of fifteen exercises for one workout, lets the user tick each one off, and
 * celebrates when all fifteen are ticked. onCreate reads a level flag from the "Workout"
 * preferences to pick the rep count and rest value. It then fills the public static name,
 * description, gif and video fields and binds them to rows whose taps open DetailActCls with those
 * four values as extras. Every checkbox change calls validar, which opens DialogFinal only when
 * all boxes are checked; that dialog fires confetti through rain and can call doItAgain to clear
 * the boxes.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
 * One screen instance owns the fifteen checkboxes and the confetti view, while the content fields
 * are static and so are shared with every other instance of this class; the last onCreate to run
 * decides what all listeners read.
 */
public class Ent17ActivityReps extends AppCompatActivity {

    /**
     * Opened in onCreate on the private "Workout" preferences file; the shown code only reads from
     * it and never writes.
     */
    SharedPreferences sp;

    /**
     * Display names of the fifteen exercises in row order, filled from string resources in
     * onCreate and read both by the row labels and, at tap time, by the detail-screen listeners.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    /**
     * Both hold digit strings rather than numbers because they are only ever passed to setText.
     * When no level flag is set they keep whatever value they already had, which is null if
     * nothing has assigned them yet.
     */
    public static String timeSerie , timePause;

    /**
     * Long descriptions indexed like the names; this screen only passes them on as the "desc"
     * extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Gif sources handed to Glide for the row previews and also passed on as the "gif" extra.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    /**
     * Video references that this screen never plays itself; each one only travels to the detail
     * screen as the "video" extra.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;
    /**
     * Resource ids, not text: the background drawable and the title, description and coach
     * strings. textTitulo and textDesc are read again by both dialogs, so they must be set before
     * either dialog opens.
     */
    public static int imagenFondo, textTitulo, textDesc,textCoach;

    /**
     * One per exercise row; validar treats the workout as done only when every one of these
     * reports checked.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,checkBox06,checkBox07,checkBox08,checkBox09,checkBox10,checkBox11,checkBox12,checkBox13,checkBox14,checkBox15;

    /**
     * Both stay null until DialogFinal builds its dialog, and rain dereferences konfettiView, so
     * rain can only run after that assignment.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;


    /**
     * Builds the whole screen in one pass: resource ids and level first, then row content, then
     * listeners, so no listener can fire before the static fields it reads have been set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // These four ids are what make this screen workout 17; the dialogs read them again later.
        imagenFondo = R.drawable.clases_17;
        textTitulo = R.string.clases_17;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        // The header image and texts receive resource ids, not strings, so setText resolves them
        // against the current locale.
        ImageView imageView = (ImageView)findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView tituloRutina = findViewById(R.id.titulo);
        tituloRutina.setText(textTitulo);

        TextView desc= findViewById(R.id.desc);
        desc.setText(textDesc);

        // The level flags are read once per onCreate, so a change made elsewhere shows here only
        // after the activity is created again.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array, and only index 0 is ever read.
        final boolean[] CheckLevel1 = {sp.getBoolean("level1", false)};
        final boolean[] CheckLevel2 = {sp.getBoolean("level2", false)};
        final boolean[] CheckLevel3 = {sp.getBoolean("level3", false)};

        // The flags are tested in the order level1, level2, level3 and the first true one wins:
        // with level1 and level3 both true, timeSerie becomes "15" and timePause "65". With none
        // true, neither field is written.
        if (CheckLevel1[0]){
            timeSerie = "15";
            timePause = "65";
        }else if (CheckLevel2[0]){
            // Middle level: 20 reps with a rest value of 60.
            timeSerie = "20";
            timePause = "60";
        }else if (CheckLevel3[0]){
            // Highest level: 25 reps with a rest value of 50, the largest rep count and the
            // shortest rest of the three.
            timeSerie = "25";
            timePause = "50";
        }

        // Each block below fills one slot: the name and description come from resources in the
        // current locale, and the gif and video come from the Gifs and Videos constants with the
        // same key. Slot order decides row order, so swapping blocks moves exercises on screen.
        // Afterwards the names go into text01 to text15 and timeSerie goes into every reps label,
        // so all rows show the same count.
        ejercicio01 = getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;

        ejercicio02 = getResources().getString(R.string.z33);
        desc02 = getResources().getString(R.string.Desc_z33);
        gif02 = Gifs.z33;
        video02 = Videos.z33;

        ejercicio03 = getResources().getString(R.string.z38);
        desc03 = getResources().getString(R.string.Desc_z38);
        gif03 = Gifs.z38;
        video03 = Videos.z38;

        ejercicio04 = getResources().getString(R.string.z39);
        desc04 = getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;

        ejercicio05 = getResources().getString(R.string.z43);
        desc05 = getResources().getString(R.string.Desc_z43);
        gif05 = Gifs.z43;
        video05 = Videos.z43;

        ejercicio06 = getResources().getString(R.string.z49);
        desc06 = getResources().getString(R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;

        ejercicio07 = getResources().getString(R.string.z52);
        desc07 = getResources().getString(R.string.Desc_z52);
        gif07 = Gifs.z52;
        video07 = Videos.z52;

        ejercicio08 = getResources().getString(R.string.z86);
        desc08 = getResources().getString(R.string.Desc_z86);
        gif08 = Gifs.z86;
        video08 = Videos.z86;

        ejercicio09 = getResources().getString(R.string.z88);
        desc09 = getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;

        ejercicio10 = getResources().getString(R.string.z64);
        desc10 = getResources().getString(R.string.Desc_z64);
        gif10 = Gifs.z64;
        video10 = Videos.z64;

        ejercicio11 = getResources().getString(R.string.z32);
        desc11 = getResources().getString(R.string.Desc_z32);
        gif11 = Gifs.z32;
        video11 = Videos.z32;

        ejercicio12 = getResources().getString(R.string.z17);
        desc12 = getResources().getString(R.string.Desc_z17);
        gif12 = Gifs.z17;
        video12 = Videos.z17;

        ejercicio13 = getResources().getString(R.string.z23);
        desc13 = getResources().getString(R.string.Desc_z23);
        gif13 = Gifs.z23;
        video13 = Videos.z23;

        ejercicio14 = getResources().getString(R.string.z20);
        desc14 = getResources().getString(R.string.Desc_z20);
        gif14 = Gifs.z20;
        video14 = Videos.z20;

        // Last slot; a sixteenth exercise would need its own fields, views, listener, checkbox and
        // a longer test in validar.
        ejercicio15 = getResources().getString(R.string.z45);
        desc15 = getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;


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

        // Glide loads each gif string asynchronously into its row view and ties the request to
        // this activity's lifecycle, so pending loads are dropped when the activity is destroyed.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifView15);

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

        // Each whole row layout is the tap target for its exercise, not just the text or image
        // inside it.
        LinearLayout ejerLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejerLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = findViewById(R.id.layoutEjer15);


        // Every row listener builds a fresh Intent for DetailActCls with the same four extras; the
        // values are the static fields as they stand at click time.
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outer-class this is needed here because a plain this inside the listener
                // would not be a Context.
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                // The keys "titulo", "desc", "gif" and "video" are the same in all fifteen
                // listeners, so a rename has to be applied to every one of them and to the screen
                // that reads them.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                // This activity is not finished here, so returning from the detail screen comes
                // back to the same list.
                startActivity(intent);
            }
        });

        ejerLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        ejerLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        ejerLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        ejerLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        ejerLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        ejerLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        ejerLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        ejerLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        ejerLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        ejerLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        ejerLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        ejerLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        ejerLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        ejerLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent17ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });



        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the close button and the system back key take
                // the same path to the workouts list.
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the constructor call is made; nothing keeps the created instance.
                new DialogMenu(Ent17ActivityReps.this);
            }
        });

        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo shows its dialog from inside its constructor, so the local variable
                // is never used afterwards.
                DialogInfo dialogInfo = new DialogInfo(Ent17ActivityReps.this);
            }
        });

        // Hands the launch intent to onNewIntent; this class does not override that method, so the
        // inherited Activity implementation receives it.
        onNewIntent(getIntent());

        // The checkbox fields are looked up before any checkbox listener is set; validar reads all
        // fifteen of them, so each must be non-null by the time a change can fire.
        checkBox01 = (CircleCheckBox)findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox)findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox)findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox)findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox)findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox)findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox)findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox)findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox)findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox)findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox)findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox)findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox)findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox)findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox)findViewById(R.id.circle_check_box15);


        // Every box gets the same listener body, whatever the new state: it re-runs the
        // all-checked test instead of keeping a count, so unchecking and rechecking the last box
        // opens the final dialog again.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The isChecked argument is ignored because validar rereads every box itself.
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
     * Example: fourteen boxes are checked and the user ticks the last one; its listener calls
     * validar, all fifteen isChecked calls return true, and DialogFinal opens. The && chain stops
     * at the first unchecked box, so with box 1 unchecked none of the others is even read.
     */
    public void validar(){
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()&&
                checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()&&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()){
            // Creating DialogFinal is what shows it; the local reference is not used again.
            DialogFinal dialogFinal = new DialogFinal(Ent17ActivityReps.this);
        }
    }

    /**
     * Called from the final dialog's DoItAgain button to restart the same workout without leaving
     * the screen.
     */
    public  void doItAgain(){

        // Any validar run that happens while these boxes are being cleared finds at least one box
        // unchecked, so clearing can never reopen the final dialog.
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
     * Summary dialog for the workout showing the title, description, rep count and rest value,
     * with a single OK button.
     */
    public class DialogInfo{
        /**
         * Builds and shows the dialog in one go, so the caller needs no further call.
         */
        DialogInfo(Context context){
            Dialog dialogInfo  = new Dialog(context);
            // requestWindowFeature has to come before setContentView; once content has been added,
            // the window no longer accepts feature requests.
            dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogInfo.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible.
            dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogInfo.setContentView(R.layout.dialog_info);
            // Width fills the screen and height wraps the content; together with bottom gravity
            // this places the dialog along the bottom edge.
            dialogInfo.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is written straight into the window's attribute object.
            dialogInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The texts filled next come from the static fields, so they show whatever level and
            // workout onCreate last set; the rep title and coach image are fixed resources.
            dialogInfo.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialogInfo.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView)dialogInfo.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView)dialogInfo.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView)dialogInfo.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView)dialogInfo.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) dialogInfo.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);


            ((Button)dialogInfo.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing is the OK button's only action; the dialog local is captured from
                    // the constructor, which is why it must stay effectively final.
                    dialogInfo.dismiss();
                }
            });

            // show comes last so the texts and the listener are in place before the dialog
            // appears.
            dialogInfo.show();

        }
    }

    /**
     * This always finishes the screen and opens WokoutsActivity instead of returning to whatever
     * launched it. finish does not stop this method, so the startActivity call after it still
     * runs.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(Ent17ActivityReps.this, WokoutsActivity.class);
        startActivity(intent);
    }

    /**
     * Completion dialog with the title, a breathing trophy animation and confetti, offering exit,
     * cool-down, restart and share actions.
     */
    public class DialogFinal{
        /**
         * The context parameter is final because the button listeners below use it.
         */
        DialogFinal(final Context context){
            // Window setup matches DialogInfo: no title bar, the back key can cancel, a
            // transparent background, full width at the bottom, and the same animation style.
            Dialog dialogFinal  = new Dialog(context);
            dialogFinal.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogFinal.setCancelable(true);
            dialogFinal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogFinal.setContentView(R.layout.dialog_final);
            dialogFinal.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogFinal.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogFinal.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialogFinal.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView)dialogFinal.findViewById(R.id.tDesc)).setText(textDesc);

            // The trophy animation is started while the dialog is being built, before show is
            // called.
            final ImageView trofeo = dialogFinal.findViewById(R.id.trofeo);
            // The breath animation is loaded again each time a final dialog is built.
            Animation breath_out = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(breath_out);


            ((Button)dialogFinal.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
                // Exit only dismisses; the checkboxes stay checked, so any later change to one of
                // them re-runs validar against that state.
                @Override
                public void onClick(View view) {
                    dialogFinal.dismiss();
                }
            });

            ((Button)dialogFinal.findViewById(R.id.buttonStretching)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts CoolDownAct on top without dismissing this dialog or finishing the
                    // activity.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            ((Button)dialogFinal.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The boxes are cleared before the dismiss, so the list is already unchecked
                    // when the dialog goes away.
                    doItAgain();
                    dialogFinal.dismiss();
                }
            });

            ((ImageButton)dialogFinal.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A plain-text ACTION_SEND carrying the url_App string; createChooser lets the
                    // user pick the target app under the title "Share with".
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    // The chooser is started from the dialog's context, which is this activity.
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            // In case you want to add an image to a shape
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Stored in the field rather than a local because rain also adds this shape to its
            // particles, so it must be set before rain runs.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Looked up on the dialog, not on the activity, because the confetti view belongs to
            // the dialog layout; rain later draws into this same view.
            konfettiView = dialogFinal.findViewById(R.id.konfettiView);
            // Emits 50 particles per second for 5 seconds, which is 250 particles per tap.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with a 90 degree spread, speeds from 1 to 5, a 2000 ms lifetime, and a
            // start point anywhere along the top edge from x 0 to x 1 at y 0. The particles are
            // rectangles with height ratio 0.2 mixed with the drawable shape.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts this smaller party again.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // party is the final local built above and captured by this listener.
                    konfettiView.start(party);
                }
            });

            // rain runs here, after konfettiView and drawableShape are assigned above and before
            // show, so the first burst is started as the dialog opens.
            rain();
            dialogFinal.show();

        }
    }

    /**
     * Starts the larger burst that opens the final dialog. It relies on konfettiView and
     * drawableShape having been set by DialogFinal; called any earlier, konfettiView would still
     * be null.
     */
    public void rain() {

        // The four int colour values handed to the party below, in this order.
        final int colorLogo = 0xFCE18A;
        final int orangeLogo = 0xFF726D;
        final int brownLogo = 0xF4306D;
        final int yellowLogo = 0xB48DEF;


        // 100 particles per second for 5 seconds gives 500 particles, twice the rate of the tap
        // party.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // A 360 degree spread sends particles in every direction, so the 90 degree angle has
        // little effect. Speeds range from 0 to 15, starts are spread along the top edge between
        // the relative points (0,0) and (1,0), and squares, circles and the drawable shape are
        // mixed.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.<Shape>asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(colorLogo, orangeLogo, brownLogo, yellowLogo))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Drawn in the dialog's confetti view, the same one the tap party uses.
        konfettiView.start(party);
    }

}
