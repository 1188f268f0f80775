/*
 * Shows day 3 of a workout plan as a list of fifteen exercises, each with a name, an animated GIF,
 * a repetition count and a tick box. The level flags saved under the "Plan2" preferences pick the
 * repetition and rest values shown. Tapping a row opens a detail screen for that exercise. Ticking
 * all fifteen boxes opens a finish dialog with confetti and buttons to redo the day, stretch or
 * share. Going back finishes this screen and opens the plan screen that matches the saved level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3;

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
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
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
 * Every value the row listeners and dialogs need is prepared in onCreate, so onCreate must run
 * before any click, validar, doItAgain or either dialog.
 */
public class Dia03ActReps extends AppCompatActivity {

    /**
     * These are static, so all instances of this activity share them and they outlive any one
     * instance. Each onCreate overwrites them, so the last screen created decides what every
     * listener and dialog reads. Each exercise number NN has four values in step: ejercicioNN is
     * the display name, descNN the description, gifNN the GIF source and videoNN the video
     * reference.
     */
    public static String nDia, timePause, timeSerie,
            ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11,
            ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13,
            ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15;
    /**
     * These hold resource ids, not text. The dialogs pass them straight to setText or
     * setImageResource, so each one must be a valid id of the right resource type.
     */
    public static int textDia, textRutina, textDesc, textPlanes, textCoach, imagenFondo;
    /**
     * Opened on the "Plan2" preferences file both in onCreate and in onBackPressed, so the level
     * flags are read fresh at both points.
     */
    SharedPreferences sp;

    /**
     * Stays null until DialogFinal assigns it. rain reads it and drawableShape, so rain can only
     * run after a finish dialog has set both.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;
    /**
     * Bound in onCreate. validar and doItAgain use all fifteen with no null check, so neither may
     * run before onCreate has bound them.
     */
    CircleCheckBox
            checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox10,
            checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is locked to portrait and the layout is set before any findViewById call,
        // because every lookup below needs the inflated views.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);

