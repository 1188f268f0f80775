/*
 * Shows a fixed list of fifteen exercises for one timed workout. onCreate loads each exercise's
 * name, description and the strings from Gifs and Videos into static fields, and the nested
 * dialogs and click handlers read those fields later. The value shown in every row and the rest
 * value shown in the info dialog come from level flags in the "Workout" preferences. Tapping a row
 * opens DetailActCls with that exercise's four values. Ticking a row's CircleCheckBox calls
 * validar, which opens the completion dialog only once all fifteen are ticked; that dialog starts
 * confetti through rain and can clear the ticks through doItAgain.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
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
 * All state lives in fields set during onCreate. The static ones are class-wide, so a later
 * instance overwrites what an earlier one set, and both dialogs read whatever was assigned last.
 */
public class Time03ActReps extends AppCompatActivity {

    /**
     * Holds a string resource id, not text: it is passed to setText(int) here and in both dialogs,
     * so it must hold an R.string id.
     */
    public static int textTitulo;
    /**
     * Resource id of the routine description, shown in the header and again in both dialogs.
     */
    public static int textDesc;
    /**
     * Kept as strings because they go straight into TextView.setText; only the level branch in
     * onCreate assigns them.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Drawable resource id for the header image, assigned before the header views are filled.
     */
    public static int imagenFondo;

    /**
     * Each exercise slot has four values, numbered to match the layout ids text01..text15,
     * gif01..gif15 and layoutEjer01..15. Slot N's row and click handler read only the fields
     * ending in N, so moving an exercise means changing all four together.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * The fifteen completion boxes are filled in onCreate after the row handlers are attached.
     * validar and doItAgain read and reset them, so neither may run before onCreate assigns them.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10;
    CircleCheckBox checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Preferences file opened in onCreate; it is only read here, for the three level flags.
     */
    SharedPreferences sp;
    //CONFETI ANIM
    Shape.DrawableShape drawableShape = null;
    /**
     * Both confetti fields start null and are set inside the DialogFinal constructor. rain uses
     * them, so it relies on that constructor having run first.
     */
    KonfettiView konfettiView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Forces portrait, so rotating the device does not switch this screen's orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // These three ids go into the static fields first because the header views below and both
        // dialogs read them from there.
        imagenFondo = R.drawable.workoutstime_03;
        textTitulo = R.string.workoutstime_03;
        textDesc = R.string.Desc_WorkoutsTime3;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // Opens the private "Workout" preferences; a missing key reads as false through the
        // default argument of getBoolean.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Each flag sits in a one-element array and is read once as [0] in the branch below.
        final boolean[] level1Prefs = {sp.getBoolean("level1", false)};
        final boolean[] level2Prefs = {sp.getBoolean("level2", false)};
        final boolean[] level3Prefs = {sp.getBoolean("level3", false)};

        //TIEMPOS
        if (level1Prefs[0]) {
            // Flags are checked in the order level1, level2, level3, and the first true one wins.
            // With level1 false and both level2 and level3 true, timeSerie becomes "20" and
            // timePause "45". If none is true, neither field is assigned here and both keep
            // whatever the static fields already held. timeSerie is then written into all fifteen
            // reps rows and the info dialog, while timePause goes only into the dialog.
            timeSerie = "15";
            timePause = "50";
        } else if (level2Prefs[0]) {
            timeSerie = "20";
            timePause = "45";
        } else if (level3Prefs[0]) {
            timeSerie = "25";
            timePause = "40";
        }

        //----------------ASIGNACIÓN VÍDEOS ----------------------//
        ejercicio01 = getResources().getString(R.string.z34);
        // Each slot takes its display name and description from the string resources with the
        // matching key, and its gif and video strings from the same-named members of Gifs and
        // Videos. The order of these blocks sets the order of rows on screen, since slot N feeds
        // row N.
        desc01 = getResources().getString(R.string.Desc_z34);
        gif01 = Gifs.z34;
        video01 = Videos.z34;

        ejercicio02 = getResources().getString(R.string.z56);
        desc02 = getResources().getString(R.string.Desc_z56);
        gif02 = Gifs.z56;
        video02 = Videos.z56;

        ejercicio03 = getResources().getString(R.string.z59);
        desc03 = getResources().getString(R.string.Desc_z59);
        gif03 = Gifs.z59;
        video03 = Videos.z59;

        ejercicio04 = getResources().getString(R.string.z86);
        desc04 = getResources().getString(R.string.Desc_z86);
        gif04 = Gifs.z86;
        video04 = Videos.z86;

        ejercicio05 = getResources().getString(R.string.z102);
        desc05 = getResources().getString(R.string.Desc_z102);
        gif05 = Gifs.z102;
        video05 = Videos.z102;