        // The day label is the literal "3", shown as plain text. The other five values are
        // resource ids that the header and the info dialog reuse.
        nDia = "3";
        textDia = R.string.dia3;
        textRutina = R.string.Back_Arms_Abs;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_11;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);
    /*...............................................................................................
        Repeticiones y descanso según el nivel guardado.
    ...............................................................................................*/
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        // Each flag is read into a one-element array and only element 0 is used. If "level1" has
        // never been stored, it defaults to true, so a first run counts as level 1.
        boolean[] nivel1 = {sp.getBoolean("level1", true)};
        boolean[] nivel2 = {sp.getBoolean("level2", false)};
        boolean[] nivel3 = {sp.getBoolean("level3", false)};
        // The checks run in priority order, level1 then level2 then level3, so the first true flag
        // wins. With level1 and level3 both true, the values are "20" and "80". When no flag is
        // true, neither field is assigned here, and both keep whatever an earlier run set.
        if (nivel1[0]) {
            timeSerie = "20";
            timePause = "80";
        } else {
            if (nivel2[0]) {
                timeSerie = "25";
                timePause = "70";
            } else {
                if (nivel3[0]) {
                    timeSerie = "30";
                    timePause = "60";
                }
            }
        }
        // The exercises are filled slot by slot from string resources and from the Gifs and Videos
        // constants that share the same suffix. Slot NN's name, description, GIF and video must
        // all come from the same suffix, or the detail screen will mix up exercises.
        ejercicio01 = getResources().getString(R.string.z18);
        desc01 = getResources().getString(R.string.Desc_z18);
        gif01 = Gifs.z18;
        video01 = Videos.z18;
        ejercicio02 = getResources().getString(R.string.z34);
        desc02 = getResources().getString(R.string.Desc_z34);
        gif02 = Gifs.z34;
        video02 = Videos.z34;
        ejercicio03 = getResources().getString(R.string.z86);
        desc03 = getResources().getString(R.string.Desc_z86);
        gif03 = Gifs.z86;
        video03 = Videos.z86;
        ejercicio04 = getResources().getString(R.string.z100);
        desc04 = getResources().getString(R.string.Desc_z100);
        gif04 = Gifs.z100;
        video04 = Videos.z100;
        ejercicio05 = getResources().getString(R.string.z01);
        desc05 = getResources().getString(R.string.Desc_z01);
        gif05 = Gifs.z01;
        video05 = Videos.z01;
        ejercicio06 = getResources().getString(R.string.z07);
        desc06 = getResources().getString(R.string.Desc_z07);
        gif06 = Gifs.z07;
        video06 = Videos.z07;
         ejercicio07 = getResources().getString(R.string.z32);
        desc07 = getResources().getString(R.string.Desc_z32);
        gif07 = Gifs.z32;
        video07 = Videos.z32;
        ejercicio08 = getResources().getString(R.string.z52);
        desc08 = getResources().getString(R.string.Desc_z52);
        gif08 = Gifs.z52;
        video08 = Videos.z52;
        ejercicio09 = getResources().getString(R.string.z98);
        desc09 = getResources().getString(R.string.Desc_z98);
        gif09 = Gifs.z98;
        video09 = Videos.z98;
        ejercicio10 = getResources().getString(R.string.z23);
        desc10 = getResources().getString(R.string.Desc_z23);
        gif10 = Gifs.z23;
        video10 = Videos.z23;
        ejercicio11 = getResources().getString(R.string.z28);
        desc11 = getResources().getString(R.string.Desc_z28);
        gif11 = Gifs.z28;
        video11 = Videos.z28;
        ejercicio12 = getResources().getString(R.string.z88);
        desc12 = getResources().getString(R.string.Desc_z88);
        gif12 = Gifs.z88;
        video12 = Videos.z88;
        ejercicio13 = getResources().getString(R.string.z40);
        desc13 = getResources().getString(R.string.Desc_z40);
        gif13 = Gifs.z40;
        video13 = Videos.z40;
        // Slot 14 repeats slot 1's exercise (suffix z18), so both rows show the same name and GIF
        // and open the same details.
        ejercicio14 = getResources().getString(R.string.z18);
        desc14 = getResources().getString(R.string.Desc_z18);
        gif14 = Gifs.z18;
        video14 = Videos.z18;
        ejercicio15 = getResources().getString(R.string.z15);
        desc15 = getResources().getString(R.string.Desc_z15);
        gif15 = Gifs.z15;
        video15 = Videos.z15;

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

        // Glide loads each GIF source into its view and handles the decoding and the asynchronous
        // load. It uses this activity as the lifecycle owner, so loads tied to it end when the
        // activity is destroyed.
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

        // Each exercise row is a LinearLayout, and the whole row acts as the tap target that opens
        // the exercise details.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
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

        // On a tap, the four values for the row are read from the static fields and sent to
        // DetailActCls under the keys "titulo", "desc", "gif" and "video". The receiving screen
        // must read those same keys.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same as row 1, but it reads slot 02's values at the moment of the tap.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        // Row 3 sends slot 03's name, description, GIF and video to the detail screen.
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        // Row 4 sends slot 04's values under the same four keys.
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        // Row 5 sends slot 05's values to DetailActCls.
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        // Row 6 sends slot 06's values to DetailActCls.
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        // Row 7 sends slot 07's values to DetailActCls.
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        // Row 8 sends slot 08's values to DetailActCls.
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        // Row 9 sends slot 09's values to DetailActCls.
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        // Row 10 sends slot 10's values to DetailActCls.
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        // Row 11 sends slot 11's values to DetailActCls.
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        // Row 12 sends slot 12's values to DetailActCls.
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        // Row 13 sends slot 13's values to DetailActCls.
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        // Row 14 sends slot 14's values, which match row 1's.
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Row 15 sends slot 15's values. This is the last row listener.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        (findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through the overridden onBackPressed, so closing and
                // pressing back both finish this screen and open the plan screen that matches the
                // saved level.
                onBackPressed();
            }
        });

        (findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu is built with this activity as its context, and the object that is
                // made is not kept.
                new DialogMenu(Dia03ActReps.this);
            }
        });
        (findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new info dialog is built and shown on each tap. It shows the current static
                // values, including the rest time, which appears nowhere else on this screen.
                new DialogInfo(Dia03ActReps.this);
            }
        });

        // The intent that started the activity is passed to onNewIntent once. This class does not
        // override onNewIntent, so only the inherited handling runs.
        onNewIntent(getIntent());

        /**
         *...............................................................................................
         *Inicia la validación de los checkBox
         *...............................................................................................
         */
        checkBox01 = findViewById(R.id.circle_check_box1);
        // The boxes are bound only after all row, button and GIF setup, which is fine because none
        // of that code touches them.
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

        // The listener ignores the new state and calls validar, which checks all fifteen boxes
        // again after any change.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        // This is the last box listener. All fifteen boxes share the same validar check, so their
        // order does not matter.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
    }

    /**
     * The result is the logical AND of all fifteen isChecked calls. Only when every box is ticked
     * does it build and show DialogFinal. Each change that leaves all fifteen ticked shows another
     * dialog. Unticking a box makes the condition false, so nothing happens.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() &&
                checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() &&
                checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox10.isChecked() &&
                checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() &&
                checkBox15.isChecked()) {

            // Passing this activity as the Context lets the dialog start activities and load
            // resources from this screen.
            new DialogFinal(this);
        }
    }
    /**
     * Clears all fifteen boxes so the day can be done again. It is called from the finish dialog's
     * "do it again" button just before that dialog closes.
     */
    public void doItAgain() {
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
     * The constructor builds and shows a bottom-sheet style finish dialog and starts a confetti
     * burst. It also sets the activity's konfettiView and drawableShape, which rain then uses.
     */
    public class DialogFinal {
        DialogFinal(final Context context){
            // The window has no title bar, a transparent background so the layout's own shape
            // shows, full width and wrap-content height, a custom animation style, and bottom
            // gravity. The dialog is cancelable, so back or an outside tap closes it without any
            // button.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.tTittle)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);
            // The trophy plays the "breath" animation loaded from resources as soon as the dialog
            // is built.
            ImageView trofeo=dialog.findViewById(R.id.trofeo);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            ((Button) dialog.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Salir" only closes the dialog. The boxes stay ticked, so the next change
                    // that leaves all fifteen ticked shows the dialog again.
                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.buttonStretching)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This starts the cool-down screen but leaves the dialog open behind it.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });
            ((Button) dialog.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boxes are cleared first, then the dialog closes, so the day is back to
                    // all boxes empty.
                    doItAgain();
                    dialog.dismiss();
                }
            });
            ((ImageButton) dialog.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This shares a plain-text message containing the url_App string through the
                    // system chooser, titled "Share with".
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // The logo drawable becomes a confetti shape. The flag passed with it decides, in the
            // library, whether the shape is tinted with the party's colors.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // This view is the one rain() draws into. rain() is called only after this assignment
            // and after drawableShape is built, because it reads both fields.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // The emitter runs for 5 seconds at 50 pieces per second, so each tap releases about 5
            // × 50 = 250 pieces.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Pieces leave at angle 270 with a spread of 90 and a speed between 1 and 5. Each
            // lives 2000 ms. The shapes are thin rectangles and the logo. The position runs from
            // relative x 0.0 to 1.0 at y 0.0, so pieces start anywhere along the top edge of the
            // view.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts the same Party object again, so repeated taps
            // add more bursts on top of the ones still running.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
/**.......................................................................
            Ejecuta lluvia de confeti
............................................................................**/
            rain();

            // The dialog is shown last, after every view and listener is set up and the rain has
            // started.
            dialog.show();
        };
    }

    /**
     * Pressing back or tapping the close button finishes this screen and opens a plan screen
     * chosen from the saved level flags.
     */
    @Override
    public void onBackPressed() {
        // finish() only marks this activity to close, so startActivity still works below. The next
        // screen opens in its place instead of stacking on top of it.
        finish();
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        boolean[] nivel1 = {sp.getBoolean("level1", true)};
        boolean[] nivel2 = {sp.getBoolean("level2", false)};
        boolean[] nivel3 = {sp.getBoolean("level3", false)};
        // The level order matches onCreate: level1 opens Plan2Act, level2 opens Plan5Act and
        // level3 opens Plan8Act. If no flag is true, this screen closes and no other screen opens.
        if (nivel1[0]) {
            startActivity(new Intent(this, Plan2Act.class));
        } else {
            if (nivel2[0]) {
                startActivity(new Intent(this, Plan5Act.class));
            } else {
                if (nivel3[0]) {
                    startActivity(new Intent(this, Plan8Act.class));
                }
            }
        }
    }

     /**
      * Starts a 5-second confetti rain in konfettiView at 100 pieces per second, about 500 pieces
      * in all. The shapes are squares, circles and the logo, in four colors. With a spread of 360
      * the pieces head in every direction. They start anywhere along the top edge and move at
      * speeds from 0 to 15. It must run after DialogFinal has set konfettiView and drawableShape.
      */
     public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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

    /**
     * The info dialog shows the day, plan, routine, description, repetition count and rest time.
     * All of these come from the static fields that onCreate filled.
     */
    public class DialogInfo {

        /**
         * The window setup matches DialogFinal: no title, a transparent background, full width,
         * bottom gravity and the same animation style.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // timeSerie fills the exercise field and timePause fills the rest field. The heading
            // is set to the reps hint and the coach image to the reps icon, so this dialog reads
            // as the repetition version.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);

            ((ImageView) dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The OK button and cancelling are the only ways to close it. Nothing from this dialog
            // is kept, so each tap on the info button builds a new dialog.
            dialog.show();
        }
    }

}