        ejercicio06 = getResources().getString(R.string.z103);
        desc06 = getResources().getString(R.string.Desc_z103);
        gif06 = Gifs.z103;
        video06 = Videos.z103;

        ejercicio07 = getResources().getString(R.string.z104);
        desc07 = getResources().getString(R.string.Desc_z104);
        gif07 = Gifs.z104;
        video07 = Videos.z104;

        ejercicio08 = getResources().getString(R.string.z105);
        desc08 = getResources().getString(R.string.Desc_z105);
        gif08 = Gifs.z105;
        video08 = Videos.z105;

        ejercicio09 = getResources().getString(R.string.z106);
        desc09 = getResources().getString(R.string.Desc_z106);
        gif09 = Gifs.z106;
        video09 = Videos.z106;

        ejercicio10 = getResources().getString(R.string.z75);
        desc10 = getResources().getString(R.string.Desc_z75);
        gif10 = Gifs.z75;
        video10 = Videos.z75;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z89);
        desc12 = getResources().getString(R.string.Desc_z89);
        gif12 = Gifs.z89;
        video12 = Videos.z89;

        ejercicio13 = getResources().getString(R.string.z91);
        desc13 = getResources().getString(R.string.Desc_z91);
        gif13 = Gifs.z91;
        video13 = Videos.z91;

        ejercicio14 = getResources().getString(R.string.z33);
        desc14 = getResources().getString(R.string.Desc_z33);
        gif14 = Gifs.z33;
        video14 = Videos.z33;

        ejercicio15 = getResources().getString(R.string.z90);
        desc15 = getResources().getString(R.string.Desc_z90);
        gif15 = Gifs.z90;
        video15 = Videos.z90;

        //----------------ASIGNAR NOMBRE EJERCICIOS ----------------------//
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

        //----------------ASIGNAR GIFS ----------------------//
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each gif string into its view asynchronously, tied to this activity's
        // lifecycle, so onCreate does not wait for the images.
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

        //---------------------REPETICIONES-------------//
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

        //----------------ASIGNAR ONCLICK A EJERCICIOS ----------------------//
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Every row id must exist in activity_clase_reps: findViewById returns null for a missing
        // id, and the setOnClickListener calls below use each view unchecked.
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler sends only its own slot's four values under the keys titulo, desc,
                // gif and video. These key strings have to match the ones DetailActCls reads.
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Time03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        //----------------CARGAR INFO----------------------//
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon reuses onBackPressed, so it also finishes this screen and opens
        // MainActivity.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new DialogMenu is created on each tap with this activity as its argument, and
                // the reference is not kept.
                new DialogMenu(Time03ActReps.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds and shows the info dialog on each tap; it reads textTitulo, textDesc,
                // timeSerie and timePause as they are at that moment.
                new DialogInfo(Time03ActReps.this);
            }
        });

        //----------------CARGAR INTENT----------------------//
        Intent intent = getIntent();
        // The launch intent is handed straight to onNewIntent. This class declares no onNewIntent,
        // so the inherited method receives it.
        onNewIntent(intent);

        //----------------CHECKBOX----------------------//
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        // The checkbox ids are circle_check_box1..15 without a leading zero, unlike the text, gif
        // and layout ids.
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // All fifteen listeners ignore the new state and call validar. Unticking a box therefore
        // also runs the check, which finds an unticked box and does nothing.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bChecked) {
                validar();
            }
        });

    }

    /**
     * Opens the completion dialog when every box is ticked; the && chain stops at the first
     * unticked box. It runs on every change, so after all fifteen are done, unticking one box and
     * ticking it again opens another DialogFinal each time.
     */
    public void validar() {
        if (checkBox01.isChecked()
                && checkBox02.isChecked()
                && checkBox03.isChecked()
                &&checkBox04.isChecked()
                &&checkBox05.isChecked()
                &&checkBox06.isChecked()
                &&checkBox07.isChecked()
                &&checkBox08.isChecked()
                &&checkBox09.isChecked()
                &&checkBox10.isChecked()
                &&checkBox11.isChecked()
                &&checkBox12.isChecked()
                &&checkBox13.isChecked()
                &&checkBox14.isChecked()
                &&checkBox15.isChecked()) {

            // The dialog shows itself from its constructor, so no reference is kept.
            new DialogFinal(this);
        }
    }

    /**
     * Clears all fifteen boxes so the workout can be ticked through again; the DialogFinal
     * DoItAgain button calls it. Any listener these calls fire goes through validar, which finds
     * unticked boxes and shows nothing.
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

    //======================================INFO==============================//
    public class DialogInfo {

        /**
         * Builds an untitled info dialog that fills the screen width over a transparent window,
         * sits at the bottom, and shows itself at the end of the constructor. As an inner class it
         * reads the activity's static fields directly, so callers only need to construct it.
         */
        DialogInfo(final Context context) {
            final Dialog mDialog = new Dialog(context);
            // requestWindowFeature must come before setContentView, because Dialog does not accept
            // window features once content is set.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCancelable(true);
            // The transparent window background leaves only the dialog_info layout's own
            // background visible.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mDialog.setContentView(R.layout.dialog_info);
            // Stretches the dialog across the screen width while its height follows its content.
            mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Gravity.BOTTOM anchors the dialog to the screen bottom; it enters and exits with the
            // DialogAnimation style set just above.
            mDialog.getWindow().setGravity(Gravity.BOTTOM);

            //INFO
            ((TextView) mDialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) mDialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) mDialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) mDialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) mDialog.findViewById(R.id.textCoach)).setText(R.string.espacio);
            ((TextView) mDialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) mDialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);


            // Besides the back key, which setCancelable(true) allows, the OK button is the only
            // control here that dismisses the dialog.
            Button buttonOk = (Button) mDialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });

            // show comes last, after every view and listener is set, so the dialog never appears
            // half filled.
            mDialog.show();
        }
    }

    //======================================DIALOG==============================//
    public class DialogFinal {

        /**
         * Uses the same window setup as DialogInfo, then fills the title and description, animates
         * the trophy, wires four buttons and prepares the confetti. It assigns drawableShape and
         * konfettiView on the outer activity before calling rain, which depends on both.
         */
        DialogFinal(final Context context) {
            final Dialog mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCancelable(true);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // dialog_final must contain tTittle, tDesc, trofeo, the four buttons and konfettiView,
            // since each lookup below is used without a null check.
            mDialog.setContentView(R.layout.dialog_final);
            mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            mDialog.getWindow().setGravity(Gravity.BOTTOM);

            //INFO
            ((TextView) mDialog.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView) mDialog.findViewById(R.id.tDesc)).setText(textDesc);

            //TROFEO
            ImageView trofeo = mDialog.findViewById(R.id.trofeo);
            // The breath animation is loaded from resources and started on the trophy before the
            // dialog is shown.
            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(myAnim);

            // This button closes only the dialog; the ticked boxes stay ticked.
            Button buttonSalir = (Button) mDialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });

            // Starts CoolDownAct from the given context while leaving this dialog open and this
            // activity alive.
            Button buttonStretching = (Button) mDialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button buttonDoItAgain = (Button) mDialog.findViewById(R.id.DoItAgain);
            buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Boxes are cleared before the dismiss, so the list is already reset when the
                    // dialog closes.
                    doItAgain();
                    mDialog.dismiss();
                }
            });

            //COMPARTIR
            ImageButton buttonShare = mDialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares only the text of the url_App string, through the system chooser.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    // The chooser title is the literal Share with.
                    context.startActivity(Intent.createChooser(sharingIntent, "Share with"));
                }
            });

            //CONFETI
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo drawable becomes a confetti shape; the true argument is the library's tint
            // flag, so the logo pieces take the confetti colours.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // Stored in the outer field rather than a local, so rain and the click handler below
            // reach the same view.
            konfettiView = (KonfettiView) mDialog.findViewById(R.id.konfettiView);

            // Emits 50 pieces per second for 5 seconds, 250 in all, each living 2000 ms as set
            // below.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with a 90 degree spread sends pieces upward. position(0.0, 0.0, 1.0, 0.0)
            // spreads their starting points across x from 0 to 1 at y 0, in relative units, so
            // they start anywhere along the top edge.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // This upward burst plays only when the confetti view is tapped; the automatic effect
            // comes from rain below.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap starts the same party again on the same view.
                    konfettiView.start(party);
                }
            });

            // rain runs after both confetti fields are assigned above; called earlier, it would
            // find konfettiView still null.
            rain();

            mDialog.show();
        }
    }

    //EFECTO CONFETI
    public void rain() {
        // Starts the automatic confetti on the view held in konfettiView: 100 pieces per second
        // for 5 seconds, 500 in all. They leave at angle 90 with a 360 degree spread, so in every
        // direction, from anywhere along the top edge. Shapes mix squares, circles and the logo
        // shape, speeds range from 0 to 15, and colours come from the four listed values. It
        // relies on DialogFinal having set konfettiView and drawableShape first.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party);
    }

    //======================================BACK==============================//
    @Override
    public void onBackPressed() {
        // Finishes first and then opens MainActivity. super.onBackPressed is not called, so back
        // always leads to MainActivity, whichever screen opened this one.
        finish();
        // The intent carries no flags, so whether an existing MainActivity is reused depends on
        // that activity's launch mode.
        startActivity(new Intent(Time03ActReps.this, MainActivity.class));
    }

}
